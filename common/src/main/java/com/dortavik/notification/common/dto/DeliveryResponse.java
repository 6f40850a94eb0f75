/*
 * Pairs the SMS sender with a status timestamp and its raw response text; the fields are
 * package-private and reached through Lombok accessors.
 */
package com.dortavik.notification.common.dto;

import com.dortavik.notification.common.enums.SmsSender;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import org.joda.time.DateTime;

@AllArgsConstructor
@NoArgsConstructor
@Getter
@Setter
public class DeliveryResponse {
  SmsSender smsSender;
  DateTime statusTimestamp;
  String response;
}
