/*
 * Spring service that passes each call straight to the injected Mongo repository and returns its
 * result unchanged, with no checks of its own.
 */
package com.dortavik.notification.common.service.impl;

import com.dortavik.notification.common.enums.MessageType;
import com.dortavik.notification.common.model.mongo.MessageDetails;
import com.dortavik.notification.common.repository.mongo.MessageDetailsRepository;
import com.dortavik.notification.common.service.MessageDetailsService;

import org.joda.time.DateTime;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class MessageDetailsServiceImpl implements MessageDetailsService {

    @Autowired
    private MessageDetailsRepository messageDetailsRepository;

    @Override
    public int getMessagesCountInPastHour( String clientCode, MessageType messageType,
    		DateTime afterTime) {

        // Counts only records created strictly after afterTime, so one created exactly at
        // afterTime is left out; the past-hour window depends wholly on the afterTime the caller
        // passes.
        return messageDetailsRepository.countByClientCodeAndMessageTypeAndCreatedAtGreaterThan(
        		clientCode, messageType, afterTime );
    }

    @Override
    public MessageDetails save( MessageDetails messageDetails ) {
        return messageDetailsRepository.save( messageDetails );
    }

    @Override
    public MessageDetails getByMessageId( String messageId ) {
        // Gives null when no record has this message id.
        return messageDetailsRepository.findByMessageId( messageId );
    }
}
