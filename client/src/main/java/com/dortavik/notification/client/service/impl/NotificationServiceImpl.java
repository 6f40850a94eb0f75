/*
 * Forwards notification messages to a remote HTTP service through the injected RestTemplate. The
 * push, SMS and email overloads each delegate to one private helper that posts to the configured
 * base URL plus a per-type path and reduces the outcome to a boolean. The email send and status
 * methods instead post typed requests and return the deserialized response. All calls share the
 * RestTemplate and the base URL.
 */
package com.dortavik.notification.client.service.impl;

import com.dortavik.notification.client.service.NotificationService;
import com.dortavik.notification.common.dto.EmailMessage;
import com.dortavik.notification.common.dto.PushMessage;
import com.dortavik.notification.common.dto.RawMessage;
import com.dortavik.notification.common.dto.SMSMessage;
import com.dortavik.notification.common.request.GetEmailStatusRequest;
import com.dortavik.notification.common.request.SendEmailRequest;
import com.dortavik.notification.common.response.GetEmailStatusResponse;
import com.dortavik.notification.common.response.SendEmailResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Service;
import org.springframework.web.client.RestTemplate;

@Service
public class NotificationServiceImpl implements NotificationService {

  @Autowired
  private RestTemplate restTemplate;

  /**
   * Base URL that each path is appended to; the helper inserts one slash, so base B and path sms
   * give B/sms.
   */
  @Value("${notification.endpoint}")
  private String notificationEndpoint;

  @Override
  public boolean send(PushMessage pushMessage) {
    return send(pushMessage, "pushmessages");
  }

  @Override
  public boolean send(SMSMessage smsMessage) {
    return send(smsMessage, "sms");
  }

  @Override
  public boolean send(EmailMessage emailMessage) {
    return send(emailMessage, "email");
  }

  @Override
  public SendEmailResponse sendEmail(SendEmailRequest sendEmailRequest) throws Exception {
    // Errors here reach the caller instead of becoming false as in send.
    return restTemplate.postForObject(
        notificationEndpoint + "/email/send", sendEmailRequest, SendEmailResponse.class);
  }

  @Override
  public GetEmailStatusResponse getEmailStatus(GetEmailStatusRequest getEmailStatusRequest)
      throws Exception {
    // The status lookup is a POST carrying the request as its body, and failures propagate as in
    // sendEmail.
    return restTemplate.postForObject(
        notificationEndpoint + "/email/status", getEmailStatusRequest, GetEmailStatusResponse.class);
  }

  // Posts the message to the given endpoint path; any failure or non-200 status yields false.
  private boolean send(RawMessage message, String path) {
    try {
      // The body is read as a String only so the status code can be checked; its content is
      // ignored.
      ResponseEntity<?> response = restTemplate.postForEntity(String.format("%s/%s",
          notificationEndpoint, path), message, String.class);

      // Only exactly 200 counts as success, so 201 or 204 return false.
      if (response.getStatusCode() != HttpStatus.OK) {
        return false;
      }

      return true;
    } catch (Throwable e) {
      return false;
    }
  }
}
