/*
 * Passes call-log counting by sid and call-log saving straight to the Spring-injected repository,
 * with no logic of its own.
 */
package com.dortavik.notification.ivr.service.impl;

import com.dortavik.notification.ivr.model.CallLog;
import com.dortavik.notification.ivr.repository.CallLogRepository;
import com.dortavik.notification.ivr.service.CallLogService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class CallLogServiceImpl implements CallLogService {

  @Autowired
  CallLogRepository callLogRepository;

  @Override
  public Long countBySId(Long sId) {
    return callLogRepository.countBySId(sId);
  }

  @Override
  public CallLog saveCallLog(CallLog callLog) {
    // Returns whatever instance the repository's save returns, which carries any generated id.
    return callLogRepository.save(callLog);
  }
}
