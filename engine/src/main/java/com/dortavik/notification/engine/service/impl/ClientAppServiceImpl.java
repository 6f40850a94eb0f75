/*
 * Spring service that passes client app lookups and saves straight to the JPA repository, using
 * the package name as the entity's primary key.
 */
package com.dortavik.notification.engine.service.impl;

import com.dortavik.notification.common.model.ClientApp;
import com.dortavik.notification.engine.repository.ClientAppMySQLRepository;
import com.dortavik.notification.engine.service.ClientAppService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ClientAppServiceImpl implements ClientAppService {

    @Autowired
    private ClientAppMySQLRepository clientAppMySQLRepository;

    @Override
    public ClientApp getClientAppForPackageName(String packageName) {
        // findOne returns null when no client app has this package name as its id.
        return clientAppMySQLRepository.findOne(packageName);
    }

    @Override
    public ClientApp saveClientApp(ClientApp clientApp) {
        return clientAppMySQLRepository.save(clientApp);
    }
}
