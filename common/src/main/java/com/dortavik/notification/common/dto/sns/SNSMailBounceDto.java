package com.dortavik.notification.common.dto.sns;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.beans.ConstructorProperties;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.ToString;

/**
 * Bounce details of an email status notification: bounce type and sub type, the bounced
 * recipients, timestamp, feedback id, remote MTA IP and reporting MTA.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@Data
@ToString
@AllArgsConstructor(onConstructor = @__(@ConstructorProperties({"bounceType","bounceSubType","bouncedRecipients","timestamp","feedbackId","remoteMtaIp","reportingMTA"})))
@NoArgsConstructor
public class SNSMailBounceDto {

  // Unknown JSON properties are ignored, and absent ones stay null. The timestamp is kept as an
  // unparsed string.
  private String bounceType;
  private String bounceSubType;
  private List<BouncedRecipientDto> bouncedRecipients;
  private String timestamp;
  private String feedbackId;
  private String remoteMtaIp;
  private String reportingMTA;

}
