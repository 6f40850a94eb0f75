/*
 * Marker type for serializable outgoing message payloads, such as SMSMessage.
 */
package com.dortavik.notification.common.dto;

import java.io.Serializable;

public interface RawMessage extends Serializable {

}
