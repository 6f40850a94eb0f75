/*
 * JPA row linking a user id to a device registration id, on top of the shared audit, active and
 * version columns of AbstractEntity.
 */
package com.dortavik.notification.engine.model;

import com.dortavik.notification.engine.hibernate.AbstractEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import org.hibernate.annotations.GenericGenerator;

/**
 * A device of a user, by its GCM registration id, for one app.
 */
@Entity
@Table(name = "registration")
@Getter
@Setter
@NoArgsConstructor
public class Registration extends AbstractEntity {

    /**
     * Row key from Hibernate's uuid2 generator, separate from registrationId, which holds the
     * device's own id.
     */
    @GeneratedValue(generator = "uuid2")
    @GenericGenerator(name = "uuid2", strategy = "uuid2")
    @Id
    @Column(columnDefinition = "CHAR(36)")
    private String id;

    @Column(name = "user_id", nullable = false)
    private String userId;

    @Column(name = "registration_id", nullable = false)
    private String registrationId;

    /**
     * The only column here left nullable.
     */
    @Column(name = "package_name")
    private String packageName;
}
