package com.dortavik.notification.common.repository;

import com.dortavik.notification.common.model.OneTimePassword;

import java.time.Instant;

import org.springframework.data.jpa.repository.JpaRepository;

public interface OneTimePasswordRepository extends JpaRepository<OneTimePassword, String> {

    /**
     * Newest active, unverified OTP whose expiry is at or after now; null if none. Parameters bind
     * by position, so serviceId fills ServiceName.
     */
    OneTimePassword findTopByMobileNumberAndServiceNameAndVerificationTimestampIsNullAndExpiryTimestampGreaterThanEqualAndIsActiveIsTrueOrderByLastUpdatedDateDesc(String mobileNumber, String serviceId, Instant now);

}
