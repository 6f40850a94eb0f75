/*
 * Maps one user's device registration id to a row, optionally tagged with a package name; the
 * creation, update and version columns come from AbstractEntity.
 */
package com.dortavik.notification.common.model;

import com.dortavik.notification.common.hibernate.AbstractEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import org.hibernate.annotations.GenericGenerator;

@Entity
@Table(name = "user_device_registration")
@Getter
@Setter
@NoArgsConstructor
public class UserDeviceRegistration extends AbstractEntity {

  /**
   * Hibernate's uuid2 generator fills the id on persist with a 36-character UUID string, which
   * fits the CHAR(36) column exactly.
   */
  @GeneratedValue(generator = "uuid2")
  @GenericGenerator(name = "uuid2", strategy = "uuid2")
  @Id
  @Column(columnDefinition = "CHAR(36)")
  private String id;

  @Column(name = "user_id", nullable = false)
  private String userId;

  @Column(name = "registration_id", nullable = false)
  private String registrationId;

  @Column(name = "package_name")
  private String packageName;
}
