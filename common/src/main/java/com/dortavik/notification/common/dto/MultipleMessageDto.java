/*
 * Carries one client's code and key with separate lists of SMS, email and push messages, as a
 * plain bean whose fields start null and are read and written only through its getters and
 * setters.
 */
package com.dortavik.notification.common.dto;

import java.util.List;

public class MultipleMessageDto {

    private String clientCode;

    private String clientKey;

    private List<SMSMessage> smsMessages;

    private List<EmailMessage> emailMessages;

    private List<PushMessage> pushMessages;

    public String getClientCode() {
        return clientCode;
    }

    public String getClientKey() {
        return clientKey;
    }

    public List<SMSMessage> getSmsMessages() {
        return smsMessages;
    }

    public List<EmailMessage> getEmailMessages() {
        return emailMessages;
    }

    public List<PushMessage> getPushMessages() {
        return pushMessages;
    }

    public void setClientCode( String clientCode ) {
        this.clientCode = clientCode;
    }

    public void setClientKey( String clientKey ) {
        this.clientKey = clientKey;
    }

    /**
     * Setters keep the caller's list itself rather than a copy, so later changes to it show
     * through the getters.
     */
    public void setSmsMessages( List<SMSMessage> smsMessages ) {
        this.smsMessages = smsMessages;
    }

    public void setEmailMessages( List<EmailMessage> emailMessages ) {
        this.emailMessages = emailMessages;
    }

    public void setPushMessages( List<PushMessage> pushMessages ) {
        this.pushMessages = pushMessages;
    }
}
