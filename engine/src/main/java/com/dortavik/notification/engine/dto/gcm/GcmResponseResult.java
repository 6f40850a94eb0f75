/*
 * One GCM result per registration id: message_id maps to messageId, error is read as given, and
 * unknown fields are ignored.
 */
package com.dortavik.notification.engine.dto.gcm;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@NoArgsConstructor
@JsonIgnoreProperties(ignoreUnknown = true)
public class GcmResponseResult {

    @JsonProperty("message_id")
    private String messageId;

    private String error;
}
