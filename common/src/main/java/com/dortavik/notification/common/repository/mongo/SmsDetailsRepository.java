/*
 * MongoDB repository for SmsDetails documents. Derived methods count or fetch by client, group and
 * creation time, and hand-written JSON queries match nested fields.
 */
package com.dortavik.notification.common.repository.mongo;

import com.dortavik.notification.common.model.mongo.SmsDetails;

import java.util.List;

import org.joda.time.DateTime;
import org.springframework.data.mongodb.repository.MongoRepository;
import org.springframework.data.mongodb.repository.Query;

public interface SmsDetailsRepository extends MongoRepository<SmsDetails, String> {

    /**
     * Strictly greater: a document created exactly at from is not counted.
     */
    int countByClientAndCreatedAtGreaterThan(String client, DateTime from);

    SmsDetails findByGroupId(String groupId);

    /**
     * ?0 is compared to recipient_info.status and ?1 is the inclusive lower bound on created_at.
     */
    @Query("{ $and: [{'recipient_info.status' : ?0}, {'created_at' : { $gte: ?1}}]}")
    List<SmsDetails> findByRecipientInfo(String status, DateTime createdAt);

    /**
     * Fixes sender to ACL and returns one document; the creation floor is inclusive.
     */
    @Query("{ $and: [{'publish_response.response' : ?0}, {'sender' : 'ACL'}, {'created_at' : { $gte: ?1}}]}")
    SmsDetails findByAclMessageId(String aclMessageId, DateTime createdAt);

    List<SmsDetails> findByCreatedAtBetween(DateTime start, DateTime end);

    /**
     * Returns every document in the window, unordered; both time bounds are inclusive, and ?0
     * matches when message.phoneNumbers holds mobileNum as a value or as an array element.
     */
    @Query("{ $and: [{'message.phoneNumbers' : ?0}, {'created_at' : { $gte: ?1, $lte : ?2}}]}")
    List<SmsDetails> findLastTriggeredOTP(String mobileNum, DateTime from, DateTime to);
}
