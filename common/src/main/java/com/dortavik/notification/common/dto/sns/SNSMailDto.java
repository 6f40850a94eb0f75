/*
 * Keeps the timestamp as an unparsed string and the destinations as a list; unknown JSON fields
 * are ignored, so payloads with extra fields still deserialize.
 */
package com.dortavik.notification.common.dto.sns;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Mail details of an email status notification.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@Data
@NoArgsConstructor
@AllArgsConstructor
public class SNSMailDto {
  private String messageId;
  private String timestamp;
  private String source;
  private List<String> destination;
}
