/*
 * Message-detail operations: counting a client's messages of one type created after a given time,
 * saving a record, and finding one by message id.
 */
package com.dortavik.notification.common.service;

import com.dortavik.notification.common.enums.MessageType;
import com.dortavik.notification.common.model.mongo.MessageDetails;

import org.joda.time.DateTime;

public interface MessageDetailsService {

    int getMessagesCountInPastHour( String clientCode, MessageType messageType, DateTime afterTime);

    MessageDetails save( MessageDetails messageDetails );

    MessageDetails getByMessageId( String messageId );

}
