/*
 * Spring Data access to CallResponse rows: derived lookups by sId and by status with a timestamp
 * bound, plus a native bulk status update. That update names table and columns directly, bypasses
 * entity callbacks and loaded entities, and returns the count of rows changed.
 */
package com.dortavik.notification.ivr.repository;

import com.dortavik.notification.ivr.enums.CallStatus;
import com.dortavik.notification.ivr.model.CallResponse;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Modifying;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.transaction.annotation.Transactional;

public interface CallResponseRepository extends JpaRepository<CallResponse, Long> {

  /**
   * Top1 returns the first row for the sId, or null when there is none.
   */
  CallResponse findTop1BySId(Long sId);

  /**
   * CallReportJob uses this to find overdue IN_PROGRESS calls; LessThan is strict.
   */
  List<CallResponse> findByCallStatusAndCallTimestampLessThan(CallStatus callStatus, Long callTimestamp);

  /**
   * Moves the request's responses in status oldStatus to newStatus (CallStatus names).
   */
  @Transactional
  @Modifying
  @Query(value = "UPDATE call_response SET status = :newStatus WHERE request_id = :requestId"
      + " AND status = :oldStatus", nativeQuery = true)
  int updateCallStatusByRequestId(@Param("requestId") Long requestId,
      @Param("newStatus") String newStatus, @Param("oldStatus") String oldStatus);
}
