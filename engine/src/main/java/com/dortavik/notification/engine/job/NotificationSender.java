/*
 * Delivers one stored message to every registration a user has for the message's package by
 * posting to the GCM HTTP endpoint. The public async method looks up the registrations and calls
 * the private overload, which builds the JSON request with the client app's API key and posts it.
 * When a response comes back, the message is deleted. Registrations that GCM reports as invalid or
 * unregistered are marked inactive and saved in one batch.
 */
package com.dortavik.notification.engine.job;

import com.dortavik.notification.common.model.ClientApp;
import com.dortavik.notification.engine.dto.gcm.GcmRequest;
import com.dortavik.notification.engine.dto.gcm.GcmResponse;
import com.dortavik.notification.engine.dto.gcm.GcmResponseResult;
import com.dortavik.notification.engine.dto.gcm.GcmRequestData;
import com.dortavik.notification.engine.model.Message;
import com.dortavik.notification.engine.model.Registration;
import com.dortavik.notification.engine.service.ClientAppService;
import com.dortavik.notification.engine.service.MessageService;
import com.dortavik.notification.engine.service.RegistrationService;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.scheduling.annotation.Async;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;
import org.springframework.web.client.RestTemplate;

@Component
public class NotificationSender {

    @Autowired
    private RegistrationService registrationService;

    @Autowired
    private MessageService messageService;

    @Autowired
    private ClientAppService clientAppService;

    @Autowired
    private RestTemplate restTemplate;

    /**
     * Bound from the gcm.endpoint property loaded by CommonConfig's placeholder configurer; Spring
     * converts the string to a URI.
     */
    @Value("${gcm.endpoint}")
    private URI gcmEndpoint;

    @Async
    public void sendNotification(Message message) {
        List<Registration> registrations = this.registrationService.
                getAllRegistrationsForUserIdAndPackageName(message.getUserId(), message.getPackageName());
        // With no registrations nothing is sent and the message stays stored.
        if (!CollectionUtils.isEmpty(registrations)) {
            GcmResponse gcmResponse = this.sendNotification(registrations, message);
            // Null means no ClientApp exists for the package, so the message is also kept.
            if (null != gcmResponse) {
                // The message is deleted as soon as any response arrives, whether or not each
                // registration succeeded.
                messageService.deleteMessage(message);
                List<Registration> badRegistrations = new ArrayList<>();

                // Results are matched to registrations by index, which relies on one result per
                // registration id in request order; for example, results[2] describes
                // registrations.get(2).
                for (int i = 0; i < registrations.size(); i++) {
                    GcmResponseResult gcmResponseResult = gcmResponse.getResults().get(i);
                    Registration registration = registrations.get(i);
                    // A registration is deactivated only when its result has no message id and the
                    // error is InvalidRegistration or NotRegistered; any other error leaves it
                    // active.
                    if (null == gcmResponseResult.getMessageId() &&
                        (gcmResponseResult.getError().equals("InvalidRegistration")
                         || gcmResponseResult.getError().equals("NotRegistered"))) {
                        registration.setIsActive(false);
                        badRegistrations.add(registration);
                    }
                }
                if (!CollectionUtils.isEmpty(badRegistrations)) {
                    this.registrationService.saveRegistration(badRegistrations);
                }
            }
        }
    }

    /**
     * Registration ids are collected in list order, the same order the caller later uses to read
     * the results.
     */
    private GcmResponse sendNotification(List<Registration> registrations, Message message) {
        List<String> registrationIds = new ArrayList<>();
        for (Registration registration : registrations) {
            registrationIds.add(registration.getRegistrationId());
        }
        ClientApp clientApp = this.clientAppService.getClientAppForPackageName(message.getPackageName());
        if (null != clientApp) {
            // The Authorization header takes the form key=<API key>, which GCM's HTTP endpoint
            // uses for server keys.
            String authorizationValue = String.format("key=%s", clientApp.getApiKey());

            GcmRequest gcmRequest = new GcmRequest();
            gcmRequest.setRegistrationIds(registrationIds);
            GcmRequestData gcmRequestData = new GcmRequestData();
            gcmRequestData.setMessage(message.getMessage());
            gcmRequest.setData(gcmRequestData);
            HttpHeaders headers = new HttpHeaders();
            headers.setContentType(MediaType.APPLICATION_JSON);
            headers.add("Authorization", authorizationValue);
            HttpEntity<GcmRequest> request = new HttpEntity<>(gcmRequest, headers);
            // Blocks until the response is parsed. An HTTP error status makes RestTemplate throw
            // instead of returning, which ends the async call, passes the exception to JobConfig's
            // uncaught-exception handler, and leaves the message undeleted.
            return this.restTemplate.postForObject(this.gcmEndpoint, request, GcmResponse.class);
        }
        return null;
    }

}
