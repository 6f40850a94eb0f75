/*
 * Holds one message's delivery status report, with Lombok generating accessors, toString and both
 * constructors, and can shift its seven timestamp fields back by five and a half hours in place.
 */
package com.dortavik.notification.common.dto;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

import org.joda.time.DateTime;

@Getter
@Setter
@ToString
@AllArgsConstructor
@NoArgsConstructor
public class AclStatusResponseDto {
  private String messageId;
  private String mobileNumber;
  private String responseId;
  private DateTime receivedRequestTime;
  private String status;
  private DateTime dlrReceivedTime;
  private int numRetries;
  private String vendorName;
  private String channelName;
  private String statusDescription;
  private DateTime operatorSubmissionTime;
  private DateTime submitTime;
  private DateTime requestReceivedTime;
  private DateTime dlrTime;
  private DateTime handsetTime;
  private String messageBody;

  /**
   * Subtracts 5 hours 30 minutes from every DateTime field, so 17:00 becomes 11:30, and leaves the
   * zone each DateTime carries unchanged. All seven fields must be non-null or a
   * NullPointerException is thrown, and a second call shifts them again.
   */
  public void convertTimeParametersToUTCTimeZone() {
    this.receivedRequestTime = this.receivedRequestTime.minusHours(5)
        .minusMinutes(30);
    this.dlrReceivedTime = this.dlrReceivedTime.minusHours(5)
        .minusMinutes(30);
    this.operatorSubmissionTime = this.operatorSubmissionTime.minusHours(5)
        .minusMinutes(30);
    this.submitTime = this.submitTime.minusHours(5)
        .minusMinutes(30);
    this.requestReceivedTime = this.requestReceivedTime.minusHours(5)
        .minusMinutes(30);
    this.dlrTime = this.dlrTime.minusHours(5)
        .minusMinutes(30);
    this.handsetTime = this.handsetTime.minusHours(5)
        .minusMinutes(30);
  }

}
