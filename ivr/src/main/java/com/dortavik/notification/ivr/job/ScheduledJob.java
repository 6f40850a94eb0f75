/*
 * Quartz job that places one IVR call when its trigger fires. The call id comes from the job key's
 * name, so each job must be registered with the numeric call id as that name. The id is passed to
 * CallInitiatorService.makeIvrCall, which does the actual work.
 */
package com.dortavik.notification.ivr.job;

import com.dortavik.notification.ivr.service.CallInitiatorService;

import java.net.URISyntaxException;

import lombok.extern.slf4j.Slf4j;

import org.quartz.InterruptableJob;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.quartz.UnableToInterruptJobException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.web.context.support.SpringBeanAutowiringSupport;

@Slf4j
@Component
public class ScheduledJob implements InterruptableJob {

    @Autowired
    private CallInitiatorService callInitiatorService;

    @Override
    public void execute(JobExecutionContext jobExecutionContext) throws JobExecutionException {
        // Quartz creates job instances itself, so the Spring field is injected here from the
        // current context before use.
        SpringBeanAutowiringSupport.processInjectionBasedOnCurrentContext(this);
        // A non-numeric key name throws NumberFormatException here, before any call is attempted.
        Long callId = Long.parseLong(jobExecutionContext.getJobDetail().getKey().getName());
        log.info("For CallId: " + callId.toString());
        try {
            this.callInitiatorService.makeIvrCall(callId);
        } catch (URISyntaxException e) {
            // A malformed URI is only logged, so the job still ends normally.
            log.error("For CallId: "+callId.toString(),e);
        }
        try {
            this.interrupt();
        } catch (UnableToInterruptJobException e) {
            log.error("For CallId: "+callId.toString(),e);
        }
    }

    @Override
    public void interrupt() throws UnableToInterruptJobException {

    }
}
