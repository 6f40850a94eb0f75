/*
 * Service layer over call logs: counting logs by sId and saving a log.
 */
package com.dortavik.notification.ivr.service;

import com.dortavik.notification.ivr.model.CallLog;

public interface CallLogService {
   Long countBySId(Long sId);

   CallLog saveCallLog(CallLog callLog);
}
