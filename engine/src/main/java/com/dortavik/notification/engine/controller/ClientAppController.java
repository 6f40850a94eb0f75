/*
 * Exposes one POST /apps endpoint: the ClientApp bound from the JSON body is passed to
 * ClientAppService, and the service's result is returned as the response body.
 */
package com.dortavik.notification.engine.controller;

import com.dortavik.notification.common.model.ClientApp;
import com.dortavik.notification.engine.service.ClientAppService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value = "/apps")
public class ClientAppController {

    @Autowired
    private ClientAppService clientAppService;

    /**
     * No validation happens here; the body is forwarded exactly as received.
     */
    @RequestMapping(method = RequestMethod.POST)
    public ClientApp saveClientApp(@RequestBody ClientApp clientApp) {
        return this.clientAppService.saveClientApp(clientApp);
    }

}
