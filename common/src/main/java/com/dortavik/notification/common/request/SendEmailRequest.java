/*
 * The request for sendEmail: recipients, subject and text; the generated all-args constructor
 * covers only these three fields, not inherited ones.
 */
package com.dortavik.notification.common.request;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@NoArgsConstructor
public class SendEmailRequest extends BaseRequestDto {
  private List<String> to;

  private String subject;

  private String message;
}
