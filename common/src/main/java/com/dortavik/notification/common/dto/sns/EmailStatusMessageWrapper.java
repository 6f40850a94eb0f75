/*
 * Maps an envelope JSON object onto two strings, Type and Message, ignoring other properties. The
 * Message value is kept as unparsed JSON text.
 */
package com.dortavik.notification.common.dto.sns;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.Data;
import lombok.NoArgsConstructor;

@JsonIgnoreProperties(ignoreUnknown = true)
@NoArgsConstructor
@Data
public class EmailStatusMessageWrapper {
  
  public EmailStatusMessageWrapper(String type, String emailStatusMessageJsonString) {
    this.type = type;
    this.emailStatusMessageJsonString = emailStatusMessageJsonString;
  }

  @JsonProperty("Type")
  private String type;

  @JsonProperty("Message")
  private String emailStatusMessageJsonString;

}
