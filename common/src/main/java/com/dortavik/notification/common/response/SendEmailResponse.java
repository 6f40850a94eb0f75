/*
 * The reply to sendEmail: the base status and message plus the id that is later passed to
 * getEmailStatus.
 */
package com.dortavik.notification.common.response;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@NoArgsConstructor
public class SendEmailResponse extends BaseResponseDto {
  private String messageId;
}
