/*
 * Converts between the stored notification client, which keeps its user list and soft and hard
 * limits as JSON strings, and the DTO, which holds them as a string list and ClientLimit objects.
 * Each static method builds its own ObjectMapper and turns one form into the other.
 */
package com.dortavik.notification.common.util;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.dortavik.notification.common.dto.ClientLimit;
import com.dortavik.notification.common.dto.NotificationClientDto;
import com.dortavik.notification.common.model.NotificationClient;

import java.util.List;

import lombok.extern.slf4j.Slf4j;

@Slf4j
public class NotificationClientConverter {

  public static NotificationClientDto convertToNotificationClientDto(
      NotificationClient client) {
    ObjectMapper mapper = new ObjectMapper();
    NotificationClientDto clientDto = null;
    // Any exception while parsing, such as malformed JSON, is logged here and not rethrown, so the
    // caller gets null instead.
    try {
      List<String> notificationUsers =
          mapper.readValue(
              client.getNotificationUsers(), new TypeReference<List<String>>() {});
      ClientLimit softLimit =
          mapper.readValue(client.getSoftLimit(), ClientLimit.class);
      ClientLimit hardLimit =
          mapper.readValue(client.getHardLimit(), ClientLimit.class);
      // Reached only when all three JSON fields have parsed.
      clientDto = new NotificationClientDto(client, notificationUsers, softLimit, hardLimit);
    } catch (Exception e) {
      log.error("Error while converting to client dto", e);
    }
    return clientDto;
  }

  /**
   * Serialization errors propagate to the caller rather than being logged, and a null list or
   * limit is written as the JSON text null.
   */
  public static NotificationClient convertToNotificationClient(NotificationClientDto clientDto)
      throws JsonProcessingException {
    ObjectMapper mapper = new ObjectMapper();
    String notificationUsers = mapper.writeValueAsString(clientDto.getNotificationUsers());
    String softLimit = mapper.writeValueAsString(clientDto.getSoftLimit());
    String hardLimit = mapper.writeValueAsString(clientDto.getHardLimit());
    return new NotificationClient(clientDto, notificationUsers, softLimit, hardLimit);
  }
}
