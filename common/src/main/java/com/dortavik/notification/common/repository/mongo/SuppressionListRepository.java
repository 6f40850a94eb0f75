/*
 * MongoDB repository for SuppressedRecipient documents, looked up by recipient type together with
 * one or more recipients.
 */
package com.dortavik.notification.common.repository.mongo;

import com.dortavik.notification.common.enums.MessageType;
import com.dortavik.notification.common.model.mongo.SuppressedRecipient;

import java.util.List;

import org.springframework.data.mongodb.repository.MongoRepository;

public interface SuppressionListRepository extends MongoRepository<SuppressedRecipient, String> {

    /**
     * Returns rows whatever their isSuppressed value; recipients with no row are simply absent.
     */
    List<SuppressedRecipient> findByRecipientTypeAndRecipientIn(MessageType messageType,
            List<String> recipients);

    /**
     * Same batch lookup, keeping only rows whose isSuppressed is true.
     */
    List<SuppressedRecipient> findByRecipientTypeAndRecipientInAndIsSuppressedTrue(
            MessageType messageType, List<String> recipients);

    /**
     * Single-recipient lookup; null when no row exists.
     */
    SuppressedRecipient findByRecipientTypeAndRecipient(MessageType messageType, String recipient);
}
