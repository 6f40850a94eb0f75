package com.dortavik.notification.ivr.service;

import java.net.URISyntaxException;

/**
 * Places calls through KooKoo's outbound API.
 */
public interface CallInitiatorService {
   /**
    * Calls the attempt with this call id when it is still PENDING.
    */
   void makeIvrCall(Long callId) throws URISyntaxException;

   /**
    * Asks KooKoo to call the number with the flow at url; returns the call's sid.
    */
   String makeIvrCall(String contactNumber, String callbackUrl, String url);
}
