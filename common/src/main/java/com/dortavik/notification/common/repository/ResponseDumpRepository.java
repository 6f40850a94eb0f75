/*
 * Spring Data repository giving the inherited save, find and delete operations for response dumps
 * keyed by Long.
 */
package com.dortavik.notification.common.repository;

import com.dortavik.notification.common.model.ResponseDump;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface ResponseDumpRepository extends JpaRepository<ResponseDump, Long> {}
