/*
 * Builds the engine's JPA stack from notification.mysql properties: a pooled MySQL DataSource, a
 * Hibernate entity manager factory over that pool, and a transaction manager tied to the factory.
 * The repositories in the engine repository package run through this factory and manager, and the
 * factory maps the entity classes of both model packages.
 */
package com.dortavik.notification.engine.config;

import com.mchange.v2.c3p0.ComboPooledDataSource;
import com.mysql.cj.jdbc.Driver;

import java.beans.PropertyVetoException;

import javax.persistence.EntityManagerFactory;
import javax.sql.DataSource;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.data.jpa.repository.config.EnableJpaRepositories;
import org.springframework.orm.jpa.JpaTransactionManager;
import org.springframework.orm.jpa.LocalContainerEntityManagerFactoryBean;
import org.springframework.orm.jpa.vendor.HibernateJpaVendorAdapter;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.annotation.EnableTransactionManagement;

/**
 * The engine's own database config, on the same notification.mysql settings as common's: its
 * repositories, with the entities of the engine and of common.
 */
@Configuration
@EnableTransactionManagement
@EnableJpaRepositories("com.dortavik.notification.engine.repository")
public class DatabaseConfig {

    @Value("jdbc:mysql://${notification.mysql.hostname}:${notification.mysql.port}/${notification.mysql.db}")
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
        // Each connection is checked before it is handed out, so broken connections are replaced,
        // at the cost of one check per checkout.
        dataSource.setTestConnectionOnCheckout(true);
        return dataSource;
    }

    @Bean
    public LocalContainerEntityManagerFactoryBean entityManagerFactory() throws PropertyVetoException {
        HibernateJpaVendorAdapter vendorAdapter = new HibernateJpaVendorAdapter();
        // Hibernate changes the schema at startup to match the scanned entities.
        vendorAdapter.setGenerateDdl(true);
        vendorAdapter.setShowSql(showSql);

        LocalContainerEntityManagerFactoryBean factory = new LocalContainerEntityManagerFactoryBean();
        factory.setJpaVendorAdapter(vendorAdapter);
        factory.setPackagesToScan("com.dortavik.notification.engine.model",
                "com.dortavik.notification.common.model");
        // In a @Configuration class this call returns the singleton DataSource bean, not a second
        // pool.
        factory.setDataSource(dataSource());
        return factory;
    }

    @Bean
    public PlatformTransactionManager transactionManager(EntityManagerFactory entityManagerFactory) {
        return new JpaTransactionManager(entityManagerFactory);
    }
}
