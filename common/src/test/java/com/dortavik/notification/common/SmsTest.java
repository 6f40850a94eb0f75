/*
 * Tests SMS records, OTP lookup and the KAP status refresh. Before any test runs, the class writes
 * a JSON list of KAP delivery entries to a temporary file and names it in the kap.data system
 * property. Groups are made with Example.published and Example.kapPublish, so each starts PENDING
 * with KAP ids tied to its numbers. statuses(...) reads back each recipient's status in order
 * after a refresh through Scheduler.updateStatus or updateKapSystemSmsStatus.
 */
package com.dortavik.notification.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dortavik.notification.common.dto.PublishResponse;
import com.dortavik.notification.common.dto.SMSMessage;
import com.dortavik.notification.common.dto.SmsResponseDto;
import com.dortavik.notification.common.dto.StatusResponseDto;
import com.dortavik.notification.common.enums.SmsSender;
import com.dortavik.notification.common.enums.SmsStatus;
import com.dortavik.notification.common.model.mongo.SmsDetails;
import com.dortavik.notification.common.service.Scheduler;
import com.dortavik.notification.common.service.SmsDetailsService;
import com.dortavik.notification.common.service.SmsStatusService;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

import org.joda.time.DateTime;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.data.mongodb.core.query.Update;
import org.springframework.test.util.ReflectionTestUtils;

/**
 * SMS records, group status and the KAP status refresh.
 */
public class SmsTest extends CommonTestBase {

  @Autowired private SmsDetailsService smsDetailsService;
  @Autowired private SmsStatusService smsStatusService;
  @Autowired private Scheduler scheduler;
  @Autowired private MongoTemplate mongoTemplate;

  @BeforeClass
  public static void kapData() throws Exception {
    File file = File.createTempFile("kap", ".json");
    file.deleteOnExit();
    // There are three entries. k-delivered is DELIVRD for the first number. k-failed is UNDELIV
    // with an empty dlrtime for the second number. k-again is DELIVRD for the first number again,
    // with no times.
    Files.write(file.toPath(), ("[{\"id\":\"k-delivered\",\"mobile\":\"9000000001\","
        + "\"status\":\"DELIVRD\",\"senttime\":\"2026-01-02 14:29:00\","
        + "\"dlrtime\":\"2026-01-02 14:30:00\"},"
        + "{\"id\":\"k-failed\",\"mobile\":\"9000000002\",\"status\":\"UNDELIV\","
        + "\"senttime\":\"2026-01-02 14:29:00\",\"dlrtime\":\"\"},"
        + "{\"id\":\"k-again\",\"mobile\":\"9000000001\",\"status\":\"DELIVRD\"}]")
        .getBytes(StandardCharsets.UTF_8));
    // This runs in @BeforeClass, so it is in place before every test here, and it stays set for
    // the rest of the JVM.
    System.setProperty("kap.data", file.getPath());
  }

  private List<SmsStatus> statuses(String groupId) {
    SmsResponseDto response = smsStatusService.getSmsGroupStatus(groupId);
    // Also checks that the response carries the requested group id.
    assertEquals(groupId, response.getGroupId());
    return response.getStatusResponses().stream().map(StatusResponseDto::getStatus)
        .collect(Collectors.toList());
  }

  @Test
  public void smsRecordsAreSavedAndLookedUp() {
    String client = "client-" + UUID.randomUUID();
    DateTime before = DateTime.now().minusSeconds(1);
    SMSMessage message = new SMSMessage(Arrays.asList("9111111111", "9222222222"), false);
    message.setMessage("Hello");
    SmsDetails saved = smsDetailsService.saveSmsDetails(client, message);

    SmsDetails found = smsDetailsService.getByGroupId(saved.getGroupId());
    assertEquals("Hello", found.getMessage().getMessage());
    // Message ids are the group id, a slash and the recipient's index, so the second recipient's
    // id ends in "/1".
    assertEquals(saved.getGroupId() + "/1", found.getRecipientInfo().get(1).getMessageId());
    assertEquals(Arrays.asList(SmsStatus.INITIATED, SmsStatus.INITIATED),
        statuses(saved.getGroupId()));
    assertEquals(Integer.valueOf(1), smsDetailsService.getSMSCountInPastHour(client, before));
    assertEquals(1, smsDetailsService.getSmsDetailsBetween(before, DateTime.now().plusSeconds(1))
        .stream().filter(x -> client.equals(x.getClient())).count());

    String aclId = "acl-" + UUID.randomUUID();
    // Published through ACL, so its response text is the message id that getByAclMessageId finds.
    SmsDetails acl = Example.published(smsDetailsService, client, Arrays.asList("9333333333"),
        Arrays.asList(new PublishResponse(SmsSender.ACL, DateTime.now(), aclId)));
    assertEquals(acl.getGroupId(), smsDetailsService.getByAclMessageId(aclId).getGroupId());
    // published marked the recipient PENDING, which puts the group in the pending list.
    assertTrue(smsDetailsService.getByRecipientStatusPending().stream()
        .anyMatch(x -> acl.getGroupId().equals(x.getGroupId())));
  }

  @Test
  public void latestOtpIsFoundForTheNumber() {
    // "98" plus a nanoTime remainder gives a number unlikely to match an earlier run. A small
    // remainder makes it shorter than ten digits.
    String number = "98" + (System.nanoTime() % 100000000L);
    SMSMessage message = new SMSMessage(Arrays.asList(number), true);
    message.setMessage("Your OTP is 4321");
    SmsDetails otp = smsDetailsService.saveSmsDetails("otp-client", message);
    // the lookup leaves out the last 30 seconds
    assertEquals("No Message Found", smsDetailsService.masterGetLatestOTP(number));
    // Moving created_at two minutes back takes it out of that excluded window, so the OTP is
    // found.
    mongoTemplate.updateFirst(Query.query(Criteria.where("group_id").is(otp.getGroupId())),
        Update.update("created_at", DateTime.now().minusMinutes(2).toDate()), SmsDetails.class);
    assertEquals("Your OTP is 4321", smsDetailsService.masterGetLatestOTP(number));
  }

  @Test
  public void kapRefreshMarksDeliveredAndFailedNumbers() {
    SmsDetails details = Example.published(smsDetailsService, "kap-client",
        Arrays.asList("9000000001", "9000000002"),
        Arrays.asList(Example.kapPublish(DateTime.now(), "k-delivered", "k-failed")));
    assertEquals(Arrays.asList(SmsStatus.PENDING, SmsStatus.PENDING),
        statuses(details.getGroupId()));

    scheduler.updateStatus();

    // DELIVRD becomes DELIVERED and UNDELIV becomes DELIVERY_FAILED, in the order of the numbers.
    assertEquals(Arrays.asList(SmsStatus.DELIVERED, SmsStatus.DELIVERY_FAILED),
        statuses(details.getGroupId()));
    // One status response is stored per KAP id.
    assertEquals(2, smsDetailsService.getByGroupId(details.getGroupId()).getStatusResponses().size());
  }

  @Test
  public void kapRefreshCopesWithARepeatedNumberAndAnIdLeftOut() {
    // Both recipients share a number, with ids k-delivered and k-again, and both entries are
    // DELIVRD, so both recipients end DELIVERED.
    SmsDetails repeated = Example.published(smsDetailsService, "kap-client",
        Arrays.asList("9000000001", "9000000001"),
        Arrays.asList(Example.kapPublish(DateTime.now(), "k-delivered", "k-again")));
    // k-unknown is not in the data, and its recipient ends DELIVERY_FAILED after the refresh.
    SmsDetails leftOut = Example.published(smsDetailsService, "kap-client",
        Arrays.asList("9000000001", "9000000003"),
        Arrays.asList(Example.kapPublish(DateTime.now(), "k-delivered", "k-unknown")));

    smsStatusService.updateKapSystemSmsStatus();

    assertEquals(Arrays.asList(SmsStatus.DELIVERED, SmsStatus.DELIVERED),
        statuses(repeated.getGroupId()));
    assertEquals(Arrays.asList(SmsStatus.DELIVERED, SmsStatus.DELIVERY_FAILED),
        statuses(leftOut.getGroupId()));
    assertNull(smsStatusService.getSmsGroupStatus("no-such-group"));
  }

  @Test
  public void unreachableKapLeavesRecordsPending() {
    SmsDetails details = Example.published(smsDetailsService, "kap-client",
        Arrays.asList("9000000001"),
        Arrays.asList(Example.kapPublish(DateTime.now(), "k-delivered")));
    // The endpoint is saved first and restored in finally, so later tests get it back even if the
    // refresh throws.
    Object endpoint = ReflectionTestUtils.getField(smsStatusService, "kapSystemEndpoint");
    ReflectionTestUtils.setField(smsStatusService, "kapSystemEndpoint", "http://127.0.0.1:9/kap/api");
    try {
      smsStatusService.updateKapSystemSmsStatus();
    } finally {
      ReflectionTestUtils.setField(smsStatusService, "kapSystemEndpoint", endpoint);
    }
    // The failed call leaves the group PENDING. The next refresh, with the endpoint restored,
    // marks it DELIVERED, so the failure did not drop the group from later refreshes.
    assertEquals(Arrays.asList(SmsStatus.PENDING), statuses(details.getGroupId()));
    smsStatusService.updateKapSystemSmsStatus();
    assertEquals(Arrays.asList(SmsStatus.DELIVERED), statuses(details.getGroupId()));
  }

  @Test
  public void groupLastPublishedByAnotherSenderIsSkipped() {
    // The KAP response is last in the list, so the record's sender is KAP, but it is a minute
    // older than the ACL response. The group stays PENDING even though its KAP id is DELIVRD in
    // the data.
    SmsDetails details = Example.published(smsDetailsService, "kap-client",
        Arrays.asList("9000000001"), Arrays.asList(
            new PublishResponse(SmsSender.ACL, DateTime.now(), "acl-" + UUID.randomUUID()),
            Example.kapPublish(DateTime.now().minusMinutes(1), "k-delivered")));
    smsStatusService.updateKapSystemSmsStatus();
    assertEquals(Arrays.asList(SmsStatus.PENDING), statuses(details.getGroupId()));
  }
}
