package com.dortavik.notification.ivr.service;

import com.dortavik.notification.ivr.dto.CallRequestDto;
import com.dortavik.notification.ivr.enums.CallStatus;
import com.dortavik.notification.ivr.model.CallLog;
import com.dortavik.notification.ivr.model.CallRequest;

import java.util.HashMap;

import org.quartz.SchedulerException;

/**
 * Call requests and their attempts; an attempt's call id is request id x CALL_ID_MULTIPLIER +
 * attempt number.
 */
public interface CallRequestService {
   /**
    * Saves the request and schedules a call for each of its attempt times; returns the request id.
    */
   Long registerRequest(CallRequestDto callRequestDto) throws SchedulerException;

   CallStatus getCallStatus(Long requestId, Integer attemptNumber);

   CallLog getCallLog(Long requestId, Integer attemptNumber);

   void updateCallStatus(Long requestId, Integer attemptNumber, CallStatus callStatus);

   void updateAllPendingCallStatus(Long requestId, CallStatus callStatus);

   CallRequest getCallRequestById(Long requestId);

   HashMap<String, String> convertParameterJsonToHashMap(String parametersJson);
}
