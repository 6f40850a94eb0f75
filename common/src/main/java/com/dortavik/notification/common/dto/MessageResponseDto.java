/*
 * Mutable holder of a message's IDs, Joda publish time, type and string extras; Lombok generates
 * the accessors and both constructors.
 */
package com.dortavik.notification.common.dto;

import com.dortavik.notification.common.enums.MessageType;

import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import org.joda.time.DateTime;

@Getter
@Setter
@AllArgsConstructor
@NoArgsConstructor
public class MessageResponseDto {
    private String messageId;

    private String clientMessageId;

    private DateTime publishedAt;

    private MessageType messageType;

    /**
     * Stays null after the no-args constructor until it is set.
     */
    private Map<String, String> additionalInfo;
}
