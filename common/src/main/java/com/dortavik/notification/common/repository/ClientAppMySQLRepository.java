/*
 * JPA repository for ClientApp entities with String ids, adding no queries of its own.
 */
package com.dortavik.notification.common.repository;

import com.dortavik.notification.common.model.ClientApp;

import org.springframework.data.jpa.repository.JpaRepository;

public interface ClientAppMySQLRepository extends JpaRepository<ClientApp, String>{

}
