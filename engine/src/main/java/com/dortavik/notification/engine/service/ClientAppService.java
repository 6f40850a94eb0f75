/*
 * Service contract for looking up a ClientApp by package name and saving one.
 */
package com.dortavik.notification.engine.service;

import com.dortavik.notification.common.model.ClientApp;

public interface ClientAppService {
    ClientApp getClientAppForPackageName(String packageName);
    ClientApp saveClientApp(ClientApp clientApp);
}
