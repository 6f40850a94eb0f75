/*
 * Exposes the JSON API that other services use to schedule, start, cancel and inspect IVR calls.
 * Each handler delegates to CallRequestService, CallInitiatorService or CallService. The result is
 * wrapped in a Response that holds either a payload with SUCCESS, or a null payload with FAILURE
 * and a message. Scheduled requests are addressed by request id plus attempt number for status,
 * cancellation and log lookups. Except in the exempt-contact and email handlers, service
 * exceptions become a FAILURE body rather than an HTTP error.
 */
package com.dortavik.notification.ivr.controller;

import com.dortavik.notification.ivr.dto.CallRequestDto;
import com.dortavik.notification.ivr.dto.Response;
import com.dortavik.notification.ivr.dto.Response.RequestStatus;
import com.dortavik.notification.ivr.enums.CallStatus;
import com.dortavik.notification.ivr.model.CallLog;
import com.dortavik.notification.ivr.service.CallInitiatorService;
import com.dortavik.notification.ivr.service.CallRequestService;
import com.dortavik.notification.ivr.service.CallService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/ivr")
public class IvrRequestController {

  private static final Logger log = LoggerFactory.getLogger(IvrRequestController.class);

  @Autowired private CallRequestService callRequestService;

  @Autowired private CallService callService;

  @Autowired private CallInitiatorService callInitiatorService;

  @ResponseBody
  @RequestMapping(value = "/request", method = RequestMethod.POST)
  public Response<Long> registerCallRequest(@RequestBody CallRequestDto callRequestDto) {
    // At most three attempts are accepted. With four attempts, FAILURE is returned without
    // reaching the service. A null or empty attempt list passes this check and is left to
    // registerRequest.
    if (!CollectionUtils.isEmpty(callRequestDto.getCallAttempts())
        && callRequestDto.getCallAttempts().size() > 3) {
      return new Response<>(null, RequestStatus.FAILURE, "Maximum 3 calls allowed");
    }

    try {
      return new Response<>(
          callRequestService.registerRequest(callRequestDto), RequestStatus.SUCCESS, null);
    } catch (Exception e) {
      // The exception's message becomes the failure text, and it may be null for exceptions that
      // carry no message.
      return new Response<>(null, RequestStatus.FAILURE, e.getMessage());
    }
  }

  /**
   * All three registerCallRequest overloads are told apart by request path, not by Java overload
   * resolution. This one starts a call straight through CallInitiatorService, with a
   * caller-supplied callback URL and flow URL, and bypasses CallRequestService.
   */
  @ResponseBody
  @RequestMapping(value = "/custom-request", method = RequestMethod.POST)
  public Response<String> registerCallRequest(
      @RequestParam("contactNumber") String contactNumber,
      @RequestParam("callbackUrl") String callbackUrl,
      @RequestParam("url") String url) {
    try {
      return new Response<>(
          callInitiatorService.makeIvrCall(contactNumber, callbackUrl, url), RequestStatus.SUCCESS, null);
    } catch (Exception e) {
      return new Response<>(null, RequestStatus.FAILURE, e.getMessage());
    }
  }


  /**
   * Identical to /custom-request except that null is passed as the callback URL; makeIvrCall
   * decides how that is handled.
   */
  @ResponseBody
  @RequestMapping(value = "/custom-request-call", method = RequestMethod.POST)
  public Response<String> registerCallRequest(
      @RequestParam("contactNumber") String contactNumber,
      @RequestParam("url") String url) {
    try {
      return new Response<>(
          callInitiatorService.makeIvrCall(contactNumber, null, url), RequestStatus.SUCCESS, null);
    } catch (Exception e) {
      return new Response<>(null, RequestStatus.FAILURE, e.getMessage());
    }
  }


  @ResponseBody
  @RequestMapping(value = "/status", method = RequestMethod.GET)
  public Response<CallStatus> getCallStatus(
      @RequestParam Long id, @RequestParam Integer attemptNumber) {
    try {
      CallStatus callStatus = callRequestService.getCallStatus(id, attemptNumber);
      return new Response<>(callStatus, RequestStatus.SUCCESS, null);
    } catch (Exception e) {
      // Every failure, whatever its cause, is reported as "No such request", and the exception's
      // own message is dropped.
      return new Response<>(null, RequestStatus.FAILURE, "No such request");
    }
  }

  @ResponseBody
  @RequestMapping(value = "/dequeue", method = RequestMethod.DELETE)
  public Response<String> dequeueCallRequest(
      @RequestParam Long id, @RequestParam Integer attemptNumber) {

    try {

      // Attempt number 0 first cancels all pending attempts of the request. The per-attempt update
      // below still runs afterwards with attempt 0.
      if (attemptNumber == 0) {
        callRequestService.updateAllPendingCallStatus(id, CallStatus.CANCELLED);
      }

      callRequestService.updateCallStatus(id, attemptNumber, CallStatus.CANCELLED);
      return new Response<>("Removed from queue", RequestStatus.SUCCESS, null);

    } catch (Exception e) {
      return new Response<>(null, RequestStatus.FAILURE, e.getMessage());
    }

  }

  @ResponseBody
  @RequestMapping(value = "/log", method = RequestMethod.GET)
  public Response<CallLog> getCallLog(
      @RequestParam Long id, @RequestParam Integer attemptNumber) {
    try {
      CallLog callLog = callRequestService.getCallLog(id, attemptNumber);
      return new Response<>(callLog, RequestStatus.SUCCESS, null);
    } catch (Exception e) {
      return new Response<>(null, RequestStatus.FAILURE, e.getMessage());
    }
  }

  @ResponseBody
  @RequestMapping(value = "/exempt-contact", method = RequestMethod.GET)
  public Response<String> exemptContactNumber(@RequestParam String contactNumber) {
    // This handler has no try/catch, so a service exception reaches Spring's default error
    // handling instead of producing a FAILURE body.
    return new Response<>(
        callService.exemptContactNumber(contactNumber), RequestStatus.SUCCESS, null);
  }

  @ResponseBody
  @RequestMapping(value = "/email", method = RequestMethod.GET)
  public Response<String> addRecipient(@RequestParam String email) {
    // The service's returned string becomes the payload. As with exempt-contact, exceptions are
    // not caught here.
    return new Response<>(
        callService.addToEmailRecipients(email), RequestStatus.SUCCESS, null);
  }

}
