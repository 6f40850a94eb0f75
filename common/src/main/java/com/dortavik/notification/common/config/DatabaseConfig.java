/*
 * Spring configuration that sets up MySQL access: it builds a c3p0 connection pool from the
 * notification.mysql properties, hands the pool to a Hibernate-backed JPA entity manager factory
 * that scans the common and ivr model packages, and wraps that factory in a JPA transaction
 * manager. The repositories and services of the common and ivr packages are built on these beans.
 * Each bean method calls the one before it, so the chain runs dataSource, then
 * entityManagerFactory, then transactionManager.
 */
package com.dortavik.notification.common.config;

import com.mchange.v2.c3p0.ComboPooledDataSource;
import com.mysql.cj.jdbc.Driver;

import java.beans.PropertyVetoException;

import javax.persistence.EntityManagerFactory;
import javax.sql.DataSource;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;
import org.springframework.data.jpa.repository.config.EnableJpaRepositories;
import org.springframework.orm.jpa.JpaTransactionManager;
import org.springframework.orm.jpa.LocalContainerEntityManagerFactoryBean;
import org.springframework.orm.jpa.vendor.HibernateJpaVendorAdapter;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.annotation.EnableTransactionManagement;

@Configuration
@EnableTransactionManagement
@EnableJpaRepositories({"com.dortavik.notification.common.repository",
    "com.dortavik.notification.ivr.repository"})
@ComponentScan({"com.dortavik.notification.common.service", "com.dortavik.notification.ivr.service"})
public class DatabaseConfig {

  @Value("jdbc:mysql://${notification.mysql.hostname}:${notification.mysql.port}/${notification"
      + ".mysql.db}")
  private String mysqlURL;

  @Value("${notification.mysql.username}")
  private String mysqlUsername;

  @Value("${notification.mysql.password}")
  private String mysqlPassword;

  @Value("${notification.mysql.minpoolsize}")
  private Integer mysqlMinPoolSize;

  @Value("${notification.mysql.maxpoolsize}")
  private Integer mysqlMaxPoolSize;

  @Value("${notification.mysql.maxstatements}")
  private Integer mysqlMaxStatements;

  @Value("${notification.mysql.showsql}")
  private Boolean showSql;


  @Bean
  public DataSource dataSource() throws PropertyVetoException {
    ComboPooledDataSource dataSource = new ComboPooledDataSource();
    dataSource.setDriverClass(Driver.class.getName());
    dataSource.setJdbcUrl(mysqlURL);
    dataSource.setUser(mysqlUsername);
    dataSource.setPassword(mysqlPassword);
    dataSource.setMaxPoolSize(mysqlMaxPoolSize);
    dataSource.setMinPoolSize(mysqlMinPoolSize);
    dataSource.setMaxStatements(mysqlMaxStatements);
    // Each connection is checked before it is handed out, so dropped connections are caught at the
    // cost of a test per checkout.
    dataSource.setTestConnectionOnCheckout(true);
    return dataSource;
  }

  @Bean
  public EntityManagerFactory entityManagerFactory() throws PropertyVetoException {


    HibernateJpaVendorAdapter vendorAdapter = new HibernateJpaVendorAdapter();
    // Hibernate updates the schema from the scanned entity classes at startup.
    vendorAdapter.setGenerateDdl(true);
    vendorAdapter.setShowSql(showSql);

    LocalContainerEntityManagerFactoryBean factory = new LocalContainerEntityManagerFactoryBean();
    factory.setJpaVendorAdapter(vendorAdapter);
    factory
        .setPackagesToScan("com.dortavik.notification.common.model",
            "com.dortavik.notification.ivr.model");
    // In a @Configuration class this call goes through Spring's proxy and returns the single pool
    // bean instead of building a second pool.
    factory.setDataSource(dataSource());
    // The factory bean is built by hand rather than registered with Spring, so it must be
    // initialised here or getObject has no factory to return.
    factory.afterPropertiesSet();

    return factory.getObject();
  }

  @Bean
  public PlatformTransactionManager transactionManager() throws PropertyVetoException {


    JpaTransactionManager txManager = new JpaTransactionManager();
    txManager.setEntityManagerFactory(entityManagerFactory());
    return txManager;
  }

}
