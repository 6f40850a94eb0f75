/*
 * Contract for looking up a client app by package name and saving client apps.
 */
package com.dortavik.notification.common.service;

import com.dortavik.notification.common.model.ClientApp;

public interface ClientAppService {
  ClientApp getClientAppForPackageName(String packageName);

  ClientApp saveClientApp(ClientApp clientApp);
}
