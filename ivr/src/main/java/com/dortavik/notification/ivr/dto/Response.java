/*
 * Wraps a result of any type with a SUCCESS or FAILURE status and an optional error message.
 */
package com.dortavik.notification.ivr.dto;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@AllArgsConstructor
@NoArgsConstructor
public class Response<T> {
  private T response;
  private RequestStatus status;
  private String errorMessage;

  public enum RequestStatus {
    SUCCESS, FAILURE
  }
}
