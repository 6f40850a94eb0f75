/*
 * Contract for SMS delivery reporting: a per-message Excel report and per-client, per-sender
 * aggregates for a time window, a job that saves the previous day's aggregates, and a workbook of
 * recent aggregates.
 */
package com.dortavik.notification.common.service;

import com.dortavik.notification.common.model.mongo.SMSAggregateDelivery;

import java.io.IOException;
import java.util.List;

import org.apache.poi.xssf.streaming.SXSSFWorkbook;
import org.joda.time.DateTime;

public interface ReportService {

  SXSSFWorkbook generateSMSDeliveryReport(DateTime startTime, DateTime endTime) throws IOException;

  List<SMSAggregateDelivery> getSmsDeliveryAggregateRecord(DateTime startTime, DateTime endTime);

  void updateAggregatedSmsStats();

  SXSSFWorkbook getDayWiseStats() throws IOException;
}
