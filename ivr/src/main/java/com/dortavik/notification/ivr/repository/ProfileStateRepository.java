/*
 * Lists a profile's states for one language, filtered by the active flag; Spring Data derives the
 * query from the method name.
 */
package com.dortavik.notification.ivr.repository;

import com.dortavik.notification.ivr.model.ProfileState;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;

public interface ProfileStateRepository extends JpaRepository<ProfileState, Long> {

  List<ProfileState> findByProfileCodeAndLanguageAndIsActive(String profileCode, String language,
      Boolean isActive);
}
