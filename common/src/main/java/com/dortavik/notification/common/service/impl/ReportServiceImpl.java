/*
 * Builds SMS delivery reports from stored send records. generateSMSDeliveryReport turns each
 * record in a window into one spreadsheet row, reading delivery time and failure text from its
 * latest kap status response. getSmsDeliveryAggregateRecord groups the window's records by client
 * and then by sender, and counts recipient statuses through populateDeliveryStats and
 * updateFailureReasonMap. updateAggregatedSmsStats runs that aggregation for the previous calendar
 * day and saves the results, which getDayWiseStats reads back for the last 15 days into a second
 * workbook.
 */
package com.dortavik.notification.common.service.impl;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.dortavik.notification.common.dto.DeliveryResponse;
import com.dortavik.notification.common.dto.KapDataDto;
import com.dortavik.notification.common.dto.RecipientInfoDto;
import com.dortavik.notification.common.dto.SmsAggregatedStatsRecord;
import com.dortavik.notification.common.dto.SmsDeliveryRecord;
import com.dortavik.notification.common.enums.SmsSender;
import com.dortavik.notification.common.enums.SmsStatus;
import com.dortavik.notification.common.model.mongo.SMSAggregateDelivery;
import com.dortavik.notification.common.model.mongo.SmsDetails;
import com.dortavik.notification.common.repository.mongo.SmsAggregatedDeliveryRepository;
import com.dortavik.notification.common.service.ReportService;
import com.dortavik.notification.common.service.SmsDetailsService;
import com.dortavik.notification.common.util.excel.ExcelUtils;
import com.dortavik.notification.common.util.excel.GenericReportGeneratorImpl;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.poi.xssf.streaming.SXSSFWorkbook;
import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

@Service
public class ReportServiceImpl implements ReportService {

  private static final Logger log = LoggerFactory.getLogger(ReportServiceImpl.class);

  @Autowired private SmsDetailsService smsDetailsService;

  /**
   * Parses the JSON stored in each status response into KapDataDto, both for report rows and for
   * failure-reason counts.
   */
  @Autowired private ObjectMapper objectMapper;

  @Autowired private SmsAggregatedDeliveryRepository smsAggregatedDeliveryRepository;

  /**
   * Generates a report for sms delivery in an excel
   *
   * @param startTime
   * @param endTime
   * @return report data
   * @throws IOException
   */
  @Override
  public SXSSFWorkbook generateSMSDeliveryReport(DateTime startTime, DateTime endTime)
      throws IOException {
    List<SmsDetails> smsDetailsList = smsDetailsService.getSmsDetailsBetween(startTime, endTime);
    // An empty or null list returns a workbook with no sheets at all, not an empty data sheet.
    if (CollectionUtils.isEmpty(smsDetailsList)) {
      log.info("No records found");
      return new SXSSFWorkbook();
    }

    List<SmsDeliveryRecord> records = new ArrayList<>();
    for (SmsDetails smsDetails : smsDetailsList) {
      SmsDeliveryRecord record = new SmsDeliveryRecord();
      record.setClient(smsDetails.getClient());
      record.setMessage(smsDetails.getMessage().getMessage());
      record.setMessageId(smsDetails.getGroupId());
      record.setRequestReceivedAt(smsDetails.getCreatedAt());
      // Only the first recipient's number and status are reported, so a multi-recipient message
      // yields one row, and every record needs at least one recipient entry.
      record.setMobileNumber(smsDetails.getRecipientInfo().get(0).getRecipient());
      record.setStatus(smsDetails.getRecipientInfo().get(0).getStatus());
      // Only DELIVERED and DELIVERY_FAILED rows read a status response; other rows leave
      // deliveredAt and error unset.
      if (SmsStatus.DELIVERED.equals(record.getStatus())
          || SmsStatus.DELIVERY_FAILED.equals(record.getStatus())) {
        try {
          // The last entry in statusResponses is treated as the latest; an empty list throws here
          // and is caught below.
          DeliveryResponse deliveryResponse =
              smsDetails.getStatusResponses().get(smsDetails.getStatusResponses().size() - 1);
          KapDataDto kapResponse =
              objectMapper.readValue(deliveryResponse.getResponse(), KapDataDto.class);
          if (!StringUtils.isEmpty(kapResponse.getDlrtime())) {
            // The dlrtime text is read as wall-clock time in Asia/Calcutta and turned into an
            // instant; text not matching yyyy-MM-dd HH:mm:ss throws and is caught below.
            DateTimeZone timeZone = DateTimeZone.forID("Asia/Calcutta");
            DateTimeFormatter dateTimeFormatter =
                DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss");
            dateTimeFormatter = dateTimeFormatter.withZone(timeZone);
            DateTime dlrTime = DateTime.parse(kapResponse.getDlrtime(), dateTimeFormatter);
            record.setDeliveredAt(dlrTime);
          }
          if (SmsStatus.DELIVERY_FAILED.equals(record.getStatus())) {
            // For failed deliveries, the status text of the kap response becomes the error column.
            record.setError(kapResponse.getStatus());
          }
        } catch (Exception e) {
          // Any failure in this block is logged, and the row is still added with the fields set
          // before the failure.
          log.error(
              "Exception occurred while reading kap status response {}",
              smsDetails.getStatusResponses(),
              e);
        }
      }

      records.add(record);
    }

    // Build excel
    SXSSFWorkbook wb = new SXSSFWorkbook();
    // Columns come from SmsDeliveryRecord, written by GenericReportGeneratorImpl on a single sheet
    // named data.
    GenericReportGeneratorImpl.write(wb.createSheet("data"), SmsDeliveryRecord.class, records);

    // Reads the JVM system property, not the Spring environment; when it is absent or equals
    // local, ExcelUtils also writes a copy to a file.
    String profile = System.getProperty("spring.profiles.active");
    if (null == profile || "local".equals(profile)) {
      ExcelUtils.writeToFile(wb, "SmsDeliveryReport");
    }

    return wb;
  }

  /**
   * @param startTime
   * @param endTime
   * @return List of delivery records in a time window
   */
  @Override
  public List<SMSAggregateDelivery> getSmsDeliveryAggregateRecord(
      DateTime startTime, DateTime endTime) {
    List<SmsDetails> smsDetailsList = smsDetailsService.getSmsDetailsBetween(startTime, endTime);
    // Collectors.groupingBy rejects null keys, so every record in the window must have a client or
    // this throws NullPointerException.
    Map<String, List<SmsDetails>> clientDetailsMap =
        smsDetailsList.stream().collect(Collectors.groupingBy(x -> x.getClient()));

    List<SMSAggregateDelivery> retList = new ArrayList<>();
    for (String client : clientDetailsMap.keySet()) {
      List<SmsDetails> smsDetailsPerClient = clientDetailsMap.get(client);
      // Records without a sender are dropped before grouping by sender, which would throw on a
      // null key; they are counted nowhere.
      smsDetailsPerClient =
          smsDetailsPerClient
              .stream()
              .filter(x -> null != x.getSender())
              .collect(Collectors.toList());

      Map<SmsSender, List<SmsDetails>> senderDetailsMap =
          smsDetailsPerClient.stream().collect(Collectors.groupingBy(x -> x.getSender()));

      for (SmsSender sender : senderDetailsMap.keySet()) {
        List<SmsDetails> smsDetailsPerSender = senderDetailsMap.get(sender);

        SMSAggregateDelivery deliveryRecord = new SMSAggregateDelivery();

        // Each aggregate carries the requested window bounds, giving one row per client and sender
        // pair for that window.
        deliveryRecord.setStartTime(startTime);
        deliveryRecord.setEndTime(endTime);
        deliveryRecord.setClient(client);
        deliveryRecord.setSender(String.valueOf(sender));

        populateDeliveryStats(deliveryRecord, smsDetailsPerSender);

        retList.add(deliveryRecord);
      }
    }
    return retList;
  }

  /**
   * Aggregates sms delivery stats for the previous day and saves them
   */
  @Override
  public void updateAggregatedSmsStats() {
    // The window is yesterday's calendar day in the JVM default zone: run at any hour today, it
    // starts at yesterday's midnight and ends at today's.
    DateTime startTime = DateTime.now().minusDays(1).withTimeAtStartOfDay();
    DateTime endTime = startTime.plusDays(1);

    List<SMSAggregateDelivery> smsDeliveryAggregateRecord =
        getSmsDeliveryAggregateRecord(startTime, endTime);

    // Save in database
    smsAggregatedDeliveryRepository.save(smsDeliveryAggregateRecord);
  }

  @Override
  public SXSSFWorkbook getDayWiseStats() throws IOException {
    List<SmsAggregatedStatsRecord> records = new ArrayList<>();

    // Selects aggregates starting after now minus 15 days, measured from the current instant, not
    // from midnight.
    List<SMSAggregateDelivery> aggregatedStatsList =
        smsAggregatedDeliveryRepository.findByStartTimeAfter(DateTime.now().minusDays(15));
    // Copies each stored aggregate into a flat row; perFailureReasonCount is not carried into this
    // report.
    for (SMSAggregateDelivery aggregatedStats : aggregatedStatsList) {
      SmsAggregatedStatsRecord record = new SmsAggregatedStatsRecord();
      record.setClient(aggregatedStats.getClient());
      record.setSender(aggregatedStats.getSender());
      record.setDelivered(aggregatedStats.getDelivered());
      record.setDeliveryFailed(aggregatedStats.getDeliveryFailed());
      record.setPublishFailed(aggregatedStats.getPublishFailed());
      record.setStatusUpdatePending(aggregatedStats.getStatusUpdatePending());
      record.setStartTime(aggregatedStats.getStartTime());
      record.setEndTime(aggregatedStats.getEndTime());
      records.add(record);
    }
    // Build excel
    SXSSFWorkbook wb = new SXSSFWorkbook();
    GenericReportGeneratorImpl.write(
        wb.createSheet("data"), SmsAggregatedStatsRecord.class, records);

    // Same profile rule as the delivery report, with the file named AggregatedDeliveryReport.
    String profile = System.getProperty("spring.profiles.active");
    if (null == profile || "local".equals(profile)) {
      ExcelUtils.writeToFile(wb, "AggregatedDeliveryReport");
    }

    return wb;
  }

  /**
   * Updates stats to delivery summary for the per client data provided
   */
  private void populateDeliveryStats(
      SMSAggregateDelivery deliveryRecord, List<SmsDetails> smsDetails) {
    // Counts per recipient, not per message: one message with two DELIVERED recipients and one
    // DELIVERY_FAILED recipient adds 2 and 1, and calls updateFailureReasonMap once for that
    // failure.
    for (SmsDetails smsDetail : smsDetails) {
      List<RecipientInfoDto> recipientInfos = smsDetail.getRecipientInfo();
      for (RecipientInfoDto recipientInfo : recipientInfos) {
        // Recipients with a null status are neither counted nor logged.
        if (null != recipientInfo.getStatus()) {
          switch (recipientInfo.getStatus()) {
            case DELIVERED:
              deliveryRecord.setDelivered(deliveryRecord.getDelivered() + 1);
              // continue moves on to the next recipient and skips the log line below.
              continue;
            case DELIVERY_FAILED:
              deliveryRecord.setDeliveryFailed(deliveryRecord.getDeliveryFailed() + 1);
              updateFailureReasonMap(deliveryRecord, smsDetail);
              continue;
            case PUBLISH_FAILED:
              deliveryRecord.setPublishFailed(deliveryRecord.getPublishFailed() + 1);
              continue;
            case PENDING:
              deliveryRecord.setStatusUpdatePending(deliveryRecord.getStatusUpdatePending() + 1);
              // break leaves the switch and reaches the log line, as the default case does for
              // INITIATED or any other status.
              break;
            default:
              break;
          }

          log.info("Not taking into account status {}", recipientInfo.getStatus());
        }
      }
    }
  }

  /**
   * Counts failures per kap status text on the aggregate from the message's latest status response
   * only, so several failed recipients of one message all add to the same reason.
   */
  private void updateFailureReasonMap(
      SMSAggregateDelivery deliveryRecord, SmsDetails smsDetails) {

    try {
      List<DeliveryResponse> statusResponses = smsDetails.getStatusResponses();

      // Reuses the aggregate's existing map or starts a new one; the set call below is what
      // attaches a new map to the aggregate.
      Map<String, Long> failureReasonMap =
          null == deliveryRecord.getPerFailureReasonCount()
              ? new HashMap<>()
              : deliveryRecord.getPerFailureReasonCount();

      // Read error message kap api response
      DeliveryResponse latestResponse = statusResponses.get(statusResponses.size() - 1);
      KapDataDto kapDataDto =
          objectMapper.readValue(latestResponse.getResponse(), KapDataDto.class);
      // Without a status there is no reason key, so this failure gets no reason count, though
      // deliveryFailed already includes it.
      if (null == kapDataDto || null == kapDataDto.getStatus()) {
        return;
      }
      // Increments the count for this reason, so a stored 2 becomes 3; a first occurrence starts
      // at 1.
      if (null == failureReasonMap.get(kapDataDto.getStatus())) {
        failureReasonMap.put(kapDataDto.getStatus(), 1L);
      } else {
        failureReasonMap.put(
            kapDataDto.getStatus(), failureReasonMap.get(kapDataDto.getStatus()) + 1);
      }

      deliveryRecord.setPerFailureReasonCount(failureReasonMap);

    } catch (Exception e) {
      // Exceptions are logged and swallowed, so one unreadable response does not stop aggregation
      // of the remaining recipients.
      log.error("Exception occurred while updating failure reason map", e);
    }
  }
}
