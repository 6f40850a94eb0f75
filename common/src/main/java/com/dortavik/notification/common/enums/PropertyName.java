/*
 * Plain keys for configurable properties, named SMS_SENDER, NUM_BOUNCES_PERMITTED and USE_ACL.
 */
package com.dortavik.notification.common.enums;

public enum PropertyName {
  SMS_SENDER,
  NUM_BOUNCES_PERMITTED,
  USE_ACL
}
