package com.dortavik.notification.common.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.Map;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * KAP send reply: data holds one entry per sent message, plus "group_id".
 */
@Getter
@Setter
@NoArgsConstructor
@JsonIgnoreProperties(ignoreUnknown = true)
public class KapApiResponseDto {

  private Map<String, Object> data;
}
