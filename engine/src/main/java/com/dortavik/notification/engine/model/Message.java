/*
 * JPA row of a push message for one user and one package, holding its text and a trigger and an
 * expiry instant stored as epoch millis. Lombok generates the accessors, while timestamps, active
 * flag and version come from AbstractEntity.
 */
package com.dortavik.notification.engine.model;

import com.dortavik.notification.engine.hibernate.AbstractEntity;

import java.time.Instant;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.Type;

/**
 * A push message for one user of one app, sent by the cron between its trigger and expiry dates.
 */
@Entity
@Table(name = "message")
@Getter
@Setter
@NoArgsConstructor
public class Message extends AbstractEntity {

    /**
     * Hibernate's uuid2 generator assigns a 36-character UUID string on insert, which fits the
     * CHAR(36) column.
     */
    @GeneratedValue(generator = "uuid2")
    @GenericGenerator(name = "uuid2", strategy = "uuid2")
    @Id
    @Column(columnDefinition = "CHAR(36)")
    private String id;

    @Column(name = "user_id", nullable = false)
    private String userId;

    @Column(name = "package_name", nullable = false)
    private String packageName;

    /**
     * A TEXT column, so the body is not held to a VARCHAR length.
     */
    @Column(name = "message", columnDefinition = "TEXT")
    private String message;

    @Column(name = "trigger_date", nullable = false)
    @Type(type = "com.dortavik.notification.common.hibernate.usertype.InstantAsMillis")
    private Instant triggerDate;

    /**
     * Non-null like the trigger date, so every message must carry an expiry before it is saved.
     */
    @Column(name = "expiry_date", nullable = false)
    @Type(type = "com.dortavik.notification.common.hibernate.usertype.InstantAsMillis")
    private Instant expiryDate;
}
