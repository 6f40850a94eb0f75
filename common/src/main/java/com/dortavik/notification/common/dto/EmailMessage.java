/*
 * An email as handed to send: the recipient list, subject and body text, with Lombok-generated
 * accessors and equality.
 */
package com.dortavik.notification.common.dto;

import java.util.List;

import lombok.Data;
import lombok.NoArgsConstructor;

@NoArgsConstructor
@Data
public class EmailMessage implements RawMessage {
  private List<String> to;

  private String subject;

  private String message;
}
