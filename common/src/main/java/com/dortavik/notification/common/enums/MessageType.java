/*
 * Lists the three message channels, push notification, SMS and email, as plain constants.
 */
package com.dortavik.notification.common.enums;

public enum MessageType {
  PUSH_NOTIFICATION,
  SMS,
  EMAIL
}
