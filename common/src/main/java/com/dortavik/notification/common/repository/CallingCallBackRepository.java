/*
 * Spring Data JPA repository for CallingCallBack entities keyed by a Long id.
 */
package com.dortavik.notification.common.repository;

import com.dortavik.notification.common.model.CallingCallBack;

import org.springframework.data.jpa.repository.JpaRepository;

public interface CallingCallBackRepository extends JpaRepository<CallingCallBack, Long>
{
    /**
     * Derived query on uui: null when no row matches, an error when several do.
     */
    CallingCallBack findOneByUui(String uui);
}
