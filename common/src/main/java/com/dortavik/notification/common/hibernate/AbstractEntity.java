/*
 * Mapped superclass giving each subclass entity audit timestamps, an active flag and a version
 * column for optimistic locking. Timestamps are stored through the InstantAsMillis user type and
 * filled only by JPA lifecycle callbacks: onCreate before the first insert, and onUpdate before
 * each later update. Callers can read all four values but may set only isActive.
 */
package com.dortavik.notification.common.hibernate;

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

  /**
   * Starts null so onCreate can tell an unset flag from an explicit false.
   */
  @Column(nullable = false, name = "is_active")
  protected Boolean isActive = null;

  /**
   * Optimistic lock counter maintained by the persistence provider; the unsigned INT column outlasts
   * any Integer count of updates.
   */
  @Version
  @Column(
    nullable = false,
    name = "record_version_number",
    columnDefinition = "INT(10) UNSIGNED"
  )
  private Integer recordVersionNumber;

  @PrePersist
  protected void onCreate() {
    // One Instant feeds both fields, so a new row has identical created and last-updated times.
    createdDate = lastUpdatedDate = Instant.now();
    // Defaults to true only when unset; a false set before persisting survives, and the non-null
    // column never receives null at insert from this path.
    isActive = null == isActive ? true : isActive;
  }

  @PreUpdate
  protected void onUpdate() {
    // Only the last-updated time moves; createdDate keeps its insert value.
    lastUpdatedDate = Instant.now();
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
