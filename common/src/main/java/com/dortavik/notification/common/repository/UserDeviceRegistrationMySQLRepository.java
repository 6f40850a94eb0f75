/*
 * Reads and toggles the active flag of user device registrations. JPQL queries collect a user's
 * active registration ids, and two bulk updates set isActive for one registration id or for a list
 * of them. Derived finders return whole registration rows, filtered by user, package name and
 * active flag.
 */
package com.dortavik.notification.common.repository;

import com.dortavik.notification.common.model.UserDeviceRegistration;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Modifying;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;

/**
 * UserDeviceRegistration repository backed by MySQL.
 */
public interface UserDeviceRegistrationMySQLRepository extends JpaRepository<UserDeviceRegistration, String> {

    /**
     * DISTINCT keeps one copy of a registration id that appears on several active rows of the same
     * user; no rows gives an empty list.
     */
    @Query("SELECT DISTINCT(registrationId) FROM UserDeviceRegistration WHERE userId = :userId AND isActive = 1")
    List<String> findRegistrationIdsByUserId(@Param("userId") String userId);

    /**
     * Bulk update: entities already loaded in the persistence context keep their old isActive
     * value.
     */
    @Modifying
    @Query("UPDATE UserDeviceRegistration SET isActive = :isActive WHERE userId = :userId AND registrationId = :registrationId")
    void updateRegistrationStatus(@Param("userId") String userId,
            @Param("registrationId") String registrationId, @Param("isActive") Boolean isActive);

    /**
     * List form: one statement updates every listed id of this user; rows of other users with the
     * same ids stay unchanged.
     */
    @Modifying
    @Query("UPDATE UserDeviceRegistration SET isActive = :isActive WHERE userId = :userId AND registrationId IN :registrationIds")
    void updateRegistrationStatus(@Param("userId") String userId,
            @Param("registrationIds") List<String> registrationIds, @Param("isActive") Boolean isActive);

    /**
     * Ignores the active flag; null when no row has this user and id pair.
     */
    UserDeviceRegistration findByUserIdAndRegistrationId(String userId, String registrationId);

    /**
     * Unlike the pair lookup above, only active rows are returned.
     */
    List<UserDeviceRegistration> findByUserIdAndIsActiveIsTrue(String userId);

    /**
     * Narrows the active rows to one package name.
     */
    List<UserDeviceRegistration> findByUserIdAndPackageNameAndIsActiveIsTrue(String userId, String packageName);

    /**
     * Multi-user form: a row matches when its userId is any entry of userIds.
     */
    List<UserDeviceRegistration> findByUserIdInAndPackageNameAndIsActiveIsTrue(List<String> userIds, String packageName);
}
