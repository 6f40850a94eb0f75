/*
 * Carries one incoming call request: number to dial, profile code, string parameters, response URL
 * and attempt timestamps.
 */
package com.dortavik.notification.ivr.dto;

import java.util.List;
import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@AllArgsConstructor
@NoArgsConstructor
@Getter
@Setter
public class CallRequestDto {
  String contactNumber;
  String profileCode;
  Map<String,String> parameters;
  String responseUrl;
  /**
   * Only the first three entries are read by CallRequest.
   */
  List<Long> callAttempts;
}
