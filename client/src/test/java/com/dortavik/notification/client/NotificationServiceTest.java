/*
 * Builds NotificationService from NotificationClientConfig and runs it over HTTP against a local
 * server that is started once for the class. The tests check the service's two ways of reporting
 * results: send returns a boolean for push, SMS and email messages, while sendEmail and
 * getEmailStatus return typed responses. Failures differ by path: a refused or unreachable send
 * gives false, but the request/response calls throw when the server can't be reached. Each test
 * builds its own context after setting the endpoint property.
 */
package com.dortavik.notification.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.dortavik.notification.client.config.NotificationClientConfig;
import com.dortavik.notification.client.service.NotificationService;
import com.dortavik.notification.common.dto.EmailMessage;
import com.dortavik.notification.common.dto.PushMessage;
import com.dortavik.notification.common.dto.SMSMessage;
import com.dortavik.notification.common.enums.ResponseStatusEnum;
import com.dortavik.notification.common.request.GetEmailStatusRequest;
import com.dortavik.notification.common.request.SendEmailRequest;
import com.dortavik.notification.common.response.GetEmailStatusResponse;
import com.dortavik.notification.common.response.SendEmailResponse;
import com.dortavik.notification.stubs.Stubs;

import java.util.Arrays;
import java.util.stream.Collectors;

import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

/**
 * Push, SMS and email sends and email statuses through NotificationClientConfig's context,
 * against the notification server stand-in.
 */
public class NotificationServiceTest {

  private static String endpoint;

  @BeforeClass
  public static void startServer() throws Exception {
    // The port is read back from the started server rather than fixed, and /notification is
    // appended to form the base endpoint.
    endpoint = "http://127.0.0.1:" + Stubs.startHttp(0).getAddress().getPort() + "/notification";
  }

  private static NotificationService service(String notificationEndpoint) {
    // The context reads the endpoint from this system property while it is being built, so the
    // property must be set before the constructor below. Because the property is JVM-wide, the
    // latest call decides what each new context sees.
    System.setProperty("notification.endpoint", notificationEndpoint);
    return new AnnotationConfigApplicationContext(NotificationClientConfig.class)
        .getBean(NotificationService.class);
  }

  @Test
  public void messagesAreSentAndRefusedOnesGiveFalse() {
    NotificationService service = service(endpoint);
    PushMessage push = new PushMessage();
    push.setUsers(Arrays.asList("testuser"));
    push.setMessage("Hello");
    push.setPackageName("com.dortavik.sample");
    assertTrue(service.send(push));
    SMSMessage sms = new SMSMessage(Arrays.asList("9000000001"), false);
    sms.setMessage("Hello");
    assertTrue(service.send(sms));
    EmailMessage email = new EmailMessage();
    email.setTo(Arrays.asList("a@example.com"));
    email.setSubject("Hi");
    email.setMessage("Hello");
    assertTrue(service.send(email));

    // The same push with its user list cleared is expected to return false, not to throw.
    push.setUsers(null);
    assertFalse(service.send(push));
  }

  @Test
  public void emailIsSentAndItsStatusRead() throws Exception {
    NotificationService service = service(endpoint);
    SendEmailResponse sent = service.sendEmail(
        new SendEmailRequest(Arrays.asList("a@example.com"), "Hi", "Hello"));
    assertEquals(ResponseStatusEnum.SUCCESS, sent.getStatus());

    GetEmailStatusResponse statuses = service.getEmailStatus(
        new GetEmailStatusRequest(Arrays.asList(sent.getMessageId(), "unknown-id")));
    // Statuses are expected in request order, one per id: the id just issued reads SENT and the id
    // the server never issued reads NOT_FOUND.
    assertEquals(Arrays.asList(sent.getMessageId() + " SENT", "unknown-id NOT_FOUND"),
        statuses.getStatusList().stream().map(x -> x.getMessageId() + " " + x.getStatus())
            .collect(Collectors.toList()));
  }

  @Test
  public void unreachableServerGivesFalseOrThrows() throws Exception {
    // No server is expected to answer at this endpoint.
    NotificationService service = service("http://127.0.0.1:9/notification");
    assertFalse(service.send(new SMSMessage(Arrays.asList("9000000001"), false)));
    // Unlike send, sendEmail must not return here; any Exception type lets the test pass.
    try {
      service.sendEmail(new SendEmailRequest(Arrays.asList("a@example.com"), "Hi", "Hello"));
      fail("sendEmail to an unreachable server returned");
    } catch (Exception expected) {
      // passed on to the caller
    }
    try {
      service.getEmailStatus(new GetEmailStatusRequest(Arrays.asList("id")));
      fail("getEmailStatus to an unreachable server returned");
    } catch (Exception expected) {
      // passed on to the caller
    }
  }
}
