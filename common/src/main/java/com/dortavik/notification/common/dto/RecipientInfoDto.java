/*
 * Tracks one recipient's SMS status for a message and when it last changed; only the default
 * constructor exists.
 */
package com.dortavik.notification.common.dto;

import com.dortavik.notification.common.enums.SmsStatus;

import lombok.Getter;
import lombok.Setter;

import org.joda.time.DateTime;

@Getter
@Setter
public class RecipientInfoDto {

  private String messageId;
  private String recipient;
  private SmsStatus status;
  private DateTime lastStatusUpdateTimestamp;

}
