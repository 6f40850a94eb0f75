package com.dortavik.notification.common.service.impl;

import com.dortavik.notification.common.enums.PropertyName;
import com.dortavik.notification.common.model.Property;
import com.dortavik.notification.common.repository.PropertyRepository;
import com.dortavik.notification.common.service.PropertyService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class PropertyServiceImpl implements PropertyService {

  @Autowired  private PropertyRepository propertyRepository;

  /**
   *
   * @param profile spring profile
   * @param name variable name
   * @param defaultValue returns this variable if variable does not exists corresponding to profile
   *
   * @return If there is a valid property corresponding to the given profile and variable then return
   *     its value else return the default value.
   */
  @Override
  public String getStringValue(String profile, PropertyName name, String defaultValue) {
    // Only an active property for this exact profile and name counts.
    Property property =
        propertyRepository.findByVariableNameAndSpringProfileAndIsActiveTrue(name, profile);
    // Any active match wins, even one with an empty value; the default is used only when no row is
    // found.
    if (null != property) {
      return property.getVariableValue();
    }
    return defaultValue;
  }

  /**
   *
   * @param profile spring profile
   * @param name variable name
   * @param defaultValue returns this variable if variable does not exists corresponding to profile
   *
   * @return If there is a valid property corresponding to the given profile and variable then return
   *     its value else return the default value.
   */
  @Override
  public Integer getIntegerValue(String profile, PropertyName name, Integer defaultValue) {
    Property property =
        propertyRepository.findByVariableNameAndSpringProfileAndIsActiveTrue(name, profile);
    if (null != property) {
      // A stored value that is not an integer throws NumberFormatException; the default does not
      // cover that case.
      return Integer.valueOf(property.getVariableValue());
    }
    return defaultValue;
  }
}
