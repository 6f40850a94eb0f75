/*
 * Shared base for the IVR web tests, running the application's WebConfig context against an
 * in-process Mongo and a local HTTP stub server. The static block starts both and sets the system
 * properties the context reads for their addresses, before the runner builds the context. Each
 * test gets a fresh MockMvc, a call helper that requires a 200 and parses the JSON body, and a
 * random contact number.
 */
package com.dortavik.notification.ivr;

import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.dortavik.notification.ivr.config.WebConfig;
import com.dortavik.notification.stubs.Stubs;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;

import java.io.IOException;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;
import org.springframework.test.context.web.WebAppConfiguration;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;
import org.springframework.web.context.WebApplicationContext;

/**
 * The IVR's own config on MariaDB, an in-process Mongo and the HTTP stand-ins (KooKoo's outbound
 * API among them).
 */
@RunWith(SpringJUnit4ClassRunner.class)
@WebAppConfiguration
@ContextConfiguration(classes = WebConfig.class)
public abstract class IvrTestBase {

  /**
   * Base URL of the stub server, whose port is chosen by the operating system.
   */
  static final String STUBS;

  static {
    // The in-memory Mongo binds a free port, and its URI is published as a property for the
    // context to read.
    System.setProperty("notification.mongodb.uri", "mongodb://127.0.0.1:"
        + new MongoServer(new MemoryBackend()).bind().getPort() + "/notification");
    // A static initializer cannot throw checked exceptions, so the IOException is wrapped in an
    // unchecked one.
    try {
      STUBS = "http://127.0.0.1:" + Stubs.startHttp(0).getAddress().getPort();
    } catch (IOException e) {
      throw new IllegalStateException(e);
    }
    // The outbound call URL points at the stub, so placed calls never reach the real provider.
    System.setProperty("kookoo.outbound.url", STUBS + "/kookoo/outbound");
  }

  @Autowired private WebApplicationContext context;

  MockMvc mvc;
  final ObjectMapper mapper = new ObjectMapper();

  @Before
  public void setUpMvc() {
    // Built before each test from the shared context.
    mvc = MockMvcBuilders.webAppContextSetup(context).build();
  }

  JsonNode call(MockHttpServletRequestBuilder request) throws Exception {
    // Fails the test on any status other than 200, then parses the body as JSON.
    return mapper.readTree(mvc.perform(request).andExpect(status().isOk()).andReturn()
        .getResponse().getContentAsString());
  }

  static String number() {
    // Ten digits starting with 9: the suffix runs from 100000000 to 999999998, so tests rarely
    // share a number or an exemption.
    return "9" + (100000000 + (long) (Math.random() * 899999999));
  }
}
