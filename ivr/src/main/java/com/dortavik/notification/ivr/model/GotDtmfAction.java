/*
 * Maps the got_dtmf_action table, where each row pairs a profile code and an integer input with
 * flags to accept, reject, repeat, collect more input, hang up or cancel calls. It also holds text
 * and an audio sequence number to play before and after, plus say-as values.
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
@Table(name = "got_dtmf_action")
@Repository
public class GotDtmfAction extends AbstractEntity {
  /**
   * The database assigns this through an identity column on insert, so new rows leave it null.
   */
  @Id
  @GeneratedValue(strategy = GenerationType.IDENTITY)
  private Long id;

  @Column(name = "profile_code")
  private String profileCode;

  @Column(name = "input_data")
  private Integer inputData;

  /**
   * These Boolean wrappers and those below load as null when the column is null, so unboxing them
   * directly can throw.
   */
  @Column(name = "accept")
  private Boolean accept;

  @Column(name = "reject")
  private Boolean reject;

  @Column(name = "do_repeat")
  private Boolean doRepeat;

  @Column(name = "collect_dtmf")
  private Boolean collectDtmf;

  @Column(name = "text_before")
  private String textBefore;

  @Column(name = "audio_sequence")
  private Integer audioSequence;

  @Column(name = "text_after")
  private String textAfter;

  @Column(name = "say_as_code")
  private String sayAsCode;

  @Column(name = "say_as_text")
  private String sayAsText;

  @Column(name = "hangup")
  private Boolean hangup;

  @Column(name = "cancel_calls")
  private Boolean cancelCalls;

  @Column(name = "is_time_text_before")
  private Boolean isTimeTextBefore;

  @Column(name = "is_time_text_after")
  private Boolean isTimeTextAfter;
}
