package com.dortavik.notification.ivr.repository;

import com.dortavik.notification.ivr.model.IvrCallExemption;

import org.springframework.data.jpa.repository.JpaRepository;

public interface IvrCallExemptionRepository extends JpaRepository<IvrCallExemption, Long> {
  /**
   * findTop1ByContactNo method is used for finding the first matching row from
   * the ivr_call_exemption table
   * 
   * @param contactNo is used for one contact no
   * @return IvrCallExemption
   */
  public IvrCallExemption findTop1ByContactNo(String contactNo);

}
