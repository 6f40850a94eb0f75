/*
 * Gives every subclass one Spring context built from CommonConfig, DatabaseConfig and MongoConfig,
 * plus a RestTemplate bean. The static block runs when the class is first loaded, before the
 * runner builds the context. So the Mongo URI and kapsystem endpoint it sets are already in place
 * when the configurations read them.
 */
package com.dortavik.notification.common;

import com.dortavik.notification.common.config.CommonConfig;
import com.dortavik.notification.common.config.DatabaseConfig;
import com.dortavik.notification.common.config.MongoConfig;
import com.dortavik.notification.stubs.Stubs;

import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;

import java.io.IOException;
import java.net.InetSocketAddress;

import org.junit.runner.RunWith;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;
import org.springframework.web.client.RestTemplate;

/**
 * The common library's context as a program builds it, on MariaDB, an in-process Mongo and the
 * KAP stand-in.
 */
@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration(classes = CommonTestBase.Context.class)
public abstract class CommonTestBase {

  static {
    MongoServer server = new MongoServer(new MemoryBackend());
    InetSocketAddress address = server.bind();
    // The port is read from the bound address, so the URI points at whichever port the server
    // received.
    System.setProperty("notification.mongodb.uri",
        "mongodb://127.0.0.1:" + address.getPort() + "/notification");
    try {
      System.setProperty("kapsystem.endpoint",
          "http://127.0.0.1:" + Stubs.startHttp(0).getAddress().getPort() + "/kap/api");
    } catch (IOException e) {
      // Wrapping the error in an unchecked exception makes class initialization fail, so no
      // subclass test runs without the HTTP server.
      throw new IllegalStateException(e);
    }
  }

  @Configuration
  @Import({CommonConfig.class, DatabaseConfig.class, MongoConfig.class})
  public static class Context {
    @Bean
    public RestTemplate restTemplate() {
      return new RestTemplate();
    }
  }
}
