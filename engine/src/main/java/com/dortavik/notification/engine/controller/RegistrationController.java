/*
 * Manages a user's device registrations under /users/{userId}/registrations by listing them,
 * adding one and deactivating one. Each call is delegated to RegistrationService and scoped by the
 * user id from the path.
 */
package com.dortavik.notification.engine.controller;

import com.dortavik.notification.engine.model.Registration;
import com.dortavik.notification.engine.service.RegistrationService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value = "/users/{userId}/registrations")
public class RegistrationController {

    @Autowired
    private RegistrationService registrationService;

    /**
     * Returns whatever list the service yields for the user, serialized as JSON.
     */
    @RequestMapping(method = RequestMethod.GET)
    public List<Registration> getAllRegistrations(@PathVariable("userId") String userId) {
        return this.registrationService.getAllRegistrationsForUserId(userId);
    }

    @RequestMapping(method = RequestMethod.POST)
    public Registration registerDevice(@PathVariable("userId") String userId,
            @RequestBody Registration registration) {
        // The path user id replaces any value in the body before saving.
        registration.setUserId(userId);
        return this.registrationService.saveRegistration(registration);
    }

    /**
     * DELETE is routed to disableRegistration with both the user id and the registration id. The
     * Registration the service returns becomes the response body.
     */
    @RequestMapping(value = "/{registrationId}", method = RequestMethod.DELETE)
    public Registration deactivateDevice(@PathVariable("userId") String userId,
            @PathVariable("registrationId") String registrationId) {
        return this.registrationService.disableRegistration(userId, registrationId);
    }

}
