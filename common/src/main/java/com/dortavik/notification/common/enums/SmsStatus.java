/*
 * Plain status constants for an SMS, covering initiation, pending, publishing and delivery
 * outcomes along with their failures.
 */
package com.dortavik.notification.common.enums;

public enum SmsStatus {
  INITIATED,
  INITIATION_FAILED,
  PENDING,
  PUBLISH_FAILED,
  DELIVERED,
  DELIVERY_FAILED
}
