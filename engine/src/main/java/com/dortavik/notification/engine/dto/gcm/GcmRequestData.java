/*
 * Payload object of a GCM request, carrying only the message text.
 */
package com.dortavik.notification.engine.dto.gcm;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@NoArgsConstructor
public class GcmRequestData {

    private String message;
}
