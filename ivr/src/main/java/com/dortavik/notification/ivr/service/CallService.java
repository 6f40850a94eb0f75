/*
 * Declares the IVR call operations: answering a callback request with a kookoo Response built from
 * its call response, recording and counting in-call events, looking up audio URLs and profile
 * states, and sending results for a request attempt. It also covers turning a timestamp into
 * spoken text and reporting calls that never got a callback.
 */
package com.dortavik.notification.ivr.service;

import com.ozonetel.kookoo.Response;
import com.dortavik.notification.ivr.model.AudioUrl;
import com.dortavik.notification.ivr.model.CallRequest;
import com.dortavik.notification.ivr.model.CallResponse;
import com.dortavik.notification.ivr.model.InCallDetail;
import com.dortavik.notification.ivr.model.ProfileState;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

/**
 * The table-driven call flow, its reports and settings.
 */
public interface CallService {
   String timeToSpeech(Long timestamp);

   void sendResponse(CallRequest callRequest, Integer attemptNumber, String action);

   String exemptContactNumber(String contactNumber);

   String addToEmailRecipients(String emailId);

   /**
    * CallReportJob passes the overdue IN_PROGRESS responses it finds to this method.
    */
   void reportCalls(List<CallResponse> callResponses);

   AudioUrl getAudioUrlByProfileCodeAndSequence(String profileCode, Integer audioSequence);

   List<AudioUrl> getMultipleAudioUrls(String profileCode, List<Integer> audioSequences);

   void saveInCallDetail(InCallDetail inCallDetail);

   Integer countInCallDetailBySIdAndEvent(Long sId, String event);

   List<InCallDetail> findInCallDetailBySIdAndEventAndData(Long sId, String event, int data);

   List<ProfileState> findProfileStatesByProfileCodeAndLanguage(String profileCode, String language);

   /**
    * Takes the servlet request of a call, the call's sId and its stored CallResponse, and returns
    * the kookoo Response to answer with.
    */
   Response handleIvrCall(HttpServletRequest request, Long sId, CallResponse callResponse);
}
