package com.dortavik.notification.engine.dto.gcm;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * GCM's reply: one result per registration id, in the order they were sent.
 */
@Getter
@Setter
@NoArgsConstructor
@JsonIgnoreProperties(ignoreUnknown = true)
public class GcmResponse {

    private List<GcmResponseResult> results;
}
