/*
 * Carries one SMS message's delivery details: recipient number, message id, client, status, text,
 * request and delivery timestamps, and an error. Lombok builds the accessors and constructors, and
 * @ConstructorProperties maps the all-args parameters by name.
 */
package com.dortavik.notification.common.dto;

import com.dortavik.notification.common.enums.SmsStatus;

import java.beans.ConstructorProperties;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import org.joda.time.DateTime;

/**
 * DTO class for SMS delivery details
 */
@Getter
@Setter
@AllArgsConstructor(onConstructor = @__(@ConstructorProperties({"mobileNumber", "messageId", "client",
    "status", "message", "requestReceivedAt", "deliveredAt", "error"})))
@NoArgsConstructor
public class SmsDeliveryRecord {

  private String mobileNumber;

  private String messageId;

  private String client;

  private SmsStatus status;

  private String message;

  private DateTime requestReceivedAt;

  // deliveredAt and error are independent nullable fields, and nothing in this class ties them to
  // the status value.
  private DateTime deliveredAt;

  private String error;
}
