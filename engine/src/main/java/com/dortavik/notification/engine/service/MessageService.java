/*
 * Service contract for fetching messages due now, saving or deleting single messages, and purging
 * expired ones.
 */
package com.dortavik.notification.engine.service;

import com.dortavik.notification.engine.model.Message;

import java.util.List;

public interface MessageService {
    List<Message> getAllRelevantMessages();
    Message saveMessage(Message message);
    void deleteMessage(Message message);
    List<Message> deleteAllExpiredMessages();
}
