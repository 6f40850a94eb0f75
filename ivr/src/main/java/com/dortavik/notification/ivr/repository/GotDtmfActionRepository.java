/*
 * Finds the action bound to one DTMF digit of a profile, filtered by the active flag; the single
 * return assumes one match.
 */
package com.dortavik.notification.ivr.repository;

import com.dortavik.notification.ivr.model.GotDtmfAction;

import org.springframework.data.jpa.repository.JpaRepository;

public interface GotDtmfActionRepository extends JpaRepository<GotDtmfAction, Long> {

  GotDtmfAction findByProfileCodeAndInputDataAndIsActive(String profileCode, Integer inputData,
      Boolean isActive);
}
