/*
 * Passes each status refresh through to the SMS status service, which does all the work.
 */
package com.dortavik.notification.common.service;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class Scheduler {

    @Autowired
    private SmsStatusService smsStatusService;

    public void updateStatus(){
        smsStatusService.updateKapSystemSmsStatus();
    }


}
