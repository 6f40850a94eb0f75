/*
 * JPA entity for the call_action table. Each row holds, for one profile code and call state, the
 * speech and control settings of that step: texts around an audio sequence, a say-as value,
 * language, and whether to collect keypad input or hang up. Timestamps and the active flag come
 * from AbstractEntity.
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
@Table(name = "call_action")
@Getter
@Setter
@AllArgsConstructor
@NoArgsConstructor
@Repository
public class CallAction extends AbstractEntity {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    @Column(name = "profile_code")
    private String profileCode;

    /**
     * Stored as free text; nothing here ties it to the CallStatus enum.
     */
    @Column(name = "call_state")
    private String callState;

    /**
     * Whether keypad (DTMF) digits are gathered during this step.
     */
    @Column(name = "collect_dtmf")
    private Boolean collectDtmf;

    @Column(name = "text_before")
    private String textBefore;

    /**
     * A plain integer, not a mapped relation; it matches AudioUrl.audioSequence only by value.
     */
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

    @Column(name = "language")
    private String language;

    @Column(name = "is_time_text_before")
    private Boolean isTimeTextBefore;

    @Column(name = "is_time_text_after")
    private Boolean isTimeTextAfter;

    @Column(name = "has_repeated")
    private Boolean hasRepeated;
}
