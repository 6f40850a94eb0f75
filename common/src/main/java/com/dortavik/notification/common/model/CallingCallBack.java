/*
 * JPA entity for one call callback record in the calling_call_back table, with every value except
 * the id kept as a string and no parsing or validation. Lombok generates accessors, toString and
 * both constructors, and the class can also be bound directly from JSON, skipping unknown
 * properties. It does not extend AbstractEntity, so it carries no audit timestamps, active flag or
 * version column.
 */
package com.dortavik.notification.common.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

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

/**
 * The all-args constructor takes parameters in field declaration order, so adding or moving a
 * field changes its signature for every caller.
 */
@Getter
@Setter
@ToString
@NoArgsConstructor
@AllArgsConstructor
@Entity
@Table(name = "calling_call_back")
@JsonIgnoreProperties(ignoreUnknown = true)
public class CallingCallBack {
    /**
     * Assigned by the database identity column on insert; null until the entity is persisted.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    @Column(name = "agent_phone_number")
    private String agentPhoneNumber;

    /**
     * Field name and column differ: this value is stored in the column named client.
     */
    @Column(name = "client")
    private String disposition;

    @Column(name = "caller_conf_audio_file")
    private String callerConfAudioFile;

    @Column(name = "transferred_to")
    private String transferredTo;

    @Column(name = "did")
    private String did;

    /**
     * Start, end and duration values are plain strings, so no time arithmetic or format check
     * happens in this class.
     */
    @Column(name = "start_time")
    private String startTime;

    @Column(name = "call_duration")
    private String callDuration;

    @Column(name = "end_time")
    private String endTime;

    @Column(name = "conf_duration")
    private String confDuration;

    @Column(name = "customer_status")
    private String customerStatus;

    @Column(name = "time_to_answer")
    private String timeToAnswer;

    @Column(name = "monitor_ucid")
    private String monitorUCID;

    @Column(name = "agent_id")
    private String agentID;

    @Column(name = "agent_status")
    private String agentStatus;

    @Column(name = "location")
    private String location;

    @Column(name = "fall_back_rule")
    private String fallBackRule;

    @Column(name = "campaign_status")
    private String campaignStatus;

    @Column(name = "caller_id")
    private String callerID;

    @Column(name = "duration")
    private String duration;

    @Column(name = "status")
    private String status;

    @Column(name = "agent_unique_id")
    private String agentUniqueID;

    @Column(name = "user_name")
    private String userName;

    @Column(name = "hangup_by")
    private String hangupBy;

    @Column(name = "audio_file")
    private String audioFile;

    @Column(name = "phone_name")
    private String phoneName;

    @Column(name = "transfer_type")
    private String transferType;

    @Column(name = "dial_status")
    private String dialStatus;

    @Column(name = "campaign_name")
    private String campaignName;

    @Column(name = "uui")
    private String uui;

    @Column(name = "agent_name")
    private String agentName;

    @Column(name = "skill")
    private String skill;

    @Column(name = "dialed_number")
    private String dialedNumber;

    @Column(name = "type")
    private String type;

    @Column(name = "comments")
    private String comments;
}
