/*
 * Maps the in_call_detail table, where each row records one event name with an integer data value
 * and a timestamp, under a request id and a sid.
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

/*-- ------------------------------------------------------------------
-- This table contains information about the call
-- -----------------------------------------------------------------*/

@Getter
@Setter
@AllArgsConstructor
@NoArgsConstructor
@Entity
@Table(name = "in_call_detail")
@Repository
public class InCallDetail extends AbstractEntity {

  /**
   * Identity generation means the database fills the id when the row is inserted.
   */
  @Id
  @GeneratedValue(strategy = GenerationType.IDENTITY)
  private Long id;

  @Column(name = "request_id")
  private Long requestId;

  @Column(name = "sid")
  private Long sId;

  @Column(name = "event")
  private String event;

  /**
   * Data is an Integer, so an event with no value stays null rather than zero.
   */
  @Column(name = "data")
  private Integer data;

  @Column(name = "event_timestamp")
  private Long eventTimestamp;
}
