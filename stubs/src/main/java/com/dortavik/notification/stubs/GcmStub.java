/*
 * Stand-in for Google Cloud Messaging's send API (an outside service that cannot be reached here):
 * POST /gcm/send with {"registration_ids":[...],"data":{...}} answers 401 without an
 * "Authorization: key=..." header (or with a key not listed in the system property gcm.keys, when
 * that is set); otherwise one result per registration id, in order: a fresh message_id for a
 * well-formed id, error InvalidRegistration for a malformed one, and error NotRegistered for the ids
 * listed in the system property gcm.notregistered.
 */
package com.dortavik.notification.stubs;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

public class GcmStub implements HttpHandler {

  private final AtomicLong messageIds = new AtomicLong(System.currentTimeMillis());

  @Override
  public void handle(HttpExchange exchange) throws IOException {
    String authorization = exchange.getRequestHeaders().getFirst("Authorization");
    String keys = System.getProperty("gcm.keys");
    if (null == authorization || !authorization.matches("key=\\S+") || (null != keys
        && !setting(keys).contains(authorization.substring("key=".length())))) {
      Stubs.send(exchange, 401, "text/plain", "Unauthorized");
      return;
    }
    JsonNode request;
    try {
      request = Stubs.MAPPER.readTree(Stubs.readAll(exchange.getRequestBody()));
    } catch (IOException e) {
      request = null;
    }
    if (!"POST".equals(exchange.getRequestMethod()) || null == request
        || !request.path("registration_ids").isArray()) {
      Stubs.send(exchange, 400, "text/plain", "registration_ids missing");
      return;
    }
    System.out.println("GCM stand-in: " + authorization + " " + request);
    List<String> notRegistered = setting(System.getProperty("gcm.notregistered", ""));
    ObjectNode response = Stubs.MAPPER.createObjectNode().put("multicast_id", messageIds.get());
    ArrayNode results = response.putArray("results");
    int success = 0;
    for (JsonNode id : request.path("registration_ids")) {
      String registrationId = id.asText();
      if (notRegistered.contains(registrationId)) {
        results.addObject().put("error", "NotRegistered");
      } else if (!registrationId.matches("[\\w:-]{8,}")) {
        results.addObject().put("error", "InvalidRegistration");
      } else {
        results.addObject().put("message_id", "0:" + messageIds.incrementAndGet());
        success++;
      }
    }
    response.put("success", success).put("failure", results.size() - success);
    Stubs.send(exchange, 200, "application/json", response.toString());
  }

  private static List<String> setting(String commaSeparated) {
    return Arrays.asList(commaSeparated.split(","));
  }
}
