package com.dortavik.notification.common;

import com.dortavik.notification.common.model.mongo.SmsDetails;
import com.dortavik.notification.common.service.Scheduler;
import com.dortavik.notification.common.service.SmsDetailsService;
import com.dortavik.notification.common.service.SmsStatusService;

import java.util.Arrays;

import org.joda.time.DateTime;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

/**
 * The library's example: on the running stand-ins (see the README), stores an SMS for two numbers,
 * records a KAP publish response on it, and prints its status before and after the KAP refresh.
 */
public class Example {

  public static void main(String[] args) throws Exception {
    try (AnnotationConfigApplicationContext context =
        new AnnotationConfigApplicationContext(CommonTestBase.Context.class)) {
      SmsDetailsService smsDetailsService = context.getBean(SmsDetailsService.class);
      SmsStatusService smsStatusService = context.getBean(SmsStatusService.class);

      SmsDetails details = SmsTest.published(smsDetailsService, "example",
          Arrays.asList("9000000001", "9000000002"),
          Arrays.asList(SmsTest.kapPublish(DateTime.now(), "kap-example-1", "kap-example-2")));
      print("before", smsStatusService, details.getGroupId());

      context.getBean(Scheduler.class).updateStatus();
      print("after", smsStatusService, details.getGroupId());
    }
  }

  private static void print(String when, SmsStatusService service, String groupId) {
    service.getSmsGroupStatus(groupId).getStatusResponses().forEach(x -> System.out.println(
        when + " refresh: " + x.getMessageId() + " " + x.getRecipient() + " " + x.getStatus()));
  }
}
