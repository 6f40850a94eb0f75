/*
 * Contract for recipient suppression: updating it from an email status message for a client,
 * querying suppressed recipients among a list per message type, and whitelisting one recipient.
 */
package com.dortavik.notification.common.service;

import com.dortavik.notification.common.dto.sns.EmailStatusMessage;
import com.dortavik.notification.common.enums.MessageType;

import java.util.Collection;
import java.util.List;

public interface SuppressionService {

  void updateSuppressionList(EmailStatusMessage message, String client);

  Collection<String> getSuppressedRecipients(MessageType messageType, List<String> to);

  void whiteListRecipient(MessageType type, String recipient);
}
