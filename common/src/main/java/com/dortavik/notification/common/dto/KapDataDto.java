/*
 * Maps a JSON status record, skipping any unknown properties; both times stay as raw strings and
 * are not parsed into dates.
 */
package com.dortavik.notification.common.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
@JsonIgnoreProperties(ignoreUnknown = true)
public class KapDataDto {

  private String id;

  private String mobile;

  private String status;

  private String senttime;

  private String dlrtime;
}
