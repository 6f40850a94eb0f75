/*
 * Two kinds of client limit, HARD and SOFT, with no behavior attached.
 */
package com.dortavik.notification.common.enums;

public enum ClientLimitType {
  HARD,
  SOFT
}
