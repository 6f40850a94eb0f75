/*
 * Builds the library's Spring context from the test base's configuration and stores one SMS group
 * through published, feeding it a KAP publish response made by kapPublish. It then prints the
 * group's per-recipient status with print twice, once before and once after a single
 * Scheduler.updateStatus run. The order matters: the record has to be saved and marked PENDING
 * before the refresh, so the second print shows what the refresh changed. SmsTest reuses published
 * and kapPublish, which is why they are package-visible.
 */
package com.dortavik.notification.common;

import com.dortavik.notification.common.dto.PublishResponse;
import com.dortavik.notification.common.dto.RecipientInfoDto;
import com.dortavik.notification.common.dto.SMSMessage;
import com.dortavik.notification.common.enums.SmsSender;
import com.dortavik.notification.common.enums.SmsStatus;
import com.dortavik.notification.common.model.mongo.SmsDetails;
import com.dortavik.notification.common.service.Scheduler;
import com.dortavik.notification.common.service.SmsDetailsService;
import com.dortavik.notification.common.service.SmsStatusService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.joda.time.DateTime;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

/**
 * The library's example: on the running stand-ins (see the README), stores an SMS for two numbers,
 * records a KAP publish response on it, and prints its status before and after the KAP refresh.
 */
public class Example {

  public static void main(String[] args) throws Exception {
    // Try-with-resources closes the context when main returns, and also when any step throws.
    try (AnnotationConfigApplicationContext context =
        new AnnotationConfigApplicationContext(CommonTestBase.Context.class)) {
      SmsDetailsService smsDetailsService = context.getBean(SmsDetailsService.class);
      SmsStatusService smsStatusService = context.getBean(SmsStatusService.class);

      SmsDetails details = published(smsDetailsService, "example",
          Arrays.asList("9000000001", "9000000002"),
          Arrays.asList(kapPublish(DateTime.now(), "kap-example-1", "kap-example-2")));
      print("before", smsStatusService, details.getGroupId());

      // The refresh works on stored records, so it has to run after published has saved the
      // PENDING state.
      context.getBean(Scheduler.class).updateStatus();
      print("after", smsStatusService, details.getGroupId());
    }
  }

  /** Saves an SMS and records on it, as the sender would, a publish response and PENDING. */
  static SmsDetails published(SmsDetailsService service, String client, List<String> numbers,
      List<PublishResponse> publishResponses) {
    SMSMessage message = new SMSMessage(numbers, false);
    message.setMessage("Hello " + client);
    SmsDetails details = service.saveSmsDetails(client, message);
    // The sender is set from the last response in the list. An empty list would throw
    // IndexOutOfBoundsException here.
    details.setSender(publishResponses.get(publishResponses.size() - 1).getSmsSender());
    // A fresh list is used so that the record does not hold the caller's list, which may be the
    // fixed-size list from Arrays.asList.
    details.setPublishResponses(new ArrayList<>(publishResponses));
    for (RecipientInfoDto recipient : details.getRecipientInfo()) {
      recipient.setStatus(SmsStatus.PENDING);
    }
    return service.updateSmsDetails(details);
  }

  /**
   * Builds a body whose data object maps each index i to the i-th KAP id and a mobile ending in
   * i+1. For example, kapPublish(t, "a", "b") gives
   * {"data":{"0":{"id":"a","mobile":"9000000001"},"1":{"id":"b","mobile":"9000000002"},"group_id":"g"}}.
   * From the tenth id on, the mobile gains an extra digit.
   */
  static PublishResponse kapPublish(DateTime at, String... kapIds) {
    StringBuilder data = new StringBuilder("{\"data\":{");
    for (int i = 0; i < kapIds.length; i++) {
      // Every entry ends in a comma, which stays valid JSON only because the group_id member is
      // appended after the loop.
      data.append('"').append(i).append("\":{\"id\":\"").append(kapIds[i])
          .append("\",\"mobile\":\"900000000").append(i + 1).append("\"},");
    }
    return new PublishResponse(SmsSender.KAP, at, data.append("\"group_id\":\"g\"}}").toString());
  }

  /**
   * Prints one line per recipient with its message id, number and status. getSmsGroupStatus gives
   * null for an unknown group, as SmsTest checks, so an unknown id would throw a
   * NullPointerException here.
   */
  private static void print(String when, SmsStatusService service, String groupId) {
    service.getSmsGroupStatus(groupId).getStatusResponses().forEach(x -> System.out.println(
        when + " refresh: " + x.getMessageId() + " " + x.getRecipient() + " " + x.getStatus()));
  }
}
