/*
 * Base mapping shared by engine entities: audit timestamps stored through the InstantAsMillis
 * type, an active flag and an optimistic-lock version. The JPA lifecycle callbacks fill these
 * fields, so they are set only when saves go through the entity manager.
 */
package com.dortavik.notification.engine.hibernate;

import java.time.Instant;

import javax.persistence.Column;
import javax.persistence.MappedSuperclass;
import javax.persistence.PrePersist;
import javax.persistence.PreUpdate;
import javax.persistence.Version;

import org.hibernate.annotations.Type;

@MappedSuperclass
public abstract class AbstractEntity {

    @Column(nullable = false, name = "created_date")
    @Type(type = "com.dortavik.notification.common.hibernate.usertype.InstantAsMillis")
    protected Instant createdDate;

    @Column(nullable = false, name = "last_updated_date")
    @Type(type = "com.dortavik.notification.common.hibernate.usertype.InstantAsMillis")
    protected Instant lastUpdatedDate;

    @Column(nullable = false, name = "is_active")
    protected Boolean isActive;

    /**
     * Hibernate raises this on each update and rejects a write from a stale copy; with no setter,
     * only Hibernate changes it.
     */
    @Version
    @Column(nullable = false, name = "record_version_number", columnDefinition = "INT(10) UNSIGNED")
    private Integer recordVersionNumber;

    @PrePersist
    protected void onCreate() {
        this.createdDate = this.lastUpdatedDate = Instant.now();
        // Only a null flag defaults to true, so an explicit false survives the first save into the
        // non-null column.
        this.isActive = (null == this.isActive) ? true : this.isActive;
    }

    @PreUpdate
    protected void onUpdate() {
        // createdDate is left as it was; only the update stamp moves.
        this.lastUpdatedDate = Instant.now();
    }

    public Instant getCreatedDate() {
        return createdDate;
    }

    public Instant getLastUpdatedDate() {
        return lastUpdatedDate;
    }

    public Boolean getIsActive() {
        return isActive;
    }

    public Integer getRecordVersionNumber() {
        return recordVersionNumber;
    }

    public void setIsActive(Boolean isActive) {
        this.isActive = isActive;
    }

}
