/*
 * MongoDB document in the notification_client collection holding a client's code, its responsible
 * users and soft and hard ClientLimit values, with audit timestamps.
 */
package com.dortavik.notification.common.model.mongo;

import com.dortavik.notification.common.dto.ClientLimit;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import org.joda.time.DateTime;
import org.springframework.data.annotation.CreatedDate;
import org.springframework.data.annotation.Id;
import org.springframework.data.annotation.LastModifiedDate;
import org.springframework.data.mongodb.core.mapping.Document;
import org.springframework.data.mongodb.core.mapping.Field;

@Document(collection = "notification_client")
@NoArgsConstructor
@Getter
@Setter
@AllArgsConstructor
public class NotificationClient {

  @Id
  private String id;

  /**
   * Stored under the key client, not clientCode, so queries against the raw collection must use
   * that name.
   */
  @Field("client")
  private String clientCode;

  @Field("responsible_users")
  private List<String> responsibleUsers;

  @Field("soft_limit")
  private ClientLimit softLimit;

  @Field("hard_limit")
  private ClientLimit hardLimit;

  /**
   * Set by Spring Data auditing when it is enabled; updatedAt below is refreshed on each save.
   */
  @CreatedDate
  @Field("created_at")
  private DateTime createdAt;

  @LastModifiedDate
  @Field("updated_at")
  private DateTime updatedAt;

}
