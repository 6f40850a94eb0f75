/*
 * Sets up MongoDB for Spring Data from one URI property, parsed once after injection; the database
 * name and the client both come from that parsed URI.
 */
package com.dortavik.notification.common.config;

import com.mongodb.Mongo;
import com.mongodb.MongoClient;
import com.mongodb.MongoClientURI;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Configuration;
import org.springframework.data.mongodb.config.AbstractMongoConfiguration;
import org.springframework.data.mongodb.config.EnableMongoAuditing;
import org.springframework.data.mongodb.repository.config.EnableMongoRepositories;

@Configuration
@EnableMongoAuditing
@EnableMongoRepositories(basePackages = "com.dortavik.notification.common.repository.mongo")
public class MongoConfig extends AbstractMongoConfiguration {

  @Value("${notification.mongodb.uri}")
  private String mongoURI;

  /**
   * Static and shared by every instance; getDatabaseName and mongo need postConstruct to have run
   * first, or they hit a null.
   */
  private static MongoClientURI mongoClientURI;

  @PostConstruct
  private void postConstruct() {
    mongoClientURI = new MongoClientURI(mongoURI);
  }

  @Override
  protected String getDatabaseName() {
    return mongoClientURI.getDatabase();
  }

  @Override
  public Mongo mongo() throws Exception {
    // Each call opens a new client.
    return new MongoClient(mongoClientURI);
  }
}
