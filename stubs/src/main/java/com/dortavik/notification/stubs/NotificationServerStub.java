/*
 * Stand-in for the notification server that the client library posts to (not part of this code):
 * POST /notification/pushmessages, /sms and /email answer 200 for a well-formed message and 400
 * otherwise, printing what they received; /email/send answers a SendEmailResponse with a fresh
 * messageId that it remembers; /email/status answers a status for each messageId asked about.
 */
package com.dortavik.notification.stubs;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class NotificationServerStub implements HttpHandler {

  private final Set<String> sentEmails = ConcurrentHashMap.newKeySet();

  @Override
  public void handle(HttpExchange exchange) throws IOException {
    String path = exchange.getRequestURI().getPath().substring("/notification".length());
    String body = new String(Stubs.readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
    System.out.println("notification server stand-in: " + exchange.getRequestMethod() + " " + path
        + " " + body);
    JsonNode message;
    try {
      message = Stubs.MAPPER.readTree(body);
    } catch (IOException e) {
      message = null;
    }
    if (!"POST".equals(exchange.getRequestMethod()) || null == message || !message.isObject()) {
      Stubs.send(exchange, 400, "text/plain", "malformed request");
      return;
    }
    switch (path) {
      case "/pushmessages":
        reply(exchange, has(message, "users", "message", "packageName"));
        return;
      case "/sms":
        reply(exchange, has(message, "phoneNumbers", "message"));
        return;
      case "/email":
        reply(exchange, has(message, "to", "subject", "message"));
        return;
      case "/email/send":
        if (!has(message, "to", "subject", "message")) {
          reply(exchange, false);
          return;
        }
        String messageId = UUID.randomUUID().toString();
        sentEmails.add(messageId);
        ObjectNode sent = Stubs.MAPPER.createObjectNode().put("status", "SUCCESS")
            .put("message", "Email accepted").put("messageId", messageId);
        Stubs.send(exchange, 200, "application/json", sent.toString());
        return;
      case "/email/status":
        ObjectNode statuses = Stubs.MAPPER.createObjectNode().put("status", "SUCCESS");
        ArrayNode list = statuses.putArray("statusList");
        for (JsonNode id : message.path("messageIdList")) {
          list.addObject().put("messageId", id.asText())
              .put("status", sentEmails.contains(id.asText()) ? "SENT" : "NOT_FOUND");
        }
        Stubs.send(exchange, 200, "application/json", statuses.toString());
        return;
      default:
        Stubs.send(exchange, 404, "text/plain", "no such path");
    }
  }

  /** True when each field is there and neither null, blank nor an empty list. */
  private static boolean has(JsonNode message, String... fields) {
    for (String field : fields) {
      JsonNode value = message.path(field);
      if (value.isNull()
          || (value.isArray() ? value.size() == 0 : value.asText().trim().isEmpty())) {
        return false;
      }
    }
    return true;
  }

  private static void reply(HttpExchange exchange, boolean wellFormed) throws IOException {
    Stubs.send(exchange, wellFormed ? 200 : 400, "text/plain", wellFormed ? "OK" : "malformed message");
  }
}
