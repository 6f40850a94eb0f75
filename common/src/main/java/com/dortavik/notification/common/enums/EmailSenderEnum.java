/*
 * Names the two outbound email channels, SES and OFFICE_365, as plain constants.
 */
package com.dortavik.notification.common.enums;

public enum EmailSenderEnum {
  SES,
  OFFICE_365
}
