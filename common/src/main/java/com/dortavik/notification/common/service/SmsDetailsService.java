/*
 * Contract for storing and querying SMS send records: creating a record per request, saving
 * changes, lookups by group id or ACL message id, pending and time-window listings, counting a
 * client's recent sends, and fetching a contact's latest OTP text.
 */
package com.dortavik.notification.common.service;

import com.dortavik.notification.common.dto.SMSMessage;
import com.dortavik.notification.common.model.mongo.SmsDetails;

import java.util.List;

import org.joda.time.DateTime;

public interface SmsDetailsService {

  Integer getSMSCountInPastHour(String clientCode, DateTime afterTime);

  SmsDetails saveSmsDetails(String clientCode, SMSMessage smsMessage);

  SmsDetails getByGroupId(String groupId);

  SmsDetails updateSmsDetails(SmsDetails smsDetails);

  List<SmsDetails> getByRecipientStatusPending();

  SmsDetails getByAclMessageId(String aclMessageId);

  List<SmsDetails> getSmsDetailsBetween(DateTime startDate, DateTime endDate);

  String masterGetLatestOTP(String contact);
}
