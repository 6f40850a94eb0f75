/*
 * The delivery status of one email for one recipient, keyed by message id; Lombok generates the
 * accessors, equality and constructors.
 */
package com.dortavik.notification.common.dto;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@NoArgsConstructor
public class EmailDeliveryStatusDto {
  private String messageId;

  private String recipient;

  private String status;
}
