/*
 * Spring configuration for the client: it imports the beans of CommonConfig, scans the client
 * service package for components and adds a RestTemplate bean.
 */
package com.dortavik.notification.client.config;

import com.dortavik.notification.common.config.CommonConfig;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;
import org.springframework.web.client.RestTemplate;

@Import(CommonConfig.class)
@Configuration
@ComponentScan("com.dortavik.notification.client.service")
public class NotificationClientConfig {

  /**
   * Built with the no-argument constructor, so the default message converters and request factory
   * apply.
   */
  @Bean
  public RestTemplate restTemplate() {
    return new RestTemplate();
  }

}
