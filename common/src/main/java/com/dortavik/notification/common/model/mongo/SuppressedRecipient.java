/*
 * MongoDB document recording a recipient address of a given MessageType together with the clients
 * it applies to, a bounce count, a suppression time and an is_suppressed flag.
 */
package com.dortavik.notification.common.model.mongo;

import com.dortavik.notification.common.enums.MessageType;

import java.util.List;

import javax.persistence.Id;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

import org.joda.time.DateTime;
import org.springframework.data.annotation.CreatedDate;
import org.springframework.data.annotation.LastModifiedDate;
import org.springframework.data.mongodb.core.mapping.Document;
import org.springframework.data.mongodb.core.mapping.Field;

@Document(collection = "suppressed_recipient")
@NoArgsConstructor
@Getter
@Setter
@AllArgsConstructor
@ToString
public class SuppressedRecipient {

  @Id
  private String id;

  @Field("recipient_type")
  private MessageType recipientType;

  @Field("recipient")
  private String recipient;

  @Field("clients")
  private List<String> clients;

  /**
   * Wrapper types, so a document missing num_bounces or is_suppressed loads them as null rather
   * than 0 or false; callers must check before unboxing.
   */
  @Field("num_bounces")
  private Integer numBounces;

  @Field("suppressed_at")
  private DateTime suppressedAt;

  @Field("is_suppressed")
  private Boolean isSuppressed;

  @CreatedDate
  @Field("created_at")
  private DateTime createdAt;

  @LastModifiedDate
  @Field("updated_at")
  private DateTime updatedAt;

}
