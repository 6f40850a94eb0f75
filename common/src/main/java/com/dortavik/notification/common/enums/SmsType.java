/*
 * Plain SMS category constants: TRANSACTIONAL, PROMOTIONAL and OTP, with no attached behavior.
 */
package com.dortavik.notification.common.enums;

public enum SmsType {
  TRANSACTIONAL,
  PROMOTIONAL,
  OTP
}
