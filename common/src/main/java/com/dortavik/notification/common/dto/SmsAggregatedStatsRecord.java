/*
 * Holds SMS counts for one sender and client over a start to end time window. Lombok generates
 * accessors and both constructors, and @ConstructorProperties names the all-args parameters in
 * field order.
 */
package com.dortavik.notification.common.dto;

import java.beans.ConstructorProperties;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import org.joda.time.DateTime;

/**
 * DTO class for SMS aggregated statistics
 */
@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor(onConstructor = @__(@ConstructorProperties({"startTime", "endTime", "sender", "client",
    "delivered", "deliveryFailed", "publishFailed", "statusUpdatePending"})))
public class SmsAggregatedStatsRecord {

  private DateTime startTime;

  private DateTime endTime;

  private String sender;

  private String client;

  // The counts are boxed Long, so an unset count is null rather than zero.
  private Long delivered;

  private Long deliveryFailed;

  private Long publishFailed;

  private Long statusUpdatePending;
}
