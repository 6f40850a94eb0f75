/*
 * Models an email status notification read from JSON, ignoring unknown properties.
 * notificationType is kept as a raw string and is turned into the nested enum through fromType.
 * Lombok @Data adds accessors, equals, hashCode and toString.
 */
package com.dortavik.notification.common.dto.sns;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.beans.ConstructorProperties;
import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.ToString;

/**
 * Email status notification: a notificationType ("Bounce", "Complaint" or "Delivery") with the
 * mail details and, depending on the type, the bounce or delivery details.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@Data
@ToString
@AllArgsConstructor(onConstructor = @__(@ConstructorProperties({"notificationType","mail","bounce","delivery"})))
@NoArgsConstructor
public class EmailStatusMessage implements Serializable {

  private String notificationType;
  private SNSMailDto mail;
  // Jackson leaves bounce or delivery null when the JSON omits them, so either may be absent.
  private SNSMailBounceDto bounce;
  private SNSMailDeliveryDto delivery;

  // Each constant wraps the exact text that can appear in notificationType.
  public enum NotificationType {
    BOUNCE("Bounce"), COMPLAINT("Complaint"), DELIVERY("Delivery");

    private String type;

    private NotificationType(String type) {
      this.type = type;
    }

    public String getType() {
      return type;
    }

    /**
     * Compares case-insensitively against each constant's text in declaration order, so "bounce"
     * gives BOUNCE. Unmatched text, including null, returns null instead of throwing, so callers
     * must check the result.
     */
    public static NotificationType fromType(String type) {
      for (NotificationType notificationType : NotificationType.values()) {
        if (notificationType.type.equalsIgnoreCase(type)) {
          return notificationType;
        }
      }
      return null;
    }
  }
}
