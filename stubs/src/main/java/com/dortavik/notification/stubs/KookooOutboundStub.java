/*
 * Stand-in for KooKoo's outbound call API (an outside telephony service that cannot be reached
 * here): GET /kookoo/outbound?api_key=&phone_no=&url=&callback_url=&outbound_version= queues the
 * call, prints it, and answers <response><status>queued</status><message>SID</message></response>
 * with a fresh numeric sid; it answers <status>error</status> with a reason when api_key or
 * phone_no is missing. No call is placed.
 */
package com.dortavik.notification.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

public class KookooOutboundStub implements HttpHandler {

  private final AtomicLong sids = new AtomicLong(System.currentTimeMillis());

  @Override
  public void handle(HttpExchange exchange) throws IOException {
    Map<String, String> parameters = Stubs.parameters(exchange);
    String status;
    String message;
    if (Stubs.isBlank(parameters.get("api_key"))) {
      status = "error";
      message = "api_key is missing";
    } else if (Stubs.isBlank(parameters.get("phone_no"))) {
      status = "error";
      message = "phone_no is missing";
    } else {
      status = "queued";
      message = String.valueOf(sids.incrementAndGet());
      System.out.println("KooKoo stand-in: call " + message + " to " + parameters.get("phone_no")
          + ", flow " + parameters.get("url") + ", callback " + parameters.get("callback_url"));
    }
    Stubs.send(exchange, 200, "application/xml", "<response><status>" + status
        + "</status><message>" + message + "</message></response>");
  }
}
