package com.dortavik.notification.common.config;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.datatype.joda.JodaModule;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.support.PropertySourcesPlaceholderConfigurer;
import org.springframework.core.io.Resource;
import org.springframework.core.io.support.PathMatchingResourcePatternResolver;
import org.springframework.core.io.support.ResourcePatternResolver;

@Configuration
public class CommonConfig {

  @Bean
  static PropertySourcesPlaceholderConfigurer configurer() throws IOException {

    PropertySourcesPlaceholderConfigurer configurer = new PropertySourcesPlaceholderConfigurer();
    ResourcePatternResolver resolver = new PathMatchingResourcePatternResolver();

    String profile = System.getProperty("spring.profiles.active");
    // Without -Dspring.profiles.active, the "local" classpath folder is used.
    profile = null == profile ? "local" : profile;

    List<Resource> resources = new ArrayList<>();

    // For the same key, later locations override earlier ones, so profile files on the classpath
    // win. If a lookup under /etc/dortavik throws, the files gathered before it are used, and the
    // profile files on the classpath are still read.
    try {
      resources.addAll(Arrays.asList(resolver.getResources("file:/etc/dortavik/*.properties")));
      resources.addAll(Arrays.asList(resolver.getResources("file:/etc/dortavik/*/*.properties")));
    } catch (IOException e) {}
    resources.addAll(Arrays.asList(resolver.getResources(String.format("classpath*:%s/*.properties", profile))));

    configurer.setLocations(resources.toArray(new Resource[resources.size()]));
    // Unresolved placeholders stay as literal text instead of stopping startup.
    configurer.setIgnoreUnresolvablePlaceholders(true);
    // Runs after configurers with a lower order value.
    configurer.setOrder(999);

    return configurer;
  }

  /**
   * The Joda module lets Joda DateTime fields be serialized and read.
   */
  @Bean
  ObjectMapper objectMapper() {
    ObjectMapper mapper = new ObjectMapper();
    mapper.registerModule(new JodaModule());
    return mapper;
  }
}
