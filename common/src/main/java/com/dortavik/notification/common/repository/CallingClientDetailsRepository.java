/*
 * JPA repository for CallingClientDetails entities, with single-row lookups by client name or by
 * id.
 */
package com.dortavik.notification.common.repository;

import com.dortavik.notification.common.model.CallingClientDetails;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface CallingClientDetailsRepository extends JpaRepository<CallingClientDetails, Long>
{
    /**
     * Null when no client has this name; more than one match raises an error.
     */
    CallingClientDetails findByClientName(String clientName);

    CallingClientDetails findById(Long id);
}
