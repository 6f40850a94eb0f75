/*
 * SMS request body with recipient numbers, text and a confidentiality flag; Lombok adds accessors,
 * equals, hashCode and toString.
 */
package com.dortavik.notification.common.dto;

import io.swagger.annotations.ApiModelProperty;

import java.util.List;

import lombok.Data;
import lombok.NoArgsConstructor;

@NoArgsConstructor
@Data
public class SMSMessage implements RawMessage {
  @ApiModelProperty(required = true)
  private List<String> phoneNumbers;

  @ApiModelProperty(required = true, example = "Hello Alex")
  private String message;

  private Boolean confidential;

  /**
   * Leaves message null; it has to be set separately.
   */
  public SMSMessage(List<String> phoneNumbers, Boolean confidential) {
    this.phoneNumbers = phoneNumbers;
    this.confidential = confidential;
  }

}
