/*
 * Checks NotificationClientConverter in both directions, where the model carries users and limits
 * as JSON strings. Also checks that AclStatusResponseDto shifts its times back in place.
 */
package com.dortavik.notification.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.dortavik.notification.common.dto.AclStatusResponseDto;
import com.dortavik.notification.common.dto.ClientLimit;
import com.dortavik.notification.common.dto.NotificationClientDto;
import com.dortavik.notification.common.model.NotificationClient;
import com.dortavik.notification.common.util.NotificationClientConverter;

import java.util.Arrays;

import org.joda.time.DateTime;
import org.junit.Test;

/**
 * Client record conversion and ACL time conversion.
 */
public class ConversionTest {

  @Test
  public void clientRecordConvertsBothWays() throws Exception {
    NotificationClientDto dto = new NotificationClientDto();
    dto.setClientCode("shop");
    dto.setClientKey("secret");
    dto.setNotificationUsers(Arrays.asList("alice", "bob"));
    dto.setSoftLimit(new ClientLimit(10, 20, 30));
    dto.setHardLimit(new ClientLimit(40, 50, 60));

    NotificationClient client = NotificationClientConverter.convertToNotificationClient(dto);
    assertEquals("[\"alice\",\"bob\"]", client.getNotificationUsers());
    // ClientLimit's three arguments map to sms, email and pushNotification in that order, so (10,
    // 20, 30) gives sms 10.
    assertEquals("{\"sms\":10,\"email\":20,\"pushNotification\":30}", client.getSoftLimit());

    NotificationClientDto back = NotificationClientConverter.convertToNotificationClientDto(client);
    assertEquals("shop", back.getClientCode());
    assertEquals(Arrays.asList("alice", "bob"), back.getNotificationUsers());
    // By the same order, the hard limit (40, 50, 60) has email 50.
    assertEquals(50, back.getHardLimit().getEmail());

    client.setHardLimit("not json");
    // A limit string that isn't JSON makes the whole conversion return null instead of throwing.
    assertNull(NotificationClientConverter.convertToNotificationClientDto(client));
  }

  @Test
  public void aclTimesMoveBackFiveAndAHalfHours() {
    DateTime t = new DateTime(2026, 1, 2, 16, 0);
    AclStatusResponseDto dto = new AclStatusResponseDto();
    dto.setReceivedRequestTime(t);
    dto.setDlrReceivedTime(t);
    dto.setOperatorSubmissionTime(t);
    dto.setSubmitTime(t);
    dto.setRequestReceivedTime(t);
    dto.setDlrTime(t.plusMinutes(1));
    dto.setHandsetTime(t);
    // Converts in place; every time set above moves back five and a half hours, so 16:00 reads
    // 10:30 and the DLR time of 16:01 reads 10:31.
    dto.convertTimeParametersToUTCTimeZone();
    assertEquals(new DateTime(2026, 1, 2, 10, 30), dto.getSubmitTime());
    assertEquals(new DateTime(2026, 1, 2, 10, 31), dto.getDlrTime());
    assertEquals(new DateTime(2026, 1, 2, 10, 30), dto.getHandsetTime());
  }
}
