/*
 * Maps one row of the calling_call_logs table to a JPA entity that records a call for a client:
 * its phone number, user email, campaign, dial status and any callback link.
 */
package com.dortavik.notification.common.model;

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
import lombok.ToString;

@Entity
@Table(name = "calling_call_logs")
@Getter
@Setter
@AllArgsConstructor
@NoArgsConstructor
@ToString
public class CallingCallLogs {
  /**
   * The database identity column fills this on insert, so it stays null until the entity is saved.
   */
  @Id
  @GeneratedValue(strategy= GenerationType.IDENTITY)
  private Long id;

  @Column(name = "client_id")
  public Long clientId;

  @Column(name = "call_type")
  public int callType;

  @Column(name = "phone_number")
  public String phoneNumber;

  @Column(name = "user_email")
  public String userEmail;

  @Column(name = "campaign_name")
  public String campaignName;

  @Column(name = "dial_status")
  public String dialStatus;

  @Column(name = "call_back_id")
  public Long callBackId;

  /**
   * Lombok names the accessors isCallBack and setCallBack for this boolean field.
   */
  @Column(name = "is_call_back")
  public boolean isCallBack;
}
