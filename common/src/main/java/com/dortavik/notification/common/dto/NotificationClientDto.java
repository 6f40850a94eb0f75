/*
 * Carries a notification client's data in a shape where the recipient list and the two limits are
 * typed values rather than the raw strings the NotificationClient entity stores. The entity-based
 * constructor copies the six scalar fields from the entity and takes the already converted list
 * and limits from its caller, so any parsing between the two shapes happens outside this class.
 */
package com.dortavik.notification.common.dto;

import com.dortavik.notification.common.model.NotificationClient;

import java.util.List;

public class NotificationClientDto {

  private Long id;

  private String clientCode;

  private String clientKey;

  private String fromEmailId;

  private String registeredBy;

  private String approvedBy;

  private List<String> notificationUsers;

  private ClientLimit softLimit;

  private ClientLimit hardLimit;

  /**
   * Copies id along with the other scalar fields, so a DTO built here carries the stored row's
   * identity. The entity's own notificationUsers, softLimit and hardLimit are never read; the
   * arguments are used instead.
   */
  public NotificationClientDto(NotificationClient client, List<String> notificationUsers,
      ClientLimit softLimit, ClientLimit hardLimit) {
    this.id = client.getId();
    this.clientCode = client.getClientCode();
    this.clientKey = client.getClientKey();
    this.fromEmailId = client.getFromEmailId();
    this.registeredBy = client.getRegisteredBy();
    this.approvedBy = client.getApprovedBy();
    // The list reference is kept as given, not copied, so later changes to the caller's list show
    // through getNotificationUsers.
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

  public List<String> getNotificationUsers() {
    return notificationUsers;
  }

  public ClientLimit getSoftLimit() {
    return softLimit;
  }

  public ClientLimit getHardLimit() {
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

  public void setNotificationUsers(List<String> notificationUsers) {
    this.notificationUsers = notificationUsers;
  }

  public void setSoftLimit(ClientLimit softLimit) {
    this.softLimit = softLimit;
  }

  public void setHardLimit(ClientLimit hardLimit) {
    this.hardLimit = hardLimit;
  }

  /**
   * Leaves every field null; values arrive only through the setters.
   */
  public NotificationClientDto() {
  }

}
