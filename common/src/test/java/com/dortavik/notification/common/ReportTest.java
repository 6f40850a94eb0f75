/*
 * Tests ReportService against groups made by sms(...), each with one recipient per given status
 * and one stored KAP delivery receipt. The delivery report and the day-wise stats are written as
 * workbooks under /tmp. rows(...) reads the newest file of a given name back as header-keyed maps.
 * Each test uses a random client code and filters the results by it, since the time windows can
 * also pick up records from other tests.
 */
package com.dortavik.notification.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dortavik.notification.common.dto.DeliveryResponse;
import com.dortavik.notification.common.dto.RecipientInfoDto;
import com.dortavik.notification.common.dto.SMSMessage;
import com.dortavik.notification.common.enums.SmsSender;
import com.dortavik.notification.common.enums.SmsStatus;
import com.dortavik.notification.common.model.mongo.SMSAggregateDelivery;
import com.dortavik.notification.common.model.mongo.SmsDetails;
import com.dortavik.notification.common.repository.mongo.SmsAggregatedDeliveryRepository;
import com.dortavik.notification.common.service.ReportService;
import com.dortavik.notification.common.service.SmsDetailsService;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.joda.time.DateTime;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.data.mongodb.core.query.Update;

/**
 * The delivery report and the daily aggregates.
 */
public class ReportTest extends CommonTestBase {

  @Autowired private ReportService reportService;
  @Autowired private SmsDetailsService smsDetailsService;
  @Autowired private SmsAggregatedDeliveryRepository aggregatedDeliveryRepository;
  @Autowired private MongoTemplate mongoTemplate;

  /** An SMS from the client through the sender, one recipient per status given. */
  private SmsDetails sms(String client, SmsSender sender, String kapStatus, SmsStatus... statuses) {
    // Numbers run 9000000000, 9000000001 and so on, one per status. From the eleventh status on,
    // they gain a digit.
    List<String> numbers = new ArrayList<>();
    for (int i = 0; i < statuses.length; i++) {
      numbers.add("900000000" + i);
    }
    SMSMessage message = new SMSMessage(numbers, false);
    message.setMessage("Report " + kapStatus);
    SmsDetails details = smsDetailsService.saveSmsDetails(client, message);
    details.setSender(sender);
    for (int i = 0; i < statuses.length; i++) {
      // Statuses are set by index, so they follow the order of the numbers list.
      details.getRecipientInfo().get(i).setStatus(statuses[i]);
    }
    // There is one receipt per group, for k1 on the first number, whatever the statuses are. The
    // report and the aggregates take its status text as the failure reason of failed recipients,
    // and the report takes its dlrtime as the delivery time.
    details.setStatusResponses(new ArrayList<>(Arrays.asList(new DeliveryResponse(SmsSender.KAP,
        DateTime.now(), "{\"id\":\"k1\",\"mobile\":\"9000000000\",\"status\":\"" + kapStatus
            + "\",\"dlrtime\":\"2026-01-02 14:30:00\"}"))));
    return smsDetailsService.updateSmsDetails(details);
  }

  /** The "data" sheet's rows as maps by header, from the newest report file of that name. */
  private static List<Map<String, String>> rows(String report) throws Exception {
    // Takes the most recently modified file with that prefix, so an older report is not read.
    // get() throws if there is none.
    File file = Arrays.stream(new File("/tmp").listFiles((dir, name) -> name.startsWith(report)))
        .max(Comparator.comparingLong(File::lastModified)).get();
    Sheet sheet = new XSSFWorkbook(file).getSheet("data");
    DataFormatter formatter = new DataFormatter();
    List<Map<String, String>> rows = new ArrayList<>();
    // Row 0 holds the headers, and each later cell is keyed by the header in its column. A missing
    // cell formats as empty text, which the empty-field asserts rely on.
    for (int i = 1; i <= sheet.getLastRowNum(); i++) {
      Map<String, String> row = new HashMap<>();
      for (Cell header : sheet.getRow(0)) {
        row.put(formatter.formatCellValue(header),
            formatter.formatCellValue(sheet.getRow(i).getCell(header.getColumnIndex())));
      }
      rows.add(row);
    }
    return rows;
  }

  @Test
  public void deliveryReportHasARowPerSms() throws Exception {
    // A window with no SMS gives a workbook with no sheets at all.
    assertEquals(0, reportService.generateSMSDeliveryReport(
        new DateTime(2001, 1, 1, 0, 0), new DateTime(2001, 1, 2, 0, 0)).getNumberOfSheets());

    DateTime before = DateTime.now().minusSeconds(1);
    String client = "report-" + UUID.randomUUID();
    sms(client, SmsSender.KAP, "DELIVRD", SmsStatus.DELIVERED);
    sms(client, SmsSender.KAP, "UNDELIV", SmsStatus.DELIVERY_FAILED);
    SmsDetails noReceipt = sms(client, SmsSender.KAP, "DELIVRD", SmsStatus.DELIVERED);
    // Without receipts, the third row keeps DELIVERED but has an empty deliveredAt.
    noReceipt.setStatusResponses(new ArrayList<>());
    smsDetailsService.updateSmsDetails(noReceipt);
    reportService.generateSMSDeliveryReport(before, DateTime.now().plusSeconds(1));

    List<Map<String, String>> rows = rows("SmsDeliveryReport");
    // Rows of other clients are dropped. The asserts below rely on the remaining rows staying in
    // the order the SMS were saved.
    rows.removeIf(row -> !client.equals(row.get("client")));
    assertEquals(3, rows.size());
    // dlrtime is India time, and the sheet prints India time
    assertEquals("02/01/26 14:30", rows.get(0).get("deliveredAt"));
    assertEquals("DELIVERED", rows.get(0).get("status"));
    // The delivered row has no error, while the failed row gets the receipt's status text.
    assertEquals("", rows.get(0).get("error"));
    assertEquals("DELIVERY_FAILED", rows.get(1).get("status"));
    assertEquals("UNDELIV", rows.get(1).get("error"));
    assertEquals("DELIVERED", rows.get(2).get("status"));
    assertEquals("", rows.get(2).get("deliveredAt"));
  }

  @Test
  public void aggregatesCountRecipientsPerClientAndSender() {
    DateTime before = DateTime.now().minusSeconds(1);
    String client = "aggregate-" + UUID.randomUUID();
    // Across the two KAP groups: 1 delivered, 2+1=3 delivery failed, 1 publish failed and 1
    // pending. INITIATED is not counted as pending. Reasons are UNDELIV for the first group's two
    // failures and EXPIRED for the second group's one.
    sms(client, SmsSender.KAP, "UNDELIV", SmsStatus.DELIVERED, SmsStatus.DELIVERY_FAILED,
        SmsStatus.DELIVERY_FAILED, SmsStatus.PUBLISH_FAILED, SmsStatus.PENDING);
    sms(client, SmsSender.KAP, "EXPIRED", SmsStatus.DELIVERY_FAILED, SmsStatus.INITIATED);
    sms(client, SmsSender.ACL, "DELIVRD", SmsStatus.DELIVERED);
    // Four groups over three sender values (KAP, ACL and none) are expected to give only two
    // aggregates.
    sms(client, null, "DELIVRD", SmsStatus.DELIVERED);

    List<SMSAggregateDelivery> aggregates =
        reportService.getSmsDeliveryAggregateRecord(before, DateTime.now().plusSeconds(1));
    aggregates.removeIf(x -> !client.equals(x.getClient()));
    assertEquals(2, aggregates.size());
    SMSAggregateDelivery kap = aggregates.stream().filter(x -> "KAP".equals(x.getSender()))
        .findFirst().get();
    assertEquals(Long.valueOf(1), kap.getDelivered());
    assertEquals(Long.valueOf(3), kap.getDeliveryFailed());
    assertEquals(Long.valueOf(1), kap.getPublishFailed());
    assertEquals(Long.valueOf(1), kap.getStatusUpdatePending());
    assertEquals(Long.valueOf(2), kap.getPerFailureReasonCount().get("UNDELIV"));
    assertEquals(Long.valueOf(1), kap.getPerFailureReasonCount().get("EXPIRED"));
  }

  @Test
  public void yesterdaysAggregatesAreSavedAndListedDayWise() throws Exception {
    String client = "daily-" + UUID.randomUUID();
    SmsDetails details = sms(client, SmsSender.KAP, "DELIVRD", SmsStatus.DELIVERED);
    // Moved straight in Mongo to noon yesterday, because saving stamps the current time.
    DateTime yesterday = DateTime.now().minusDays(1).withTimeAtStartOfDay();
    mongoTemplate.updateFirst(Query.query(Criteria.where("group_id").is(details.getGroupId())),
        Update.update("created_at", yesterday.plusHours(12).toDate()), SmsDetails.class);

    reportService.updateAggregatedSmsStats();

    SMSAggregateDelivery saved = aggregatedDeliveryRepository
        .findByStartTimeAfter(yesterday.minusSeconds(1)).stream()
        .filter(x -> client.equals(x.getClient())).findFirst().get();
    // The saved aggregate starts at the start of yesterday.
    assertEquals(yesterday.getMillis(), saved.getStartTime().getMillis());
    assertEquals(Long.valueOf(1), saved.getDelivered());
    // With no failures, the reason map is null rather than empty.
    assertNull(saved.getPerFailureReasonCount());

    // Writes the AggregatedDeliveryReport workbook that rows(...) then reads, where the count
    // formats as "1".
    reportService.getDayWiseStats();
    assertTrue(rows("AggregatedDeliveryReport").stream().anyMatch(
        row -> client.equals(row.get("client")) && "1".equals(row.get("delivered"))));
  }
}
