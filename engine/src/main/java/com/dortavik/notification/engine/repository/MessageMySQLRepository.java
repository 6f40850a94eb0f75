/*
 * Spring Data JPA repository for Message rows, with derived queries that select the messages due
 * now and delete the expired ones.
 */
package com.dortavik.notification.engine.repository;

import com.dortavik.notification.engine.model.Message;

import java.time.Instant;
import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;

public interface MessageMySQLRepository extends JpaRepository<Message, String> {
    List<Message> findByTriggerDateLessThanEqualAndExpiryDateGreaterThanAndIsActiveIsTrue(Instant now, Instant then);
    List<Message> deleteByExpiryDateLessThan(Instant now);
}
