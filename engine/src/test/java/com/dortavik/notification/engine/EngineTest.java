/*
 * Exercises the engine through its full Spring web context with MockMvc: client apps, device
 * registrations, and message delivery and expiry by NotificationCron. A static block points
 * gcm.endpoint at a locally started HTTP server and sets the GCM key and a not-registered id
 * before any context is built. Each test instance gets a random user and package, so tests sharing
 * the database do not see each other's rows. Delivery runs on the scheduler's own thread, so the
 * send test polls the repositories with short sleeps instead of asserting at once.
 */
package com.dortavik.notification.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.delete;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.dortavik.notification.engine.config.WebConfig;
import com.dortavik.notification.engine.job.NotificationCron;
import com.dortavik.notification.engine.repository.MessageMySQLRepository;
import com.dortavik.notification.engine.repository.RegistrationMySQLRepository;
import com.dortavik.notification.stubs.Stubs;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.time.Instant;
import java.util.UUID;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;
import org.springframework.test.context.web.WebAppConfiguration;
import org.springframework.test.util.ReflectionTestUtils;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;
import org.springframework.web.context.WebApplicationContext;

/**
 * Client apps, registrations, messages sent through GCM and expired ones removed, through the
 * engine's own config, with the GCM stand-in.
 */
@RunWith(SpringJUnit4ClassRunner.class)
@WebAppConfiguration
@ContextConfiguration(classes = WebConfig.class)
public class EngineTest {

    static {
        // Runs when the class loads, ahead of the Spring runner, so these system properties exist
        // when the context is built.
        try {
            // The endpoint uses whatever port the started server reports, so no fixed port is
            // needed.
            System.setProperty("gcm.endpoint",
                    "http://127.0.0.1:" + Stubs.startHttp(0).getAddress().getPort() + "/gcm/send");
        } catch (IOException e) {
            // Rethrown unchecked because a static initializer cannot throw IOException; the test
            // class then fails to load.
            throw new IllegalStateException(e);
        }
        System.setProperty("gcm.keys", "engine-key");
        // The send test expects the registration with this id to end up inactive after delivery.
        System.setProperty("gcm.notregistered", "gone-registration-1");
    }

    @Autowired private WebApplicationContext context;
    @Autowired private MessageMySQLRepository messageRepository;
    @Autowired private RegistrationMySQLRepository registrationRepository;
    @Autowired private NotificationCron notificationCron;

    private MockMvc mvc;
    private final ObjectMapper mapper = new ObjectMapper();
    /**
     * Fresh for every test, since JUnit 4 makes a new instance for each test method.
     */
    private final String user = "user-" + UUID.randomUUID();
    private final String pkg = "com.example." + UUID.randomUUID();

    @Before
    public void setUp() {
        mvc = MockMvcBuilders.webAppContextSetup(context).build();
    }

    /**
     * Fails the test unless the status is 200, then parses the response body as JSON.
     */
    private JsonNode call(MockHttpServletRequestBuilder request) throws Exception {
        return mapper.readTree(mvc.perform(request).andExpect(status().isOk())
                .andReturn().getResponse().getContentAsString());
    }

    private JsonNode postJson(String path, String json) throws Exception {
        return call(post(path).contentType(MediaType.APPLICATION_JSON).content(json));
    }

    /**
     * Builds the JSON by concatenation; the ids used contain nothing that needs escaping.
     */
    private JsonNode register(String registrationId) throws Exception {
        return postJson("/users/" + user + "/registrations",
                "{\"registrationId\":\"" + registrationId + "\",\"packageName\":\"" + pkg + "\"}");
    }

    @Test
    public void clientAppIsRegistered() throws Exception {
        // The reply echoes the posted package and key and reports the app as active.
        JsonNode app = postJson("/apps", "{\"packageName\":\"" + pkg + "\",\"apiKey\":\"engine-key\"}");
        assertEquals(pkg, app.path("packageName").asText());
        assertEquals("engine-key", app.path("apiKey").asText());
        assertTrue(app.path("isActive").asBoolean());
    }

    @Test
    public void devicesAreRegisteredListedAndDeactivated() throws Exception {
        String id = register("device-registration-1").path("id").asText();
        assertEquals("device-registration-1", call(get("/users/" + user + "/registrations"))
                .path(0).path("registrationId").asText());

        // Deleting deactivates rather than removes: the returned row has isActive false and the
        // list then leaves it out.
        assertFalse(call(delete("/users/" + user + "/registrations/device-registration-1"))
                .path("isActive").asBoolean());
        assertEquals(0, call(get("/users/" + user + "/registrations")).size());

        // Registering the same id again reactivates the old row, keeping its id, instead of
        // creating a second one.
        JsonNode again = register("device-registration-1");
        assertEquals(id, again.path("id").asText());
        assertTrue(again.path("isActive").asBoolean());

        // An unknown registration id still answers 200, with a body the test expects to parse to
        // null.
        assertNull(call(delete("/users/" + user + "/registrations/no-such-registration")));
    }

    @Test
    public void messageGoesOutThroughGcmAndBadRegistrationsAreDeactivated() throws Exception {
        // Registers the app with the same key that was put into gcm.keys.
        postJson("/apps", "{\"packageName\":\"" + pkg + "\",\"apiKey\":\"engine-key\"}");
        String good = register("device-registration-1").path("id").asText();
        String gone = register("gone-registration-1").path("id").asText();
        String message = postJson("/users/" + user + "/messages",
                "{\"packageName\":\"" + pkg + "\",\"message\":\"Hello\"}").path("id").asText();
        assertNotNull(messageRepository.findOne(message));

        // the 6 s cron sends it and deletes it
        for (int i = 0; i < 100 && null != messageRepository.findOne(message); i++) {
            // Up to 100 polls of 200 ms, about 20 s, which spans more than three 6 s cron cycles.
            Thread.sleep(200);
        }
        assertNull(messageRepository.findOne(message));
        // The registration is polled separately for up to a further 5 s (25 x 200 ms) after the
        // message is gone.
        for (int i = 0; i < 25 && registrationRepository.findOne(gone).getIsActive(); i++) {
            Thread.sleep(200);
        }
        assertFalse(registrationRepository.findOne(gone).getIsActive());
        // The user's other registration stays active.
        assertTrue(registrationRepository.findOne(good).getIsActive());
    }

    @Test
    public void messageWithoutRegistrationStaysUntilTheExpiryCronRemovesIt() throws Exception {
        // Expiry 2 s ahead leaves room to show the message survives a first pass and is removed
        // afterwards.
        Instant expiry = Instant.now().plusSeconds(2);
        String message = postJson("/users/" + user + "/messages", "{\"packageName\":\"" + pkg
                + "\",\"message\":\"Hello\",\"expiryDate\":\"" + expiry + "\"}").path("id").asText();

        // The cron methods are invoked directly by reflection instead of waiting for the schedule;
        // with no registration for this user, nothing is sent.
        ReflectionTestUtils.invokeMethod(notificationCron, "sendNotification");
        ReflectionTestUtils.invokeMethod(notificationCron, "removeExpiredNotifications");
        Thread.sleep(500);
        assertNotNull(messageRepository.findOne(message));

        // Sleeps until 100 ms past expiry; max(0, ...) keeps the argument non-negative if expiry
        // has already passed, since Thread.sleep rejects negative values.
        Thread.sleep(Math.max(0, expiry.toEpochMilli() - System.currentTimeMillis() + 100));
        ReflectionTestUtils.invokeMethod(notificationCron, "removeExpiredNotifications");
        assertNull(messageRepository.findOne(message));
    }
}
