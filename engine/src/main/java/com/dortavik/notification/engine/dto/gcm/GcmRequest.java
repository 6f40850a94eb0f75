/*
 * Request body sent to GCM: registrationIds is written as registration_ids, next to the data
 * payload.
 */
package com.dortavik.notification.engine.dto.gcm;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@NoArgsConstructor
public class GcmRequest {

    @JsonProperty("registration_ids")
    private List<String> registrationIds;

    private GcmRequestData data;
}
