/*
 * Contract for device registrations keyed by user id and package name: lookups for one or many
 * users, creating and bulk-updating registrations, and disabling one, several or all of a user's
 * registrations.
 */
package com.dortavik.notification.common.service;

import com.dortavik.notification.common.model.UserDeviceRegistration;

import java.util.List;

public interface UserDeviceRegistrationService {

  List<UserDeviceRegistration> getAllRegistrationsForUserIdAndPackageName(String userId, String pkgName);

  List<UserDeviceRegistration> getAllRegistrationsForUserIdsAndPackageName(List<String> users, String pkgName);

  UserDeviceRegistration createNewRegistration(UserDeviceRegistration udr);

  List<UserDeviceRegistration> updateRegistrations(List<UserDeviceRegistration> udrs);

  UserDeviceRegistration disableRegistration(String userId, String registrationId);

  List<UserDeviceRegistration> disableRegistrations(String userId, String packageName);

  /**
   * Overloads the single-id disable with a list of ids and returns nothing, unlike the other two
   * disable methods.
   */
  void disableRegistration(String userId, List<String> registrationIds);
}
