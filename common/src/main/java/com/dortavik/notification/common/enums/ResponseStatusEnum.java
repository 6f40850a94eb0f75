/*
 * Pairs each response status with a fixed integer code, from 0 for SUCCESS to 5 for
 * DUPLICATE_REQUEST; getCode exposes that number.
 */
package com.dortavik.notification.common.enums;

public enum ResponseStatusEnum {
  SUCCESS(0),
  VALIDATION_ERROR(1),
  FAILURE(2),
  UNABLE_TO_PROCESS_THIS_REQUEST(3),
  BATCH_SIZE_EXCEEDED(4),
  DUPLICATE_REQUEST(5);

  private Integer code;

  ResponseStatusEnum(Integer code) {
    this.code = code;
  }

  public Integer getCode() {
    return code;
  }
}
