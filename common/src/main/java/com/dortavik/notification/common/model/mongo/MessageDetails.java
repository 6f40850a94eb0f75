/*
 * A Mongo document in message_details recording which client sent a message and what type it was,
 * keyed by messageId separately from Mongo's own id.
 */
package com.dortavik.notification.common.model.mongo;

import com.dortavik.notification.common.enums.MessageType;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import org.joda.time.DateTime;
import org.springframework.data.annotation.CreatedDate;
import org.springframework.data.annotation.Id;
import org.springframework.data.mongodb.core.mapping.Document;
import org.springframework.data.mongodb.core.mapping.Field;

@Document(collection = "message_details")
@NoArgsConstructor
@Getter
@Setter
@AllArgsConstructor
public class MessageDetails {

  @Id
  private String id;

  @Field("message_id")
  private String messageId;

  @Field("client_code")
  private String clientCode;

  /**
   * Spring Data stores the enum by its constant name, so renaming a MessageType constant leaves
   * existing stored values unreadable.
   */
  @Field("message_type")
  private MessageType messageType;

  @CreatedDate
  @Field("created_at")
  private DateTime createdAt;
}
