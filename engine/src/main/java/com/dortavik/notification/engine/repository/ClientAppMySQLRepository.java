/*
 * Spring Data JPA repository that gives create, read, update and delete access to ClientApp rows
 * keyed by a String id.
 */
package com.dortavik.notification.engine.repository;

import com.dortavik.notification.common.model.ClientApp;

import org.springframework.data.jpa.repository.JpaRepository;

public interface ClientAppMySQLRepository extends JpaRepository<ClientApp, String> {

}
