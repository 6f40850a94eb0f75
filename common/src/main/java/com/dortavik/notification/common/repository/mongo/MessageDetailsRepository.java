package com.dortavik.notification.common.repository.mongo;

import com.dortavik.notification.common.enums.MessageType;
import com.dortavik.notification.common.model.mongo.MessageDetails;

import org.joda.time.DateTime;
import org.springframework.data.mongodb.repository.MongoRepository;

/**
 * The queries below are derived from method names, so they depend on MessageDetails keeping
 * messageId, clientCode, messageType and createdAt as property names.
 */
public interface MessageDetailsRepository extends MongoRepository<MessageDetails, String> {

    /**
     * Null when nothing matches.
     */
    MessageDetails findByMessageId( String messageId );

    /** Get Count of Messages of a client and type created after the given time **/
    int countByClientCodeAndMessageTypeAndCreatedAtGreaterThan( String clientCode, MessageType messageType,
    		DateTime afterTime );

}
