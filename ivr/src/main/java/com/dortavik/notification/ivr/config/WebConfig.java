package com.dortavik.notification.ivr.config;

import com.dortavik.notification.common.config.CommonConfig;
import com.dortavik.notification.common.config.DatabaseConfig;
import com.dortavik.notification.common.config.MongoConfig;
import com.dortavik.notification.ivr.job.CallReportJob;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;
import org.springframework.scheduling.annotation.EnableScheduling;
import org.springframework.scheduling.quartz.SchedulerFactoryBean;
import org.springframework.web.client.RestTemplate;
import org.springframework.web.servlet.config.annotation.EnableWebMvc;

/**
 * The IVR web app on common's configs. Only the controllers are scanned here (DatabaseConfig
 * scans the services): the IVR entities carry @Repository.
 */
@Configuration
@EnableWebMvc
@EnableScheduling
@Import({CommonConfig.class, DatabaseConfig.class, MongoConfig.class, PropertiesConfig.class})
@ComponentScan("com.dortavik.notification.ivr.controller")
public class WebConfig {

  @Bean
  public RestTemplate restTemplate() {
    return new RestTemplate();
  }

  /**
   * Runs the ScheduledJob of each call attempt at its time.
   */
  @Bean
  public SchedulerFactoryBean scheduler() {
    return new SchedulerFactoryBean();
  }

  @Bean
  public CallReportJob callReportJob() {
    return new CallReportJob();
  }
}
