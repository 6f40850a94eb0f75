/*
 * Shared reply fields, status and message; unknown JSON fields are ignored, so a reply may carry
 * more fields than a given subclass declares.
 */
package com.dortavik.notification.common.response;

import com.dortavik.notification.common.enums.ResponseStatusEnum;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

import lombok.Data;

@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class BaseResponseDto implements Serializable {
  private ResponseStatusEnum status;

  private String message;
}
