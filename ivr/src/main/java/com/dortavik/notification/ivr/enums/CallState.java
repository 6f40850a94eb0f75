/*
 * Names the stages of an IVR call: five first-pass steps, their repeat counterparts, and end
 * markers.
 */
package com.dortavik.notification.ivr.enums;

public enum CallState {
    NEW_CALL,
    VEHICLE_NUMBER,
    OTHER_DETAILS,
    DATE_TIME,
    ACCEPT_REJECT,

    END_OF_MESSAGE,

    NEW_CALL_REPEAT,
    VEHICLE_NUMBER_REPEAT,
    OTHER_DETAILS_REPEAT,
    DATE_TIME_REPEAT,
    ACCEPT_REJECT_REPEAT,

    END_CALL,
    DEFAULT

}
