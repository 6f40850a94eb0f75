/*
 * Declares the client's notification operations: a send overload for each message type that
 * reports the outcome as a boolean, plus request and response calls to send an email and look up
 * its status.
 */
package com.dortavik.notification.client.service;

import com.dortavik.notification.common.dto.EmailMessage;
import com.dortavik.notification.common.dto.PushMessage;
import com.dortavik.notification.common.dto.SMSMessage;
import com.dortavik.notification.common.request.GetEmailStatusRequest;
import com.dortavik.notification.common.request.SendEmailRequest;
import com.dortavik.notification.common.response.GetEmailStatusResponse;
import com.dortavik.notification.common.response.SendEmailResponse;

public interface NotificationService {
  boolean send(PushMessage pushMessage);

  boolean send(SMSMessage smsMessage);

  boolean send(EmailMessage emailMessage);

  /**
   * Unlike the send overloads, these two calls return typed responses and declare Exception, so
   * callers must catch or rethrow.
   */
  SendEmailResponse sendEmail(SendEmailRequest sendEmailRequest) throws Exception;

  GetEmailStatusResponse getEmailStatus(GetEmailStatusRequest getEmailStatusRequest) throws Exception;
}
