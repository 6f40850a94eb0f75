/*
 * Spring Data JPA repository for Registration rows, combining JPQL queries that read or flip the
 * isActive flag by user and registration id with derived finders filtered by user, package name
 * and active state.
 */
package com.dortavik.notification.engine.repository;

import com.dortavik.notification.engine.model.Registration;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Modifying;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;

public interface RegistrationMySQLRepository extends JpaRepository<Registration, String> {
    /**
     * Returns each active registration id of the user once, even if several rows share it; an
     * unknown user gives an empty list.
     */
    @Query("SELECT DISTINCT(registrationId) FROM Registration WHERE userId = :userId AND isActive = 1")
    List<String> findRegistrationIdsByUserId(@Param("userId") String userId);

    /**
     * As a modifying query it must run inside an active transaction, and it writes straight to the
     * table without loading entities.
     */
    @Modifying
    @Query("UPDATE Registration SET isActive = :isActive WHERE userId = :userId AND registrationId = :registrationId")
    void updateRegistrationStatus(@Param("userId") String userId,
                                  @Param("registrationId") String registrationId,
                                  @Param("isActive") Boolean isActive);

    @Modifying
    @Query("UPDATE Registration SET isActive = :isActive WHERE userId = :userId AND registrationId IN :registrationIds")
    void updateRegistrationStatus(@Param("userId") String userId,
                                  @Param("registrationIds") List<String> registrationIds,
                                  @Param("isActive") Boolean isActive);

    /**
     * Returns null when no row matches this user and registration id pair.
     */
    Registration findByUserIdAndRegistrationId(String userId, String registrationId);
    List<Registration> findByUserIdAndIsActiveIsTrue(String userId);
    List<Registration> findByUserIdAndPackageNameAndIsActiveIsTrue(String userId, String packageName);
}
