/*
 * Spring service that manages a user's registrations through the JPA repository, disabling a
 * registration by clearing isActive instead of deleting it. Single saves and single disables first
 * look up the row by user and registration id, so registering an existing pair again reactivates
 * it instead of inserting a duplicate. Reads return only active rows, and the list disable runs
 * one bulk JPQL update inside a transaction.
 */
package com.dortavik.notification.engine.service.impl;

import com.dortavik.notification.engine.model.Registration;
import com.dortavik.notification.engine.repository.RegistrationMySQLRepository;
import com.dortavik.notification.engine.service.RegistrationService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class RegistrationServiceImpl implements RegistrationService {

    @Autowired
    private RegistrationMySQLRepository registrationMySQLRepository;

    @Override
    public List<String> getAllRegistrationIdsForUserId(String userId) {
        return registrationMySQLRepository.findRegistrationIdsByUserId(userId);
    }

    @Override
    public List<Registration> getAllRegistrationsForUserId(String userId) {
        return registrationMySQLRepository.findByUserIdAndIsActiveIsTrue(userId);
    }

    @Override
    public List<Registration> getAllRegistrationsForUserIdAndPackageName(String userId, String packageName) {
        return registrationMySQLRepository.findByUserIdAndPackageNameAndIsActiveIsTrue(userId, packageName);
    }

    @Override
    public Registration saveRegistration(Registration registration) {
        // When a row exists it wins over the passed object: no other field is copied from the
        // argument, and the row is only set active and saved if it was inactive.
        Registration existingRegistration = registrationMySQLRepository
                .findByUserIdAndRegistrationId(registration.getUserId(), registration.getRegistrationId());
        if (null != existingRegistration) {
            if (false == existingRegistration.getIsActive()) {
                existingRegistration.setIsActive(true);
                registrationMySQLRepository.save(existingRegistration);
            }
            return existingRegistration;
        }

        return registrationMySQLRepository.save(registration);
    }

    @Override
    public List<Registration> saveRegistration(List<Registration> registrations) {
        // Bulk save with no lookup of existing rows, so duplicate pairs are not merged here.
        return registrationMySQLRepository.save(registrations);
    }


    @Override
    public Registration disableRegistration(String userId, String registrationId) {
        Registration existingRegistration = registrationMySQLRepository
                .findByUserIdAndRegistrationId(userId, registrationId);
        if (null != existingRegistration) {
            if (true == existingRegistration.getIsActive()) {
                existingRegistration.setIsActive(false);
                registrationMySQLRepository.save(existingRegistration);
            }
            return existingRegistration;
        }

        // Null means no registration matched this user and id.
        return null;
    }

    @Override
    @Transactional
    public void disableRegistration(String userId, List<String> registrationIds) {
        // Sets every listed id of the user inactive in one statement; ids with no matching row are
        // ignored, and the transaction is required by the modifying query.
        registrationMySQLRepository.updateRegistrationStatus(userId, registrationIds, false);
    }
}
