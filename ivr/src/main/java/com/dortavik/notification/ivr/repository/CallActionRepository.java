/*
 * Finds the CallAction for a profile code, call state, language and active flag; the single return
 * makes Spring Data fail when several rows match.
 */
package com.dortavik.notification.ivr.repository;

import com.dortavik.notification.ivr.model.CallAction;

import org.springframework.data.jpa.repository.JpaRepository;

public interface CallActionRepository extends JpaRepository<CallAction, Long> {

  CallAction findByProfileCodeAndCallStateAndLanguageAndIsActive(String profileCode,
      String callState, String language, Boolean isActive);
}
