/*
 * One bounced address from an email status notification; JSON fields other than emailAddress are
 * skipped during deserialization instead of making it fail.
 */
package com.dortavik.notification.common.dto.sns;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@JsonIgnoreProperties(ignoreUnknown = true)
@Data
@NoArgsConstructor
@AllArgsConstructor
public class BouncedRecipientDto {
  private String emailAddress;
}
