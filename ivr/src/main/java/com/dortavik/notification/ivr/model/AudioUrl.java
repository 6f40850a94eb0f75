/*
 * JPA entity for the audio_url table: one audio link per position in a profile's ordered audio,
 * with a free-text description. Timestamps and the active flag come from AbstractEntity.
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
@Table(name = "audio_url")
@Getter
@Setter
@AllArgsConstructor
@NoArgsConstructor
@Repository
public class AudioUrl extends AbstractEntity {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    @Column(name = "profile_code")
    private String profileCode;

    /**
     * Position of this link within the profile's audio order.
     */
    @Column(name = "audio_sequence")
    private Integer audioSequence;

    @Column(name = "audio_link")
    private String audioLink;

    @Column(name = "description")
    private String description;
}
