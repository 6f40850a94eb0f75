/*
 * Maps the ivr_property table of settings, each a string value tied to a Spring profile and to a
 * name taken from IvrPropertyName.
 */
package com.dortavik.notification.ivr.model;

import com.dortavik.notification.ivr.enums.IvrPropertyName;
import com.dortavik.notification.ivr.hibernate.AbstractEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import org.springframework.stereotype.Repository;

@Getter
@Setter
@AllArgsConstructor
@NoArgsConstructor
@Entity
@Table(name = "ivr_property")
@Repository
public class IvrProperty extends AbstractEntity {
  private static final long serialVersionUID = 1L;

  /**
   * The database assigns the id on insert, so it stays null until the entity is saved.
   */
  @Id
  @GeneratedValue(strategy = GenerationType.IDENTITY)
  private Long id;

  @Column(name = "spring_profile")
  private String springProfile;

  /**
   * Stored as the constant's name, so a row whose name matches no IvrPropertyName constant fails
   * to load, and renaming a constant orphans its rows.
   */
  @Enumerated(EnumType.STRING)
  @Column(name = "variable_name")
  private IvrPropertyName variableName;

  @Column(name = "variable_value")
  private String variableValue;
}
