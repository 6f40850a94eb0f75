/*
 * MongoDB document recording one SMS send in the sms_details collection: the message, client, type
 * and sender, plus the publish responses, delivery-status responses and recipient details gathered
 * for it. The three lists are stored as embedded arrays inside the document.
 */
package com.dortavik.notification.common.model.mongo;

import com.dortavik.notification.common.dto.DeliveryResponse;
import com.dortavik.notification.common.dto.PublishResponse;
import com.dortavik.notification.common.dto.RecipientInfoDto;
import com.dortavik.notification.common.dto.SMSMessage;
import com.dortavik.notification.common.enums.SmsSender;
import com.dortavik.notification.common.enums.SmsType;

import java.util.List;

import javax.persistence.Id;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import org.joda.time.DateTime;
import org.springframework.data.annotation.CreatedDate;
import org.springframework.data.annotation.LastModifiedDate;
import org.springframework.data.mongodb.core.mapping.Document;
import org.springframework.data.mongodb.core.mapping.Field;

@Document(collection = "sms_details")
@NoArgsConstructor
@Getter
@Setter
@AllArgsConstructor
public class SmsDetails {

  @Id
  private String id;

  @Field("group_id")
  private String groupId;

  @Field("message")
  private SMSMessage message;

  @Field("client")
  private String client;

  @Field("sms_type")
  private SmsType smsType;

  @Field("sender")
  private SmsSender sender;

  /**
   * Keys are singular although each holds a list, so raw queries must use publish_response and
   * status_response.
   */
  @Field("publish_response")
  private List<PublishResponse> publishResponses;

  @Field("status_response")
  private List<DeliveryResponse> statusResponses;

  @Field("recipient_info")
  private List<RecipientInfoDto> recipientInfo;

  /**
   * Set by Spring Data auditing when it is enabled; updatedAt changes on each save.
   */
  @CreatedDate
  @Field("created_at")
  private DateTime createdAt;

  @LastModifiedDate
  @Field("updated_at")
  private DateTime updatedAt;

}
