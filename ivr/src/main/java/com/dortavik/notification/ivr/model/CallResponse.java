/*
 * Maps the call_response table, one row per call attempt on a request, holding its attempt number,
 * timestamp, status, action, contact, profile and call state. Lombok builds the accessors and both
 * constructors, and the all-arguments constructor takes the fields in declaration order.
 */
package com.dortavik.notification.ivr.model;

import com.dortavik.notification.ivr.enums.CallResponseAction;
import com.dortavik.notification.ivr.enums.CallStatus;
import com.dortavik.notification.ivr.hibernate.AbstractEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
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
@Table(name = "call_response")
@Repository
public class CallResponse extends AbstractEntity {
  /**
   * No generator is declared, so the id must be set before the entity is persisted.
   */
  @Id private Long id;
  @Column(name = "request_id") private Long requestId;
  @Column(name = "attempt_no") private Integer attemptNumber;
  @Column(name = "call_timestamp") private Long callTimestamp;
  @Column(name = "sid") private Long sId;

  /**
   * Stored as the enum constant's name, so renaming a CallStatus constant leaves older rows
   * unreadable.
   */
  @Enumerated(EnumType.STRING)
  @Column(name = "status")
  private CallStatus callStatus;

  @Enumerated(EnumType.STRING)
  @Column(name = "action")
  private CallResponseAction action;

  @Column(name = "contact_no") private String contactNumber;
  @Column(name = "profile_code") private String profileCode;
  @Column(name = "call_state") private String callState;
  @Column(name = "has_repeated") private Boolean hasRepeated;
}
