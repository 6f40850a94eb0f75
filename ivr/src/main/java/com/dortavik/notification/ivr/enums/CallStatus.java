/*
 * Lists the seven status values a call can hold.
 */
package com.dortavik.notification.ivr.enums;

public enum CallStatus {
  PENDING,
  IN_PROGRESS,
  COMPLETED,
  INACTIVE, CANCELLED, TIME_EXCEEDED,NO_RESPONSE
  ;
}
