/*
 * JPA entity for the call_log table, holding one call's status, numbers and timing fields. It
 * links to other rows by plain ids only, with no JPA relations mapped.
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

@Entity
@Table(name = "call_log")
@Getter
@Setter
@AllArgsConstructor
@NoArgsConstructor
@Repository
public class CallLog extends AbstractEntity {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    /**
     * Matches CallRequest.id by value only.
     */
    @Column(name = "request_id")
    private Long requestId;

    @Column(name = "call_id")
    private Long callId;

    @Column(name = "sid")
    private Long sId;

    /**
     * Free text; nothing here restricts it to CallStatus names.
     */
    @Column(name = "call_status")
    private String callStatus;

    /**
     * Numeric, unlike the String contact number in CallRequest, so leading zeros or a plus sign
     * cannot be kept.
     */
    @Column(name = "phone_no")
    private Long contactNumber;

    @Column(name = "start_time")
    private Long startTime;

    /**
     * Integer counts, while the dial, pick, start and end times use Long.
     */
    @Column(name = "ringing_time")
    private Integer ringingTime;

    @Column(name = "duration")
    private Integer duration;

    @Column(name = "caller_id")
    private Long callerId;

    @Column(name = "dial_time")
    private Long dialTime;

    @Column(name = "pick_time")
    private Long pickTime;

    @Column(name = "end_time")
    private Long endTime;
}
