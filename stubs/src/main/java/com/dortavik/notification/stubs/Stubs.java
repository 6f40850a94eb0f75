/*
 * Stand-in launcher: starts every stand-in of this folder. MongoDB (served by no registry here) is
 * replaced by mongo-java-server's in-memory backend on 127.0.0.1:27017, the report mail's SMTP
 * host by SmtpStub on 127.0.0.1:587; the HTTP stand-ins share one server on 127.0.0.1:8090.
 */
package com.dortavik.notification.stubs;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public class Stubs {

  static final ObjectMapper MAPPER = new ObjectMapper();

  public static void main(String[] args) throws IOException {
    new MongoServer(new MemoryBackend()).bind("127.0.0.1", 27017);
    new SmtpStub(587).start();
    HttpServer server = startHttp(8090);
    System.out.println("Stand-ins: MongoDB on 127.0.0.1:27017, SMTP on 127.0.0.1:587, HTTP on "
        + "127.0.0.1:" + server.getAddress().getPort());
  }

  /**
   * Starts the HTTP stand-ins on the given port (0 for any free one).
   */
  public static HttpServer startHttp(int port) throws IOException {
    HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
    server.createContext("/kap/api", new KapStatusStub());
    server.createContext("/notification/", new NotificationServerStub());
    server.createContext("/gcm/send", new GcmStub());
    server.createContext("/kookoo/outbound", new KookooOutboundStub());
    server.setExecutor(Executors.newCachedThreadPool());
    server.start();
    return server;
  }

  /** Decodes the query string. */
  static Map<String, String> parameters(HttpExchange exchange) throws IOException {
    String query = exchange.getRequestURI().getRawQuery();
    Map<String, String> parameters = new HashMap<>();
    if (null != query) {
      for (String pair : query.split("&")) {
        int eq = pair.indexOf('=');
        if (pair.isEmpty()) {
          continue;
        }
        String name = eq < 0 ? pair : pair.substring(0, eq);
        String value = eq < 0 ? "" : pair.substring(eq + 1);
        parameters.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
      }
    }
    return parameters;
  }

  static boolean isBlank(String value) {
    return null == value || value.trim().isEmpty();
  }

  static byte[] readAll(InputStream in) throws IOException {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    byte[] buffer = new byte[4096];
    for (int n; (n = in.read(buffer)) > 0; ) {
      out.write(buffer, 0, n);
    }
    return out.toByteArray();
  }

  static void send(HttpExchange exchange, int status, String contentType, String body)
      throws IOException {
    byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
    exchange.getResponseHeaders().set("Content-Type", contentType);
    exchange.sendResponseHeaders(status, bytes.length);
    try (OutputStream out = exchange.getResponseBody()) {
      out.write(bytes);
    }
  }
}
