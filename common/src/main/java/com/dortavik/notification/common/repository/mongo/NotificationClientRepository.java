/*
 * MongoDB repository for NotificationClient documents with String ids.
 */
package com.dortavik.notification.common.repository.mongo;

import com.dortavik.notification.common.model.mongo.NotificationClient;

import org.springframework.data.mongodb.repository.MongoRepository;

public interface NotificationClientRepository extends MongoRepository<NotificationClient, String> {

    /**
     * Single lookup by client code; null when absent.
     */
    NotificationClient findByClientCode(String clientCode);
}
