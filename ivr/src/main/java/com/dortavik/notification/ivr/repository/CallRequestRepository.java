/*
 * Plain CRUD access to CallRequest rows keyed by Long ids, with no custom queries.
 */
package com.dortavik.notification.ivr.repository;

import com.dortavik.notification.ivr.model.CallRequest;

import org.springframework.data.jpa.repository.JpaRepository;

public interface CallRequestRepository extends JpaRepository<CallRequest, Long> {
}
