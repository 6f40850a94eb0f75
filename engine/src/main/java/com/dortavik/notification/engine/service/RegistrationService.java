/*
 * Service contract over a user's registrations: reading active ids or records, optionally by
 * package name, saving one or many, and deactivating one registration or a list of them.
 */
package com.dortavik.notification.engine.service;

import com.dortavik.notification.engine.model.Registration;

import java.util.List;

public interface RegistrationService {
    List<String> getAllRegistrationIdsForUserId(String userId);

    List<Registration> getAllRegistrationsForUserId(String userId);

    List<Registration> getAllRegistrationsForUserIdAndPackageName(String userId, String packageName);

    Registration saveRegistration(Registration registration);

    List<Registration> saveRegistration(List<Registration> registrations);

    Registration disableRegistration(String userId, String registrationId);

    void disableRegistration(String userId, List<String> registrationIds);
}
