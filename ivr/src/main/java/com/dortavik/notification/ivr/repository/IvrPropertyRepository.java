/*
 * Reads IVR settings by name as a list; CallReportJob, for one, uses the first row or a default
 * when the list is empty.
 */
package com.dortavik.notification.ivr.repository;

import com.dortavik.notification.ivr.enums.IvrPropertyName;
import com.dortavik.notification.ivr.model.IvrProperty;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;

public interface IvrPropertyRepository extends JpaRepository<IvrProperty, Long> {

  List<IvrProperty> findByVariableName(IvrPropertyName variableName);
}
