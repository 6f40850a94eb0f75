/*
 * Supplies shared infrastructure beans: a placeholder configurer that loads every .properties file
 * found under a classpath folder named after the active profile, and a plain RestTemplate for
 * outbound HTTP calls.
 */
package com.dortavik.notification.engine.config;

import java.io.IOException;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.support.PropertySourcesPlaceholderConfigurer;
import org.springframework.core.io.Resource;
import org.springframework.core.io.support.PathMatchingResourcePatternResolver;
import org.springframework.core.io.support.ResourcePatternResolver;
import org.springframework.web.client.RestTemplate;

@Configuration
public class CommonConfig {

    @Bean
    static PropertySourcesPlaceholderConfigurer configurer() throws IOException {
        PropertySourcesPlaceholderConfigurer configurer = new PropertySourcesPlaceholderConfigurer();
        ResourcePatternResolver resourceResolver = new PathMatchingResourcePatternResolver();
        String profile = System.getProperty("spring.profiles.active");
        profile = (null == profile) ? "local" : profile;
        Resource[] resources = resourceResolver.getResources(String.format("classpath*:%s/*.properties", profile));
        configurer.setLocations(resources);
        return configurer;
    }

    @Bean
    public RestTemplate restTemplate() {
        return new RestTemplate();
    }

}
