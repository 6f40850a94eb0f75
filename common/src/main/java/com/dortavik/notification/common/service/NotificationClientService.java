/*
 * Contract for finding a notification client by code, creating a client with responsible users,
 * and adding one responsible user to it.
 */
package com.dortavik.notification.common.service;

import com.dortavik.notification.common.model.mongo.NotificationClient;

import java.util.List;

public interface NotificationClientService {
  NotificationClient getByClientCode(String clientCode);

  String addClient(String clientCode, List<String> users) throws Exception;

  NotificationClient addResponsibleUser(String clientCode, String user);
}
