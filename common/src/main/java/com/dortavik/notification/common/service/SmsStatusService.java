/*
 * Defines a read of stored per-recipient status by group id, and a bulk refresh of pending
 * statuses from KAP.
 */
package com.dortavik.notification.common.service;

import com.dortavik.notification.common.dto.SmsResponseDto;

public interface SmsStatusService {

    SmsResponseDto getSmsGroupStatus(String messageTransactionId);

    void updateKapSystemSmsStatus();

}
