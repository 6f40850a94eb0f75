/*
 * Reports one recipient's outcome inside an SMS response: message id, recipient number and
 * SmsStatus, each marked required in the Swagger model.
 */
package com.dortavik.notification.common.dto;

import com.dortavik.notification.common.enums.SmsStatus;

import io.swagger.annotations.ApiModelProperty;

import java.beans.ConstructorProperties;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Setter
@Getter
@AllArgsConstructor(onConstructor = @__(@ConstructorProperties({"messageId", "recipient", "status"})))
@NoArgsConstructor
public class StatusResponseDto {

  // The example value is the group id example with a slash and an index appended.
  @ApiModelProperty(required = true, example = "7ba38f0c-e343-465c-9aca-5da997e88c40/0")
  private String messageId;

  @ApiModelProperty(required = true, example = "9000000000")
  private String recipient;

  @ApiModelProperty(required = true)
  private SmsStatus status;
}
