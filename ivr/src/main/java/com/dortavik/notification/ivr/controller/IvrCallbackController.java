/*
 * Handles the IVR provider's HTTP requests for a call identified by its sid, and each request
 * relies on a CallResponse already stored for that sid. The GET handler loads that CallResponse
 * and lets CallService build the next IVR instruction set, then writes it back as UTF-8 XML. The
 * POST callback runs at call end. It finalises the CallResponse status and action and passes the
 * outcome to CallService.sendResponse. It then records a CallLog whose timestamps are epoch
 * milliseconds.
 */
package com.dortavik.notification.ivr.controller;

import com.ozonetel.kookoo.Response;
import com.dortavik.notification.ivr.config.PropertiesConfig;
import com.dortavik.notification.ivr.enums.CallResponseAction;
import com.dortavik.notification.ivr.enums.CallStatus;
import com.dortavik.notification.ivr.model.CallLog;
import com.dortavik.notification.ivr.model.CallRequest;
import com.dortavik.notification.ivr.model.CallResponse;
import com.dortavik.notification.ivr.service.CallLogService;
import com.dortavik.notification.ivr.service.CallRequestService;
import com.dortavik.notification.ivr.service.CallResponseService;
import com.dortavik.notification.ivr.service.CallService;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.StringUtils;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/ivr/call")
public class IvrCallbackController {
  private static final Logger log = LoggerFactory.getLogger(IvrCallbackController.class);

  @Autowired CallService callService;

  @Autowired CallResponseService callResponseService;

  @Autowired CallRequestService callRequestService;

  @Autowired CallLogService callLogService;

  @RequestMapping(value = "", method = RequestMethod.GET)
  @ResponseBody
  protected void doGet(HttpServletRequest request, HttpServletResponse response)
      throws ServletException, IOException {
    // The sid parameter is mandatory here: if it is missing or not numeric, parseLong throws and
    // no XML is written.
    Long sId = Long.parseLong(request.getParameter(PropertiesConfig.PARAMETER_SID));
    CallResponse callResponse = callResponseService.getCallResponseBySid(sId);

    // The raw request is passed along so the service can read the remaining callback parameters
    // itself.
    Response kookooResponse = callService.handleIvrCall(request, sId, callResponse);

    // The content type must be set before getWriter is called, so that the charset in
    // CONTENT_TYPE_XML governs the writer's encoding.
    response.setContentType(PropertiesConfig.CONTENT_TYPE_XML);
    String kookooResponseOutput = kookooResponse.getXML();
    // Try-with-resources closes the writer, which commits the response body.
    try (PrintWriter out = response.getWriter()) {
      out.println(kookooResponseOutput);
    }
  }

  @RequestMapping(value = "/callback", method = RequestMethod.POST)
  public void callbackFunction(
      @RequestParam(value = "sid", required = false) Long sId,
      @RequestParam(value = "caller_id", required = false) Long callerId,
      @RequestParam(value = "phone_no", required = false) Long phoneNo,
      @RequestParam(value = "duration", required = false) Integer duration,
      @RequestParam(value = "start_time", required = false) String startTime,
      @RequestParam(value = "ringing_time", required = false) Integer ringingTime,
      @RequestParam(value = "dial_time", required = false) String dialTime,
      @RequestParam(value = "pick_time", required = false) String pickTime,
      @RequestParam(value = "end_time", required = false) String endTime,
      @RequestParam(value = "status", required = false) String status) {
    // Makes the callback repeat-tolerant: once a CallLog exists for this sid, a further delivery
    // for the same sid does nothing.
    if (callLogService.countBySId(sId).intValue() == 0) {
      CallResponse callResponse = callResponseService.getCallResponseBySid(sId);

      CallRequest callRequest =
          callRequestService.getCallRequestById(callResponse.getRequestId());

      // Only an IN_PROGRESS call is promoted to COMPLETED; every other status, such as one already
      // cancelled, is kept.
      if (callResponse.getCallStatus() == CallStatus.IN_PROGRESS) {
        callResponse.setCallStatus(CallStatus.COMPLETED);
      }

      // If no action was recorded, HUNG_UP is assumed. This also guarantees that
      // getAction().name() below cannot fail on null.
      if (callResponse.getAction() == null) {
        callResponse.setAction(CallResponseAction.HUNG_UP);
      }

      // The response is saved before any timestamp is parsed. A malformed time string therefore
      // throws after this save but before sendResponse and the log, so no CallLog exists and a
      // redelivered callback runs the whole block again.
      callResponseService.saveCallResponse(callResponse);

      DateTimeFormatter formatter = DateTimeFormat.forPattern(PropertiesConfig.DATE_TIME_FORMAT_NEW);

      // Start, dial and end times are required: a missing or malformed value makes parse throw.
      // The pattern has no offset, so the times are read in the JVM's default zone.
      DateTime startTimestamp = DateTime.parse(startTime, formatter);
      DateTime dialTimestamp = DateTime.parse(dialTime, formatter);
      // An unanswered call has no pick time, and its log keeps the column empty.
      Long pickTimestamp = StringUtils.isEmpty(pickTime) ? null : DateTime.parse(pickTime, formatter).getMillis();
      DateTime endTimestamp = DateTime.parse(endTime, formatter);

      // The action is sent as its enum name, for example HUNG_UP when the caller never responded.
      callService.sendResponse(
          callRequest, callResponse.getAttemptNumber(), callResponse.getAction().name());

      CallLog callLog =
          new CallLog(
              null,
              callResponse.getRequestId(),
              callResponse.getId(),
              sId,
              status,
              phoneNo,
              startTimestamp.getMillis(),
              ringingTime,
              duration,
              callerId,
              dialTimestamp.getMillis(),
              pickTimestamp,
              endTimestamp.getMillis());
      // Saving the log last is what makes the guard at the top skip later callbacks with this sid.
      callLogService.saveCallLog(callLog);
    }
  }
}
