/*
 * Mutable holder of a message's IDs, status, type and string extras, with Lombok-generated
 * accessors and constructors.
 */
package com.dortavik.notification.common.dto;

import com.dortavik.notification.common.enums.MessageStatus;
import com.dortavik.notification.common.enums.MessageType;

import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@AllArgsConstructor
@NoArgsConstructor
@Getter
@Setter
public class MessageStatusDto {
    /**
     * Reordering fields reorders the all-args constructor's parameters; swapped String IDs would
     * still compile.
     */
    private String messageId;

    private String clientMessageId;

    private MessageStatus messageStatus;

    private MessageType messageType;

    private Map<String, String> additionalInfo;
}
