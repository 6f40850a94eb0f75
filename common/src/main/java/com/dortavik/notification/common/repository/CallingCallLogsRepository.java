/*
 * Spring Data repository for call log rows keyed by Long, adding an id lookup declared to return
 * the entity type directly.
 */
package com.dortavik.notification.common.repository;

import com.dortavik.notification.common.model.CallingCallLogs;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface CallingCallLogsRepository extends JpaRepository<CallingCallLogs, Long> {

  CallingCallLogs findById(Long id);

}
