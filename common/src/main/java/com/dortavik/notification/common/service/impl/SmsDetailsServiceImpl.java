/*
 * Stores and queries SMS send records through SmsDetailsRepository. saveSmsDetails creates one
 * transactional record per request under a random UUID group id, and getRecipientInfo gives each
 * phone number its own INITIATED entry with an indexed message id. The other methods are thin
 * repository calls, several passing time cutoffs computed from the current time. updateSmsDetails
 * saves a record that has been changed elsewhere.
 */
package com.dortavik.notification.common.service.impl;

import com.dortavik.notification.common.dto.RecipientInfoDto;
import com.dortavik.notification.common.dto.SMSMessage;
import com.dortavik.notification.common.enums.SmsStatus;
import com.dortavik.notification.common.enums.SmsType;
import com.dortavik.notification.common.model.mongo.SmsDetails;
import com.dortavik.notification.common.repository.mongo.SmsDetailsRepository;
import com.dortavik.notification.common.service.SmsDetailsService;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.joda.time.DateTime;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class SmsDetailsServiceImpl implements SmsDetailsService {

  private static final Logger log = LoggerFactory.getLogger(SmsDetailsServiceImpl.class);

  @Autowired private SmsDetailsRepository smsDetailsRepository;

  /**
   * @return no of messages sent by the client after the given time
   */
  @Override
  public Integer getSMSCountInPastHour(String clientCode, DateTime afterTime) {
    // A derived GreaterThan query, so records created exactly at afterTime are not counted; the
    // window is whatever afterTime the caller passes.
    return smsDetailsRepository.countByClientAndCreatedAtGreaterThan(clientCode, afterTime);
  }

  /**
   * Saves a new transactional sms with an initiated entry per recipient.
   *
   * @param clientCode
   * @param smsMessage
   * @return SmsDetails object in DB
   */
  @Override
  public SmsDetails saveSmsDetails(String clientCode, SMSMessage smsMessage) {
    SmsDetails smsDetails = new SmsDetails();
    // The group id must be set before getRecipientInfo runs, since each recipient's message id is
    // built from it.
    smsDetails.setGroupId(generateUniqueId());
    smsDetails.setMessage(smsMessage);
    smsDetails.setClient(clientCode);
    smsDetails.setSmsType(SmsType.TRANSACTIONAL);

    // Update Recipient Info
    smsDetails.setRecipientInfo(
        getRecipientInfo(smsDetails.getGroupId(), smsMessage.getPhoneNumbers()));

    // Save in database
    return smsDetailsRepository.save(smsDetails);
  }

  private List<RecipientInfoDto> getRecipientInfo(String groupId, List<String> recipients) {
    List<RecipientInfoDto> infoList = new ArrayList<>();
    for (int i = 0; i < recipients.size(); i++) {
      RecipientInfoDto recipientInfoDto = new RecipientInfoDto();
      // Recipient message ids are the group id, a slash and the list index, so numbers [a, b]
      // under group G get G/0 and G/1; an empty list gives no entries.
      recipientInfoDto.setMessageId(groupId + "/" + i);
      recipientInfoDto.setRecipient(recipients.get(i));
      recipientInfoDto.setStatus(SmsStatus.INITIATED);
      recipientInfoDto.setLastStatusUpdateTimestamp(DateTime.now());
      infoList.add(recipientInfoDto);
    }

    return infoList;
  }

  /**
   * @param groupId
   * @return SmsDetails with the provided group id
   */
  @Override
  public SmsDetails getByGroupId(String groupId) {
    return smsDetailsRepository.findByGroupId(groupId);
  }

  /**
   * @param smsDetails
   * @return SmsDetails object after updating in DB
   */
  @Override
  public SmsDetails updateSmsDetails(SmsDetails smsDetails) {
    return smsDetailsRepository.save(smsDetails);
  }

  /**
   * @return SmsDetails object with pending status
   */
  @Override
  public List<SmsDetails> getByRecipientStatusPending() {
    // Passes the PENDING status name and a cutoff three days before now to the repository's custom
    // query.
    return smsDetailsRepository.findByRecipientInfo(
        SmsStatus.PENDING.name(),
        DateTime.now().minusDays(3));
  }

  /**
   * @param aclMessageId
   * @return SmsDetails
   */
  @Override
  public SmsDetails getByAclMessageId(String aclMessageId) {
    // Also passes a cutoff three days before now alongside the ACL message id.
    return smsDetailsRepository.findByAclMessageId(aclMessageId, DateTime.now().minusDays(3));
  }

  /**
   * @param startDate
   * @param endDate
   * @return List of SmsDetails object
   */
  @Override
  public List<SmsDetails> getSmsDetailsBetween(DateTime startDate, DateTime endDate) {
    return smsDetailsRepository.findByCreatedAtBetween(startDate, endDate);
  }

  @Override
  public String masterGetLatestOTP(String contact) {
    // triggerTime is used only in the log; the query below uses its own window, from ten minutes
    // ago to thirty seconds ago.
    DateTime triggerTime = DateTime.now().minusMinutes(5);
    log.info("Getting OTP for contact {} and for time {}", contact, triggerTime);
    List<SmsDetails> lastTriggeredOTP =
        smsDetailsRepository.findLastTriggeredOTP(
            contact, DateTime.now().minusMinutes(10), DateTime.now().minusSeconds(30));
    if (lastTriggeredOTP.isEmpty()) {
      // An empty result returns this fixed text, not null.
      return "No Message Found";
    }
    // Returns the text of the first record in the query result, so which record counts as latest
    // depends on the repository query's ordering.
    return lastTriggeredOTP.get(0).getMessage().getMessage();
  }

  private String generateUniqueId() {
    return UUID.randomUUID().toString();
  }
}
