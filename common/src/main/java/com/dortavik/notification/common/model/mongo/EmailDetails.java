/*
 * A Mongo document in email_details that ties a message id to its sesMessageId, request id and
 * client; each property is stored under the snake_case name given in its @Field.
 */
package com.dortavik.notification.common.model.mongo;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import org.joda.time.DateTime;
import org.springframework.data.annotation.CreatedDate;
import org.springframework.data.annotation.Id;
import org.springframework.data.mongodb.core.mapping.Document;
import org.springframework.data.mongodb.core.mapping.Field;

@Document(collection = "email_details")
@NoArgsConstructor
@Getter
@Setter
@AllArgsConstructor
public class EmailDetails {

  @Id
  private String id;

  @Field("message_id")
  private String messageId;

  @Field("ses_message_id")
  private String sesMessageId;

  @Field("request_id")
  private String requestId;

  @Field("client")
  private String client;

  /**
   * Filled in only when Spring Data auditing is enabled for Mongo; otherwise it stays null unless
   * set directly.
   */
  @CreatedDate
  @Field("created_at")
  private DateTime createdAt;
}
