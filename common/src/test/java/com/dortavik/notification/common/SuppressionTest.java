/*
 * Drives SuppressionService with bounce messages built in memory and reads the stored EMAIL record
 * back through the repository after each step. The bounce helper wraps one recipient in a bounce
 * DTO inside a message of notification type Bounce, and record looks up the entry for an address.
 * The single test walks one address from a transient bounce, through permanent bounces, to
 * suppression and then whitelisting, so each assertion depends on the calls made before it.
 */
package com.dortavik.notification.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dortavik.notification.common.dto.sns.BouncedRecipientDto;
import com.dortavik.notification.common.dto.sns.EmailStatusMessage;
import com.dortavik.notification.common.dto.sns.SNSMailBounceDto;
import com.dortavik.notification.common.enums.MessageType;
import com.dortavik.notification.common.model.mongo.SuppressedRecipient;
import com.dortavik.notification.common.repository.mongo.SuppressionListRepository;
import com.dortavik.notification.common.service.SuppressionService;

import java.util.Arrays;
import java.util.Collections;
import java.util.UUID;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Email bounce suppression.
 */
public class SuppressionTest extends CommonTestBase {

  @Autowired private SuppressionService suppressionService;
  @Autowired private SuppressionListRepository suppressionListRepository;

  /**
   * Fills only what the service reads: bounce type and subtype, a single recipient, and
   * notificationType Bounce.
   */
  private static EmailStatusMessage bounce(String type, String subType, String address) {
    SNSMailBounceDto bounce = new SNSMailBounceDto();
    bounce.setBounceType(type);
    bounce.setBounceSubType(subType);
    bounce.setBouncedRecipients(Arrays.asList(new BouncedRecipientDto(address)));
    EmailStatusMessage message = new EmailStatusMessage();
    message.setNotificationType("Bounce");
    message.setBounce(bounce);
    return message;
  }

  /**
   * Returns null while the address has no EMAIL entry, which the first assertion relies on.
   */
  private SuppressedRecipient record(String address) {
    return suppressionListRepository.findByRecipientTypeAndRecipient(MessageType.EMAIL, address);
  }

  @Test
  public void thirdHardBounceSuppressesUntilWhitelisted() {
    // A random address keeps this run from meeting entries that earlier runs left in the shared
    // store.
    String address = UUID.randomUUID() + "@example.com";
    suppressionService.updateSuppressionList(bounce("Transient", "General", address), "c1");
    // A transient bounce creates no entry at all.
    assertNull(record(address));

    suppressionService.updateSuppressionList(bounce("Permanent", "General", address), "c1");
    suppressionService.updateSuppressionList(bounce("Permanent", "NoEmail", address), "c2");
    // Two permanent bounces, from clients c1 and c2, count 2 but do not yet suppress the address.
    assertEquals(Integer.valueOf(2), record(address).getNumBounces());
    assertTrue(suppressionService.getSuppressedRecipients(MessageType.EMAIL,
        Collections.singletonList(address)).isEmpty());

    // The third permanent bounce suppresses; c1 is not added twice, so clients stay c1, c2 in
    // first-seen order.
    suppressionService.updateSuppressionList(bounce("Permanent", "General", address), "c1");
    SuppressedRecipient suppressed = record(address);
    assertTrue(suppressed.getIsSuppressed());
    assertEquals(Arrays.asList("c1", "c2"), suppressed.getClients());
    // Only suppressed addresses come back, so the unknown second address is dropped.
    assertEquals(Arrays.asList(address), suppressionService.getSuppressedRecipients(
        MessageType.EMAIL, Arrays.asList(address, "other@example.com")));

    // Whitelisting both lifts the suppression and resets the bounce count to 0.
    suppressionService.whiteListRecipient(MessageType.EMAIL, address);
    assertFalse(record(address).getIsSuppressed());
    assertEquals(Integer.valueOf(0), record(address).getNumBounces());
    assertTrue(suppressionService.getSuppressedRecipients(MessageType.EMAIL,
        Collections.singletonList(address)).isEmpty());
  }
}
