/*
 * Stores response text as rows of response_dump, one string per row under a database-generated
 * key, with accessors written by hand rather than by Lombok.
 */
package com.dortavik.notification.common.model;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.AllArgsConstructor;
import lombok.NoArgsConstructor;
import lombok.ToString;

@Entity
@Table(name = "response_dump")
@AllArgsConstructor
@NoArgsConstructor
@ToString
public class ResponseDump {
  @Id
  @GeneratedValue(strategy = GenerationType.IDENTITY)
  private Long id;

  /**
   * TEXT lets a stored dump run past the default string column length.
   */
  @Column(name = "dump_data", columnDefinition = "TEXT")
  public String data;

  public Long getId() {
    return id;
  }

  public String getData() {
    return data;
  }

  public void setId(Long id) {
    this.id = id;
  }

  public void setData(String data) {
    this.data = data;
  }
}
