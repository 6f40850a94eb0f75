/*
 * JPA entity for a one-time code tied to a mobile number and a service name, with an expiry
 * instant and an optional verification instant. The constructor fixes expiry relative to the
 * moment of construction, and verificationTimestamp stays null until a caller sets it.
 */
package com.dortavik.notification.common.model;

import com.dortavik.notification.common.hibernate.AbstractEntity;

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

@Entity
@Table(name = "one_time_password")
@Getter
@Setter
@NoArgsConstructor
public class OneTimePassword extends AbstractEntity {

  /**
   * The key is a UUID string generated by Hibernate before insert, held in a 36-character column.
   */
  @GeneratedValue(generator = "uuid2")
  @GenericGenerator(name = "uuid2", strategy = "uuid2")
  @Id
  @Column(columnDefinition = "CHAR(36)")
  private String id;

  @Column(name = "mobile_number", nullable = false)
  private String mobileNumber;

  @Column(name = "service_name", nullable = false)
  private String serviceName;

  @Column(name = "code", nullable = false)
  private String code;

  @Column(name = "expiry_timestamp", nullable = false)
  @Type(
      type = "com.dortavik.notification.common.hibernate.usertype.InstantAsMillis"
  )
  private Instant expiryTimestamp;

  @Column(name = "verification_timestamp")
  @Type(
      type = "com.dortavik.notification.common.hibernate.usertype.InstantAsMillis"
  )
  private Instant verificationTimestamp;


  public OneTimePassword(String mobileNumber, String serviceName, String code, Long timeToLiveInSeconds) {
    this.mobileNumber = mobileNumber;
    this.serviceName = serviceName;
    this.code = code;
    setExpiryTimestamp(timeToLiveInSeconds);
  }

  // Defaults to a 120 second lifetime when no time to live is given
  public void setExpiryTimestamp(Long timeToLiveInSeconds) {
    expiryTimestamp = (null == timeToLiveInSeconds) ? Instant.now().plusSeconds(120) : Instant.now().plusSeconds(timeToLiveInSeconds);
  }
}
