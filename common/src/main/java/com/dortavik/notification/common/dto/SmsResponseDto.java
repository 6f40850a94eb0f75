/*
 * Response body for an SMS request, holding a group id, a required message and per-recipient
 * status entries, with Swagger example values.
 */
package com.dortavik.notification.common.dto;

import io.swagger.annotations.ApiModelProperty;

import java.util.List;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Setter
@Getter
@NoArgsConstructor
public class SmsResponseDto {

  @ApiModelProperty(example = "7ba38f0c-e343-465c-9aca-5da997e88c40")
  private String groupId;

  @ApiModelProperty(required = true, example = "Request initiated")
  private String message;

  private List<StatusResponseDto> statusResponses;


  /**
   * Sets only the message and leaves groupId and statusResponses null.
   */
  public SmsResponseDto(String message) {
    this.message = message;
  }
}
