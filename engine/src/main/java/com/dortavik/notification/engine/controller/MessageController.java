/*
 * Accepts a new message for a user over POST /users/{userId}/messages and stores it through
 * MessageService. The saved message is returned as the response.
 */
package com.dortavik.notification.engine.controller;

import com.dortavik.notification.engine.model.Message;
import com.dortavik.notification.engine.service.MessageService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/users/{userId}/messages")
public class MessageController {

    @Autowired
    private MessageService messageService;

    @RequestMapping(method = RequestMethod.POST)
    public Message sendMessage(@PathVariable("userId") String userId,
            @RequestBody Message message) {
        // The user id always comes from the path and overwrites any userId sent in the body, so a
        // message is filed under the user the URL names.
        message.setUserId(userId);
        return this.messageService.saveMessage(message);
    }

}
