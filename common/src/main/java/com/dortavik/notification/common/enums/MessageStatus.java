/*
 * The three states a message can be in: successful, failed or pending.
 */
package com.dortavik.notification.common.enums;

public enum MessageStatus {
    SUCCESSFUL,
    FAILED,
    PENDING
}
