/*
 * Stand-in for the KAP SMS status API (an outside service that cannot be reached here):
 * GET /kap/api?method=sms.status&api_key=KEY&id=a,b answers {"data":[{id,mobile,status,senttime,
 * dlrtime}]} for the ids found in the JSON array file named by the system property kap.data;
 * unknown ids are left out.
 */
package com.dortavik.notification.stubs;

import com.fasterxml.jackson.databind.JsonNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class KapStatusStub implements HttpHandler {

  @Override
  public void handle(HttpExchange exchange) throws IOException {
    Map<String, String> parameters = Stubs.parameters(exchange);
    if (!"sms.status".equals(parameters.get("method")) || Stubs.isBlank(parameters.get("api_key"))
        || Stubs.isBlank(parameters.get("id"))) {
      Stubs.send(exchange, 400, "application/json",
          "{\"status\":\"error\",\"message\":\"method=sms.status, api_key and id are required\"}");
      return;
    }
    List<String> ids = Arrays.asList(parameters.get("id").split(","));
    StringBuilder data = new StringBuilder();
    String file = System.getProperty("kap.data");
    if (null != file && new File(file).isFile()) {
      for (JsonNode entry : Stubs.MAPPER.readTree(new File(file))) {
        if (ids.contains(entry.path("id").asText())) {
          data.append(data.length() == 0 ? "" : ",").append(entry.toString());
        }
      }
    }
    Stubs.send(exchange, 200, "application/json", "{\"data\":[" + data + "]}");
  }
}
