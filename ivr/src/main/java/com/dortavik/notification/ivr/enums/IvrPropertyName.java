/*
 * Enumerates three IVR property names as enum constants.
 */
package com.dortavik.notification.ivr.enums;

public enum  IvrPropertyName {
    CONTACT_NUMBER_EXEMPTED,
    CALL_PENDING_TIMEOUT,
    EMAIL_USER_LIST
}
