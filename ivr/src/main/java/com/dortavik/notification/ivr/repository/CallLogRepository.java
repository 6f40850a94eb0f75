/*
 * Derived queries on CallLog: a count of logs per sId and the first log for a call id.
 */
package com.dortavik.notification.ivr.repository;

import com.dortavik.notification.ivr.model.CallLog;

import org.springframework.data.jpa.repository.JpaRepository;

public interface CallLogRepository extends JpaRepository<CallLog, Long> {

  Long countBySId(Long sId);

  CallLog findTop1ByCallId(Long callId);
}
