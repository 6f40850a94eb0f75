/*
 * Carries mail delivery details bound from JSON, with Lombok accessors and constructors; unknown
 * JSON properties are ignored rather than failing the read.
 */
package com.dortavik.notification.common.dto.sns;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
@JsonIgnoreProperties(ignoreUnknown = true)
public class SNSMailDeliveryDto {
    /**
     * Kept as the raw string; no date parsing happens here.
     */
    private String timestamp;
    private Long processingTimeMillis;
    private List<String> recipients;
    private String smtpResponse;
    private String reportingMTA;
    private String remoteMtaIp;
}
