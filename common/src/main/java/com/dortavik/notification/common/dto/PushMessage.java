/*
 * A push notification as handed to send: the target users, the text and the app's package name,
 * with Lombok-generated accessors.
 */
package com.dortavik.notification.common.dto;

import java.util.List;

import lombok.Data;
import lombok.NoArgsConstructor;

@NoArgsConstructor
@Data
public class PushMessage implements RawMessage {
  private List<String> users;

  private String message;

  private String packageName;
}
