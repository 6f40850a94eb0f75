/*
 * JPA entity for the ivr_call_exemption table, holding one contact number per row under a
 * database-generated identity id.
 */
package com.dortavik.notification.ivr.model;

import java.beans.ConstructorProperties;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

import org.springframework.stereotype.Repository;

@Entity
@Table(name = "ivr_call_exemption")
@Repository
public class IvrCallExemption {
  /**
   * model class maintaining exempted callers
   *
   */

  @Id
  @GeneratedValue(strategy = GenerationType.IDENTITY)
  private Long id;

  /**
   * Mapped to contact_no; IvrCallExemptionRepository finds rows by this value through
   * findTop1ByContactNo.
   */
  @Column(name = "contact_no")
  private String contactNo;

  public Long getId() {
    return id;
  }

  public String getContactNo() {
    return contactNo;
  }

  public void setId(Long id) {
    this.id = id;
  }

  public void setContactNo(String contactNo) {
    this.contactNo = contactNo;
  }

  /**
   * ConstructorProperties names the arguments id and contactNo so bean tools can match properties
   * to this constructor.
   */
  @ConstructorProperties({"id", "contactNo"})
  public IvrCallExemption(Long id, String contactNo) {
    super();
    this.id = id;
    this.contactNo = contactNo;
  }

  /**
   * JPA needs this no-argument constructor to create instances for rows loaded from the table.
   */
  public IvrCallExemption() {}


}
