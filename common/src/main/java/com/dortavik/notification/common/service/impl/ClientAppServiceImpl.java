/*
 * Spring service that passes client app lookup and saving straight to ClientAppMySQLRepository,
 * adding no logic of its own.
 */
package com.dortavik.notification.common.service.impl;

import com.dortavik.notification.common.model.ClientApp;
import com.dortavik.notification.common.repository.ClientAppMySQLRepository;
import com.dortavik.notification.common.service.ClientAppService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ClientAppServiceImpl implements ClientAppService {

  @Autowired private ClientAppMySQLRepository clientAppMySQLRepository;

  /**
   * @param packageName
   * @return ClientApp related to the provided package name
   */
  @Override
  public ClientApp getClientAppForPackageName(String packageName) {
    // The package name is passed as the repository id, so this is a lookup by primary key.
    return clientAppMySQLRepository.findOne(packageName);
  }

  /**
   * @param clientApp
   * @return saved ClientApp
   */
  @Override
  public ClientApp saveClientApp(ClientApp clientApp) {
    return clientAppMySQLRepository.save(clientApp);
  }
}
