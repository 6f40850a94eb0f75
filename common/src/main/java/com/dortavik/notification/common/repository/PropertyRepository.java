/*
 * JPA repository for Property rows, looked up by variable name and Spring profile.
 */
package com.dortavik.notification.common.repository;

import com.dortavik.notification.common.enums.PropertyName;
import com.dortavik.notification.common.model.Property;

import org.springframework.data.jpa.repository.JpaRepository;

public interface PropertyRepository extends JpaRepository<Property, Long> {

	/**
	 * Matches only rows flagged active, so an inactive row with the same name and profile is
	 * ignored; null when none is active.
	 */
	Property findByVariableNameAndSpringProfileAndIsActiveTrue(PropertyName variableName, String springProfile);

}
