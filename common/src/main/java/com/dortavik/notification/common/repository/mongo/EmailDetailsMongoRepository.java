/*
 * MongoDB repository for EmailDetails documents, found by one of several ids or by client and
 * creation time.
 */
package com.dortavik.notification.common.repository.mongo;

import com.dortavik.notification.common.model.mongo.EmailDetails;

import java.util.List;

import org.joda.time.DateTime;
import org.springframework.data.mongodb.repository.MongoRepository;

public interface EmailDetailsMongoRepository extends MongoRepository<EmailDetails, String> {

    /**
     * Matches the messageId property; null when absent.
     */
    EmailDetails findByMessageId(String awsMessageId);

    /**
     * Batch form: returns only the documents found, so the list can be shorter than the input.
     */
    List<EmailDetails> findByMessageIdIn(List<String> awsMessageIds);

    EmailDetails findBySesMessageId(String sesMessageId);

    EmailDetails findByRequestId(String requestUuid);

    /**
     * After is strict: a document created exactly at oldestCreatedAt is left out.
     */
    List<EmailDetails> findByClientAndCreatedAtAfter(String client, DateTime oldestCreatedAt);
}
