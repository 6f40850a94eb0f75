/*
 * Contract for reading a profile-scoped property as a string or integer, with a default the caller
 * supplies for when no property is found.
 */
package com.dortavik.notification.common.service;

import com.dortavik.notification.common.enums.PropertyName;

public interface PropertyService {

  String getStringValue(String profile, PropertyName variableName, String defaultValue);

  Integer getIntegerValue(String profile, PropertyName variableName, Integer defaultValue);
}
