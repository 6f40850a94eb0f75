/*
 * Drives delivery on two fixed-delay schedules, timed from the end of the previous run. Every 6
 * seconds it passes each relevant message to NotificationSender; every 60 seconds it has
 * MessageService delete expired messages.
 */
package com.dortavik.notification.engine.job;

import com.dortavik.notification.engine.model.Message;
import com.dortavik.notification.engine.service.MessageService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

@Component
public class NotificationCron {

    @Autowired
    private MessageService messageService;

    @Autowired
    private NotificationSender notificationSender;

    @Scheduled(fixedDelay = 6000)
    private void sendNotification() {
        List<Message> messages = this.messageService.getAllRelevantMessages();
        for (Message message : messages) {
            // The call goes through the Spring proxy, so each @Async send runs on the async
            // executor and this loop does not wait for HTTP responses.
            this.notificationSender.sendNotification(message);
        }
    }

    @Scheduled(fixedDelay = 60000)
    private void removeExpiredNotifications() {
        this.messageService.deleteAllExpiredMessages();
    }

}
