/*
 * Maps the profile_state table, where each row ties a profile code and step number to a call
 * state, a language and the name of the next state, all held as plain strings.
 */
package com.dortavik.notification.ivr.model;

import com.dortavik.notification.ivr.hibernate.AbstractEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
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
@Table(name = "profile_state")
@Repository
public class ProfileState extends AbstractEntity {

  @Id
  @GeneratedValue(strategy = GenerationType.IDENTITY)
  private Long id;

  @Column(name = "profile_code")
  private String profileCode;

  /**
   * Integer rather than int, so a row with no step number loads as null.
   */
  @Column(name = "step_number")
  private Integer stepNumber;

  @Column(name = "call_state")
  private String callState;

  @Column(name = "language")
  private String language;

  @Column(name = "next_state")
  private String nextState;
}
