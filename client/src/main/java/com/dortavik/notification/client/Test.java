/*
 * Builds a Spring context from the client configuration, takes the NotificationService bean from
 * it and hands that bean one push message addressed to a single user.
 */
package com.dortavik.notification.client;

import com.dortavik.notification.client.config.NotificationClientConfig;
import com.dortavik.notification.client.service.NotificationService;
import com.dortavik.notification.common.dto.PushMessage;

import java.util.Arrays;

import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

public class Test {

  public static void main(String[] args) {
    ApplicationContext context = new AnnotationConfigApplicationContext(NotificationClientConfig.class);

    // Lookup by type works only when exactly one NotificationService bean is present in the
    // context; otherwise Spring throws.
    NotificationService service = context.getBean(NotificationService.class);

    PushMessage pushMessage = new PushMessage();
    pushMessage.setUsers(Arrays.asList("testuser"));
    pushMessage.setMessage("Hello Testuser");
    pushMessage.setPackageName("com.dortavik.sample");
    service.send(pushMessage);
  }

}
