/*
 * Turns a call request into scheduled call attempts, and reads or updates the per-attempt records
 * that the attempts leave behind. registerRequest saves the request first. It then walks up to
 * three retry timestamps and, for each one, stores a PENDING CallResponse and a Quartz job that
 * fires at that time. Every per-attempt lookup goes through callId, which packs the request id and
 * the attempt number into one key. That key is the CallResponse id, the Quartz job and trigger
 * name, and the CallLog lookup key, so all of these must be built the same way. The parameter
 * helper flattens a JSON object into string pairs.
 */
package com.dortavik.notification.ivr.service.impl;

import com.dortavik.notification.ivr.config.PropertiesConfig;
import com.dortavik.notification.ivr.dto.CallRequestDto;
import com.dortavik.notification.ivr.enums.CallStatus;
import com.dortavik.notification.ivr.job.ScheduledJob;
import com.dortavik.notification.ivr.model.CallLog;
import com.dortavik.notification.ivr.model.CallRequest;
import com.dortavik.notification.ivr.model.CallResponse;
import com.dortavik.notification.ivr.repository.CallLogRepository;
import com.dortavik.notification.ivr.repository.CallRequestRepository;
import com.dortavik.notification.ivr.repository.CallResponseRepository;
import com.dortavik.notification.ivr.service.CallRequestService;

import java.util.Date;
import java.util.HashMap;

import org.json.JSONObject;
import org.quartz.JobBuilder;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.TriggerBuilder;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class CallRequestServiceImpl implements CallRequestService {

  @Autowired
  CallRequestRepository callRequestRepository;

  @Autowired
  CallResponseRepository callResponseRepository;

  @Autowired
  CallLogRepository callLogRepository;

  @Autowired
  Scheduler scheduler;

  @Override
  public Long registerRequest(CallRequestDto callRequestDto) throws SchedulerException {
    // The request is saved before anything else because its generated id is the base of every call
    // id derived below.
    CallRequest callRequest = callRequestRepository.save(new CallRequest(callRequestDto));
    // Only three retry slots exist, so no more than three attempts are ever scheduled from one
    // request.
    Long[] attemptTimes = {callRequest.getRetryTimestamp1(), callRequest.getRetryTimestamp2(),
        callRequest.getRetryTimestamp3()};
    for (int attemptNumber = 1; attemptNumber <= attemptTimes.length; attemptNumber++) {
      Long callTimestamp = attemptTimes[attemptNumber - 1];
      // Scheduling stops at the first empty slot. With timestamps (t1, null, t3), only attempt 1
      // is stored and scheduled, and t3 is ignored.
      if (null == callTimestamp) {
        break;
      }
      Long callId = callId(callRequest.getId(), attemptNumber);
      // Each attempt starts as PENDING with no sid and the new-call state, copying the number and
      // profile from the request.
      callResponseRepository.save(new CallResponse(callId, callRequest.getId(), attemptNumber,
          callTimestamp, null, CallStatus.PENDING, null, callRequest.getContactNumber(),
          callRequest.getProfileCode(), PropertiesConfig.CALL_STATE_NEW_CALL, Boolean.FALSE));
      // ScheduledJob reads the call id from the job's key name
      scheduler.scheduleJob(
          JobBuilder.newJob(ScheduledJob.class).withIdentity(callId.toString()).build(),
          TriggerBuilder.newTrigger().withIdentity(callId.toString())
              .startAt(new Date(callTimestamp)).build());
    }
    return callRequest.getId();
  }

  @Override
  public CallStatus getCallStatus(Long requestId, Integer attemptNumber) {
    // Looks up the attempt's response by its packed call id and returns only its status.
    return callResponseRepository.findOne(callId(requestId, attemptNumber)).getCallStatus();
  }

  @Override
  public CallLog getCallLog(Long requestId, Integer attemptNumber) {
    // The log is found by the same packed call id and not by sid, so it ties back to the request
    // and attempt.
    return callLogRepository.findTop1ByCallId(callId(requestId, attemptNumber));
  }

  @Override
  public void updateCallStatus(Long requestId, Integer attemptNumber, CallStatus callStatus) {
    // Attempt 0 names the whole request and has no response of its own.
    CallResponse callResponse = callResponseRepository.findOne(callId(requestId, attemptNumber));
    // An id with no stored response is skipped without error, and the caller gets no signal that
    // nothing changed.
    if (null != callResponse) {
      callResponse.setCallStatus(callStatus);
      callResponseRepository.save(callResponse);
    }
  }

  @Override
  public void updateAllPendingCallStatus(Long requestId, CallStatus callStatus) {
    // Passes the new status and PENDING as the status to replace, both as enum names rather than
    // enum values.
    callResponseRepository.updateCallStatusByRequestId(requestId, callStatus.name(),
        CallStatus.PENDING.name());
  }

  @Override
  public CallRequest getCallRequestById(Long requestId) {
    return callRequestRepository.findOne(requestId);
  }

  @Override
  public HashMap<String, String> convertParameterJsonToHashMap(String parametersJson) {
    HashMap<String, String> parameters = new HashMap<>();
    // A null input gives an empty map rather than an exception, while malformed JSON makes the
    // org.json constructor throw.
    if (null != parametersJson) {
      JSONObject json = new JSONObject(parametersJson);
      // optString turns every value into text, so {"eta":0} becomes the pair eta -> "0".
      json.keySet().forEach(key -> parameters.put(key, json.optString(key)));
    }
    return parameters;
  }

  private static Long callId(Long requestId, Integer attemptNumber) {
    // Packs both numbers into one id. With multiplier M, request 7 attempt 2 becomes 7M + 2, and
    // ids stay distinct only while attempt numbers stay below M.
    return requestId * PropertiesConfig.CALL_ID_MULTIPLIER + attemptNumber;
  }
}
