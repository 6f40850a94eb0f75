/*
 * The two SMS sender options, KAP and ACL, as plain constants with no attached behavior.
 */
package com.dortavik.notification.common.enums;

public enum SmsSender {
  KAP,
  ACL
}
