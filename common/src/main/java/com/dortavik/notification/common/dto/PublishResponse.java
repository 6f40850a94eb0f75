/*
 * Records which SMS sender published a message, when, and its response, and orders records by
 * publish time.
 */
package com.dortavik.notification.common.dto;

import com.dortavik.notification.common.enums.SmsSender;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;

import org.joda.time.DateTime;

@NoArgsConstructor
@AllArgsConstructor
@Getter
public class PublishResponse implements Comparable<PublishResponse>{
  private SmsSender smsSender;
  private DateTime publishedTimestamp;
  private String response;

  /**
   * Orders by epoch millis, earliest first: 1000 against 2000 gives -1, equal instants give 0; a
   * null timestamp throws.
   */
  @Override
  public int compareTo(PublishResponse other) {
    if(this.publishedTimestamp.getMillis() == other.getPublishedTimestamp().getMillis()) {
      return 0;
    }
    if (this.publishedTimestamp.getMillis() > other.getPublishedTimestamp().getMillis()) {
      return 1;
    }
    return -1;
  }
}
