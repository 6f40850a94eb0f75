/*
 * Manages device registrations per user and package, using an active flag in place of deleting
 * rows. Registrations are looked up by user and registration id. Creating one reuses a matching
 * row and reactivates it if needed. Disabling flips the flag, either row by row through save or in
 * bulk through a repository update.
 */
package com.dortavik.notification.common.service.impl;

import com.dortavik.notification.common.model.UserDeviceRegistration;
import com.dortavik.notification.common.repository.UserDeviceRegistrationMySQLRepository;
import com.dortavik.notification.common.service.UserDeviceRegistrationService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.CollectionUtils;

@Service
public class UserDeviceRegistrationServiceImpl implements UserDeviceRegistrationService {

	@Autowired
	private UserDeviceRegistrationMySQLRepository userDeviceRegistrationMySQLRepository;

	@Override
	public List<UserDeviceRegistration> getAllRegistrationsForUserIdAndPackageName(String userId, String packageName) {
		return userDeviceRegistrationMySQLRepository.findByUserIdAndPackageNameAndIsActiveIsTrue(userId, packageName);
	}

	@Override
	public List<UserDeviceRegistration> getAllRegistrationsForUserIdsAndPackageName(List<String> userIds, String packageName){
		return userDeviceRegistrationMySQLRepository.findByUserIdInAndPackageNameAndIsActiveIsTrue(userIds, packageName);
	}

	@Override
	public UserDeviceRegistration createNewRegistration(UserDeviceRegistration registration) {
		UserDeviceRegistration existingRegistration = userDeviceRegistrationMySQLRepository
				.findByUserIdAndRegistrationId(registration.getUserId(), registration.getRegistrationId());
		// When a row exists for this user and registration id, the incoming object is not saved
		// and its other fields are dropped. The stored row is returned, and it is written only if
		// it had to be reactivated.
		if (null != existingRegistration) {
			if (!existingRegistration.getIsActive()) {
				existingRegistration.setIsActive(true);
				userDeviceRegistrationMySQLRepository.save(existingRegistration);
			}
			return existingRegistration;
		} else {
			return userDeviceRegistrationMySQLRepository.save(registration);
		}
	}

	@Override
	public List<UserDeviceRegistration> updateRegistrations(List<UserDeviceRegistration> registrations) {
		return userDeviceRegistrationMySQLRepository.save(registrations);
	}

	@Override
	public UserDeviceRegistration disableRegistration(String userId, String registrationId) {
		UserDeviceRegistration existingRegistration = userDeviceRegistrationMySQLRepository
				.findByUserIdAndRegistrationId(userId, registrationId);
		// Returns null when no row matches; the save happens only when the row was still active.
		if (null != existingRegistration) {
			if (existingRegistration.getIsActive()) {
				existingRegistration.setIsActive(false);
				userDeviceRegistrationMySQLRepository.save(existingRegistration);
			}
			return existingRegistration;
		}
		return null;
	}

	@Override
	public List<UserDeviceRegistration> disableRegistrations(String userId, String packageName) {
		List<UserDeviceRegistration> existingRegistrations = userDeviceRegistrationMySQLRepository
				.findByUserIdAndPackageNameAndIsActiveIsTrue(userId, packageName);
		if (!CollectionUtils.isEmpty(existingRegistrations)) {
			for(UserDeviceRegistration existingRegistration : existingRegistrations){
				existingRegistration.setIsActive(false);
			}
		}

		// The fetched list, which may be empty, is passed to save as a whole, so all disabled rows
		// are written in one call.
		return userDeviceRegistrationMySQLRepository.save(existingRegistrations);
	}

	@Override
	@Transactional
	public void disableRegistration(String userId, List<String> registrationIds) {
		// Runs as one repository update inside a transaction, so no entities are loaded here.
		userDeviceRegistrationMySQLRepository.updateRegistrationStatus(userId, registrationIds, false);
	}
}
