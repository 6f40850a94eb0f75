package com.dortavik.notification.ivr.service;

import com.dortavik.notification.ivr.model.CallResponse;

public interface CallResponseService {
   CallResponse getCallResponseBySid(Long sId);

   CallResponse saveCallResponse(CallResponse callResponse);

   /**
    * Moves the request's responses in status oldStatus to newStatus (CallStatus names).
    */
   void updateCallResponseByRequestId(Long requestId, String newStatus, String oldStatus);
}
