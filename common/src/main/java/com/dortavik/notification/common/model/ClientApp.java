package com.dortavik.notification.common.model;

import com.dortavik.notification.common.hibernate.AbstractEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * An app that sends push notifications, keyed by its package name, with its GCM api key.
 */
@Entity
@Table(name = "client_app")
@Getter
@Setter
@NoArgsConstructor
public class ClientApp extends AbstractEntity {

  @Id
  @Column(name = "package_name")
  private String packageName;

  @Column(name = "api_key")
  private String apiKey;
}
