/*
 * Relational entity mapped to the calling_client_details table, pairing a client name with a
 * callback API value; Lombok supplies accessors, both constructors and toString.
 */
package com.dortavik.notification.common.model;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@Entity
@Table(name = "calling_client_details")
@Getter
@Setter
@AllArgsConstructor
@NoArgsConstructor
@ToString
public class CallingClientDetails {

  @Id
  @GeneratedValue(strategy = GenerationType.IDENTITY)
  private Long id;

  @Column(name = "client_name")
  private String clientName;

  @Column(name = "call_back_api")
  private String callBackApi;
}
