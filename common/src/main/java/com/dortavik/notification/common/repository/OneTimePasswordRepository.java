package com.dortavik.notification.common.repository;

import com.dortavik.notification.common.model.OneTimePassword;

import java.time.Instant;

import org.springframework.data.jpa.repository.JpaRepository;

public interface OneTimePasswordRepository extends JpaRepository<OneTimePassword, String> {

    /**
     * Newest active, unverified OTP whose expiry is at or after now; null if none.
     */
    OneTimePassword findTopByMobileNumberAndServiceNameAndVerificationTimestampIsNullAndExpiryTimestampGreaterThanEqualAndIsActiveIsTrueOrderByLastUpdatedDateDesc(String mobileNumber, String serviceName, Instant now);

}
