package com.dortavik.notification.engine.config;

import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;
import org.springframework.web.servlet.config.annotation.EnableWebMvc;

/**
 * The engine web app: its settings, crons and database, controllers and services.
 */
@Configuration
@EnableWebMvc
@Import({CommonConfig.class, JobConfig.class, DatabaseConfig.class})
@ComponentScan({"com.dortavik.notification.engine.controller", "com.dortavik.notification.engine.service"})
public class WebConfig {
}
