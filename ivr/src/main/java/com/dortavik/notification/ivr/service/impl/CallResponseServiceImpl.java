/*
 * Passes call-response lookup by sid, saving and bulk status updates straight to the repository.
 */
package com.dortavik.notification.ivr.service.impl;

import com.dortavik.notification.ivr.model.CallResponse;
import com.dortavik.notification.ivr.repository.CallResponseRepository;
import com.dortavik.notification.ivr.service.CallResponseService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class CallResponseServiceImpl implements CallResponseService {

  @Autowired
  CallResponseRepository callResponseRepository;

  @Override
  public CallResponse getCallResponseBySid(Long sId) {
    // If several responses share a sid, this returns just one of them, as the Top1 query form
    // implies.
    return callResponseRepository.findTop1BySId(sId);
  }

  @Override
  public CallResponse saveCallResponse(CallResponse callResponse) {
    return callResponseRepository.save(callResponse);
  }

  @Override
  public void updateCallResponseByRequestId(Long requestId, String newStatus, String oldStatus) {
    // The statuses arrive here as strings, so the callers must pass enum names.
    callResponseRepository.updateCallStatusByRequestId(requestId, newStatus, oldStatus);
  }
}
