/*
 * Provides one SQS client bean that can carry large message bodies by storing them in an S3
 * bucket. Credentials, region and bucket name come from properties. The same static credentials
 * and region are used for both the S3 and the SQS client, and both are wrapped in the extended
 * client that callers receive.
 */
package com.dortavik.notification.common.config;

import com.amazon.sqs.javamessaging.AmazonSQSExtendedClient;
import com.amazon.sqs.javamessaging.ExtendedClientConfiguration;
import com.amazonaws.auth.AWSCredentialsProvider;
import com.amazonaws.auth.AWSStaticCredentialsProvider;
import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.AmazonS3ClientBuilder;
import com.amazonaws.services.sqs.AmazonSQS;
import com.amazonaws.services.sqs.AmazonSQSClientBuilder;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class SQSConfig {


  @Value("${aws.accesskey}")
  private String awsAccessKey;

  @Value("${aws.secretkey}")
  private String awsSecretKey;

  @Value("${sqs.region}")
  private String sqsRegion;

  @Value("${s3.bucket.name}")
  private String s3BucketName;

  @Bean
  public AmazonSQS amazonSQSExtendedClient() {
    AWSCredentialsProvider awsCredentialsProvider = new AWSStaticCredentialsProvider(new BasicAWSCredentials(awsAccessKey, awsSecretKey));

    AmazonS3 amazonS3 = AmazonS3ClientBuilder.standard()
        .withCredentials(awsCredentialsProvider)
        .withRegion(sqsRegion)
        .build();
    // Large-payload support makes the extended client put oversized bodies in this bucket and send
    // a pointer to them through the queue instead.
    ExtendedClientConfiguration extendedClientConfig = new ExtendedClientConfiguration()
        .withLargePayloadSupportEnabled(amazonS3, s3BucketName);

    AmazonSQS amazonSQSClient = AmazonSQSClientBuilder.standard()
        .withRegion(sqsRegion)
        .withCredentials(awsCredentialsProvider)
        .build();

    return new AmazonSQSExtendedClient(amazonSQSClient, extendedClientConfig);
  }
}
