/*
 * Per-client counts for SMS, email and push notifications; the no-args constructor leaves each at
 * 0.
 */
package com.dortavik.notification.common.dto;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@AllArgsConstructor
@NoArgsConstructor
public class ClientLimit {
  private int sms;
  private int email;
  private int pushNotification;
}
