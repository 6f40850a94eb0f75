/*
 * Spring service over the message repository that fills in default trigger and expiry times before
 * saving, selects active messages whose window covers the current instant, and bulk-deletes those
 * already expired.
 */
package com.dortavik.notification.engine.service.impl;

import com.dortavik.notification.engine.model.Message;
import com.dortavik.notification.engine.repository.MessageMySQLRepository;
import com.dortavik.notification.engine.service.MessageService;

import java.time.Instant;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class MessageServiceImpl implements MessageService {
    @Autowired
    public MessageMySQLRepository messageMySQLRepository;

    @Override
    public List<Message> getAllRelevantMessages() {
        // A message is returned when it is active and triggerDate <= now < expiryDate.
        return messageMySQLRepository
                .findByTriggerDateLessThanEqualAndExpiryDateGreaterThanAndIsActiveIsTrue(Instant.now(),Instant.now());
    }

    @Override
    public Message saveMessage(Message message) {
        if(null == message.getTriggerDate())
            message.setTriggerDate(Instant.now());
        // Default expiry is 15 minutes after the trigger, e.g. trigger 10:00:00 gives expiry
        // 10:15:00; this check runs after the trigger default, so the trigger is set by then.
        if(null == message.getExpiryDate())
            message.setExpiryDate(message.getTriggerDate().plusSeconds(15 * 60));
        return messageMySQLRepository.save(message);
    }

    @Override
    public void deleteMessage(Message message) { messageMySQLRepository.delete(message); }

    /**
     * A derived delete query needs a transaction; it returns the messages it removed.
     */
    @Transactional
    @Override
    public List<Message> deleteAllExpiredMessages() {
        return messageMySQLRepository.deleteByExpiryDateLessThan(Instant.now());
    }
}
