/*
 * JPA entity holding one configuration value per row, keyed by a Spring profile name and a
 * PropertyName constant.
 */
package com.dortavik.notification.common.model;

import com.dortavik.notification.common.enums.PropertyName;
import com.dortavik.notification.common.hibernate.AbstractEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Entity
@Table(name = "property")
@Getter
@Setter
@NoArgsConstructor
public class Property extends AbstractEntity {

  @Id
  @GeneratedValue(strategy = GenerationType.IDENTITY)
  private Long id;

  @Column(name = "spring_profile")
  private String springProfile;

  @Column(name = "variable_name")
  @Enumerated(EnumType.STRING)
  private PropertyName variableName;

  @Column(name = "variable_value")
  private String variableValue;

  /**
   * Leaves id null so the database assigns it on insert.
   */
  public Property(String springProfile, PropertyName variableName, String variableValue) {
    this.springProfile = springProfile;
    this.variableName = variableName;
    this.variableValue = variableValue;
  }
}
