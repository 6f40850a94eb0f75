/*
 * MongoDB repository for SMSAggregateDelivery documents, queried by start time.
 */
package com.dortavik.notification.common.repository.mongo;

import com.dortavik.notification.common.model.mongo.SMSAggregateDelivery;

import java.util.List;

import org.joda.time.DateTime;
import org.springframework.data.mongodb.repository.MongoRepository;

public interface SmsAggregatedDeliveryRepository extends MongoRepository<SMSAggregateDelivery, String> {

  /**
   * Strict comparison: a document starting exactly at startTime is not returned.
   */
  List<SMSAggregateDelivery> findByStartTimeAfter(DateTime startTime);
}
