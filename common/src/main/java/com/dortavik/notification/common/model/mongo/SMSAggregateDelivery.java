/*
 * MongoDB document counting SMS outcomes for one client and sender over a start_time to end_time
 * window, with failure counts broken down by reason.
 */
package com.dortavik.notification.common.model.mongo;

import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import org.joda.time.DateTime;
import org.springframework.data.annotation.Id;
import org.springframework.data.mongodb.core.mapping.Document;
import org.springframework.data.mongodb.core.mapping.Field;

@Document(collection = "sms_aggregate_delivery")
@NoArgsConstructor
@Getter
@Setter
@AllArgsConstructor
public class SMSAggregateDelivery {

  @Id
  private String id;

  @Field("start_time")
  private DateTime startTime;

  @Field("end_time")
  private DateTime endTime;

  @Field("client")
  private String client;

  @Field("sender")
  private String sender;

  /**
   * The counters start at zero only through the no-argument constructor; the all-argument
   * constructor stores whatever it is given, null included.
   */
  @Field("delivered")
  private Long delivered = 0L;

  @Field("deliveryFailed")
  private Long deliveryFailed = 0L;

  @Field("publish_failed")
  private Long publishFailed = 0L;

  /**
   * The Java name differs from the stored key pending.
   */
  @Field("pending")
  private Long statusUpdatePending = 0L;

  @Field("per_failure_reason_count")
  Map<String, Long> perFailureReasonCount;
}
