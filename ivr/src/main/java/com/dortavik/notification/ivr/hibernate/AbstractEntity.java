/*
 * Gives every mapped entity creation and update timestamps plus an active flag, all filled by JPA
 * lifecycle callbacks rather than by callers. Both timestamps are mapped through the
 * InstantAsMillis Hibernate user type.
 */
package com.dortavik.notification.ivr.hibernate;

import java.time.Instant;

import javax.persistence.Column;
import javax.persistence.MappedSuperclass;
import javax.persistence.PrePersist;
import javax.persistence.PreUpdate;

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

  @PrePersist
  protected void onCreate() {

    // Both stamps take one Instant, so a new row starts with equal created and updated times.
    this.createdDate = this.lastUpdatedDate = Instant.now();
    // Only a null flag defaults to true, as the column is not nullable; a caller-set false is kept
    // on first save.
    this.isActive = null == this.isActive ? Boolean.TRUE : this.isActive;
  }

  @PreUpdate
  protected void onUpdate() {

    // Runs before each flushed update, so the created date is never touched again.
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

  public void setIsActive(Boolean isActive) {

    this.isActive = isActive;
  }
}
