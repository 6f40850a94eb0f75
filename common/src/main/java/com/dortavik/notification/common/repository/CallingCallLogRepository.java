/*
 * JPA repository for CallingCallLog entities, registered as a Spring repository bean.
 */
package com.dortavik.notification.common.repository;

import com.dortavik.notification.common.model.CallingCallLog;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface CallingCallLogRepository extends JpaRepository<CallingCallLog, Long>
{
    /**
     * Returns the entity itself rather than an Optional, and null when no row has this id.
     */
    CallingCallLog findById(Long id);
}
