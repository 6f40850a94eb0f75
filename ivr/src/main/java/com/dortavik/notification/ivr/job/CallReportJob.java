/*
 * Once a minute, finds call responses still IN_PROGRESS whose call timestamp is older than the
 * pending timeout and hands them to CallService.reportCalls. The timeout is read from the
 * IvrProperty rows on every run, so a changed value applies from the next run.
 */
package com.dortavik.notification.ivr.job;

import com.dortavik.notification.ivr.enums.CallStatus;
import com.dortavik.notification.ivr.enums.IvrPropertyName;
import com.dortavik.notification.ivr.model.CallResponse;
import com.dortavik.notification.ivr.model.IvrProperty;
import com.dortavik.notification.ivr.repository.CallResponseRepository;
import com.dortavik.notification.ivr.repository.IvrPropertyRepository;
import com.dortavik.notification.ivr.service.CallService;

import java.util.List;

import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Scheduled;

/**
 * Reports the calls still IN_PROGRESS, with no callback, longer than the CALL_PENDING_TIMEOUT
 * property in minutes (90 when it is unset) after their call time.
 */
@Slf4j
public class CallReportJob {

    @Autowired
    private CallResponseRepository callResponseRepository;

    @Autowired
    private IvrPropertyRepository ivrPropertyRepository;

    @Autowired
    private CallService callService;

    /**
     * fixedDelay counts from the end of the previous run, so runs of this method do not overlap.
     */
    @Scheduled(fixedDelay = 60000)
    public void reportCallsWithoutCallback() {
        List<IvrProperty> timeouts = ivrPropertyRepository.findByVariableName(IvrPropertyName.CALL_PENDING_TIMEOUT);
        // Only the first matching row is used; a non-numeric value makes parseLong throw and this
        // run reports nothing.
        long minutes = timeouts.isEmpty() ? 90 : Long.parseLong(timeouts.get(0).getVariableValue());
        // Cutoff in epoch millis: with 90 minutes the bound is now minus 5,400,000 ms, and only
        // strictly older timestamps match.
        List<CallResponse> callResponses = callResponseRepository.findByCallStatusAndCallTimestampLessThan(
                CallStatus.IN_PROGRESS, System.currentTimeMillis() - minutes * 60000);
        // Nothing is logged or reported when no call is overdue.
        if (!callResponses.isEmpty()) {
            log.info("{} calls left without a callback", callResponses.size());
            callService.reportCalls(callResponses);
        }
    }
}
