/*
 * Manages notification client records in NotificationClientRepository, keyed by client code.
 * addClient first looks the code up through getByClientCode and rejects an existing one, then
 * saves a new client with fixed soft and hard limits and the given users. addResponsibleUser also
 * starts from getByClientCode, returns null for an unknown code, and saves the client only when
 * the user is new.
 */
package com.dortavik.notification.common.service.impl;

import com.dortavik.notification.common.dto.ClientLimit;
import com.dortavik.notification.common.model.mongo.NotificationClient;
import com.dortavik.notification.common.repository.mongo.NotificationClientRepository;
import com.dortavik.notification.common.service.NotificationClientService;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class NotificationClientServiceImpl implements NotificationClientService {

  private static final Logger log = LoggerFactory.getLogger(NotificationClientServiceImpl.class);

  @Autowired
  private NotificationClientRepository clientRepository;

  @Override
  public NotificationClient getByClientCode(String clientCode) {
    return clientRepository.findByClientCode(clientCode);
  }

  @Override
  public String addClient(String clientCode, List<String> responsibleUsers) throws Exception {
    NotificationClient existingClient = getByClientCode(clientCode);
    if(null != existingClient) {
      // A duplicate code surfaces as a plain Exception carrying this message, which the interface
      // declares with throws Exception.
      throw new Exception("Client already exists.");
    }

    NotificationClient client = new NotificationClient();
    client.setClientCode(clientCode);
    // New clients get a soft limit with 5000 and a hard limit with 10000 as the middle ClientLimit
    // argument, and zeros in the other two positions.
    client.setSoftLimit(new ClientLimit(0, 5000, 0));
    client.setHardLimit(new ClientLimit(0, 10000, 0));
    client.setResponsibleUsers(responsibleUsers);
    client = clientRepository.save(client);
    return "Created client " + client.getClientCode();
  }

  @Override
  public NotificationClient addResponsibleUser(String clientCode, String user) {
    NotificationClient client = getByClientCode(clientCode);
    if(null == client) {
      log.info("{} does not exist", clientCode);
      return null;
    }
    List<String> responsibleUsers = client.getResponsibleUsers();
    // A user already in the list is not added again, and the client is returned without being
    // saved.
    if(responsibleUsers.contains(user)) {
      log.info("{} user already exists", user);
      return client;
    }
    responsibleUsers.add(user);
    return clientRepository.save(client);
  }
}
