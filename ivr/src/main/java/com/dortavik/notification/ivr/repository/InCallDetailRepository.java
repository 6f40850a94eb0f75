/*
 * Derived queries over in-call events of one call sId: a count of one event type, and the rows for
 * an event with given data.
 */
package com.dortavik.notification.ivr.repository;

import com.dortavik.notification.ivr.model.InCallDetail;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;

public interface InCallDetailRepository extends JpaRepository<InCallDetail, Long> {

  Integer countBySIdAndEvent(Long sId, String event);

  List<InCallDetail> findBySIdAndEventAndData(Long sId, String event, Integer data);
}
