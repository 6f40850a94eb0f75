/*
 * Maps a row of the notification_client table, with the id generated by the database and each
 * other field bound to a named column. The recipient list and the soft and hard limits are held as
 * plain strings. The DTO-based constructor takes those three already encoded from its caller and
 * copies the five remaining scalar fields from the NotificationClientDto, so the entity itself
 * never converts between the typed and stored forms.
 */
package com.dortavik.notification.common.model;

import com.dortavik.notification.common.dto.NotificationClientDto;
import com.dortavik.notification.common.hibernate.AbstractEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "notification_client")
public class NotificationClient extends AbstractEntity {

  /**
   * IDENTITY means the database assigns the value on insert, so it stays null on a new instance
   * until that instance is persisted.
   */
  @Id
  @GeneratedValue(strategy = GenerationType.IDENTITY)
  private Long id;

  @Column(name = "client_code")
  private String clientCode;

  @Column(name = "client_key")
  private String clientKey;

  @Column(name = "from_email_id")
  private String fromEmailId;

  @Column(name = "registered_by")
  private String registeredBy;

  @Column(name = "approved_by")
  private String approvedBy;

  @Column(name = "notification_users")
  private String notificationUsers;

  @Column(name = "soft_limit")
  private String softLimit;

  @Column(name = "hard_limit")
  private String hardLimit;

  /**
   * Unlike the DTO's entity-based constructor, this one does not copy the DTO id, so id stays null
   * and is left for the database to assign. The DTO's list and limit fields are ignored in favour
   * of the string arguments.
   */
  public NotificationClient(NotificationClientDto clientDto, String notificationUsers,
      String softLimit, String hardLimit) {
    this.clientCode = clientDto.getClientCode();
    this.clientKey = clientDto.getClientKey();
    this.fromEmailId = clientDto.getFromEmailId();
    this.registeredBy = clientDto.getRegisteredBy();
    this.approvedBy = clientDto.getApprovedBy();
    this.notificationUsers = notificationUsers;
    this.softLimit = softLimit;
    this.hardLimit = hardLimit;
  }

  public Long getId() {
    return id;
  }

  public String getClientCode() {
    return clientCode;
  }

  public String getClientKey() {
    return clientKey;
  }

  public String getFromEmailId() {
    return fromEmailId;
  }

  public String getRegisteredBy() {
    return registeredBy;
  }

  public String getApprovedBy() {
    return approvedBy;
  }

  public String getNotificationUsers() {
    return notificationUsers;
  }

  public String getSoftLimit() {
    return softLimit;
  }

  public String getHardLimit() {
    return hardLimit;
  }

  public void setId(Long id) {
    this.id = id;
  }

  public void setClientCode(String clientCode) {
    this.clientCode = clientCode;
  }

  public void setClientKey(String clientKey) {
    this.clientKey = clientKey;
  }

  public void setFromEmailId(String fromEmailId) {
    this.fromEmailId = fromEmailId;
  }

  public void setRegisteredBy(String registeredBy) {
    this.registeredBy = registeredBy;
  }

  public void setApprovedBy(String approvedBy) {
    this.approvedBy = approvedBy;
  }

  public void setNotificationUsers(String notificationUsers) {
    this.notificationUsers = notificationUsers;
  }

  public void setSoftLimit(String softLimit) {
    this.softLimit = softLimit;
  }

  public void setHardLimit(String hardLimit) {
    this.hardLimit = hardLimit;
  }

  /**
   * JPA requires a no-argument constructor on entities so it can instantiate the rows it loads; it
   * sets nothing itself.
   */
  public NotificationClient() {
  }
}
