/*
 * Lists the three ways a callee's response to a call is classified.
 */
package com.dortavik.notification.ivr.enums;

public enum CallResponseAction {
  ACCEPTED,
  REJECTED,
  HUNG_UP,
}
