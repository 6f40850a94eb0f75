/*
 * Runs a break-bulk IVR call as a state machine, answering each callback with one KooKoo response.
 * handleIvrCall finds the CallResponse by the request's sid, then its CallRequest and that
 * request's JSON parameters, and picks what to play from the stored CallState. Each playback step
 * advances and saves the state through updateCallState, so the next callback for the same sid
 * plays the next segment. Key 1 or 2 ends the call with an answer, 9 replays once, and each
 * handled callback is also stored as an InCallDetail.
 */
package com.dortavik.notification.ivr.service.impl;

import com.ozonetel.kookoo.CollectDtmf;
import com.ozonetel.kookoo.Response;
import com.dortavik.notification.ivr.config.PropertiesConfig;
import com.dortavik.notification.ivr.constants.IvrConstants;
import com.dortavik.notification.ivr.enums.CallResponseAction;
import com.dortavik.notification.ivr.enums.CallState;
import com.dortavik.notification.ivr.enums.CallStatus;
import com.dortavik.notification.ivr.model.AudioUrl;
import com.dortavik.notification.ivr.model.CallRequest;
import com.dortavik.notification.ivr.model.CallResponse;
import com.dortavik.notification.ivr.model.InCallDetail;
import com.dortavik.notification.ivr.repository.AudioUrlRepository;
import com.dortavik.notification.ivr.repository.CallRequestRepository;
import com.dortavik.notification.ivr.repository.CallResponseRepository;
import com.dortavik.notification.ivr.repository.InCallDetailRepository;
import com.dortavik.notification.ivr.service.BreakBulkService;
import com.dortavik.notification.ivr.service.CallRequestService;
import com.dortavik.notification.ivr.service.CallService;

import java.util.HashMap;

import javax.servlet.http.HttpServletRequest;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

@Service
public class BreakBulkServiceImpl implements BreakBulkService {

  /**************************************************************************
   *
   * Variables
   *
   *************************************************************************/
  private static final Logger log = LoggerFactory.getLogger(BreakBulkServiceImpl.class);

  /**************************************************************************
   *
   * Repositories
   *
   **************************************************************************/
  @Autowired
  CallRequestRepository callRequestRepository;

  @Autowired
  CallResponseRepository callResponseRepository;

  /**************************************************************************
   * 
   * Autowired Services
   * 
   *************************************************************************/
  @Autowired
  CallRequestService callRequestService;

  @Autowired
  PropertiesConfig propertiesConfig;
  
  @Autowired
  AudioUrlRepository  audioUrlRepository;
  
  @Autowired
  CallService callService;
  
  @Autowired
  InCallDetailRepository inCallDetailRepository;

  /**************************************************************************
   *
   * Methods
   *
   **************************************************************************/
  @Override
  public Response handleIvrCall(HttpServletRequest request) {
    // The reply is built up in kookooResponse while state is persisted as a side effect; the
    // response row and the InCallDetail are saved before the XML goes back to the controller.
    Response kookooResponse = new Response();
    log.info("Inside Communicator");
    String event = request.getParameter(PropertiesConfig.PARAMETER_EVENT);
    // A missing or non-numeric sid makes parseLong throw before anything is saved.
    Long sId = Long.parseLong(request.getParameter(PropertiesConfig.PARAMETER_SID));
    // The sid must already have a CallResponse, and its request id must name an existing
    // CallRequest, since both results are used directly.
    CallResponse callResponse = callResponseRepository.findTop1BySId(sId);
    CallRequest callRequest = callRequestRepository.findOne(callResponse.getRequestId());
    HashMap<String, String> parameters = callRequestService
        .convertParameterJsonToHashMap(callRequest.getParametersJson());
    // Data starts as null and is filled only for a digit key press; the record is saved after
    // whichever branch runs.
    InCallDetail inCallDetail = new InCallDetail(null, callRequest.getId(), sId, event, null,
        DateTime.now().getMillis());
    
    // The parameters must contain a language; upper-casing lets it match the ENGLISH and HINDI
    // cases in getResponseForLanguage, and it is inserted between the audio base URL and each
    // audio link.
    String language = parameters.get(PropertiesConfig.PARAMETER_LANGUAGE).toUpperCase();
    // The stored state string must be an exact CallState name, or valueOf throws.
    CallState callState = CallState.valueOf(callResponse.getCallState());
    
    // DTMF collection and other call flow management
    log.info(event);
    /*  DTMFKeysAllows data type in kooKoo XML specific */
    CollectDtmf collectDtmf = new CollectDtmf(1, "#", 4);
    // Anything other than a GotDTMF event carrying non-empty data, including a missing event, goes
    // to hangup or playback handling; only a real key press reaches the switch below.
    if (StringUtils.isEmpty(event) || !event.equalsIgnoreCase(PropertiesConfig.CALL_EVENT_GOTDTMF)
            || StringUtils.isEmpty(request.getParameter(PropertiesConfig.PARAMETER_DATA))) {
        if (event != null && (event.equals(PropertiesConfig.CALL_EVENT_DISCONNECT) || event.equals(PropertiesConfig.CALL_EVENT_HANGUP))) {
            kookooResponse.addHangup();
            // Only a call with no recorded action is marked HUNG_UP, so hanging up after pressing
            // 1 or 2 keeps ACCEPTED or REJECTED.
            if (callResponse.getAction() == null)
                updateCallResponse(callRequest, callResponse, CallResponseAction.HUNG_UP);
        } else {
                // Each state plays one segment and then advances; a first pass runs NEW_CALL,
                // VEHICLE_NUMBER, OTHER_DETAILS, DATE_TIME and ACCEPT_REJECT, after which
                // END_OF_MESSAGE hangs up.
                if (callState.equals(CallState.NEW_CALL) || callState.equals(CallState.NEW_CALL_REPEAT)) {
                AudioUrl audioUrl = audioUrlRepository.findTop1ByProfileCodeAndAudioSequence(callRequest.getProfileCode(), 1);
                collectDtmf.addPlayAudio(propertiesConfig.AUDIO_BASE_URL +  language + audioUrl.getAudioLink());
                kookooResponse.addCollectDtmf(collectDtmf);
                // DEFAULT means advance one step: NEW_CALL becomes VEHICLE_NUMBER and
                // NEW_CALL_REPEAT becomes VEHICLE_NUMBER_REPEAT.
                callResponse = updateCallState(callResponse,CallState.DEFAULT);
            }
            else if (callState.equals(CallState.VEHICLE_NUMBER)||callState.equals(CallState.VEHICLE_NUMBER_REPEAT)) {
                Response.SayAs sayAs = Response.SayAs.DIGITS;
                kookooResponse.sayAs(sayAs, parameters.get(IvrConstants.PARAMETER_VEHICLE));
                callResponse = updateCallState(callResponse,CallState.DEFAULT);
            }
            else if (callState.equals(CallState.OTHER_DETAILS)||callState.equals(CallState.OTHER_DETAILS_REPEAT)) {
                kookooResponse = getResponseForLanguage(kookooResponse, language, parameters);
                callResponse = updateCallState(callResponse,CallState.DEFAULT);
            }
            else if (callState.equals(CallState.DATE_TIME)||callState.equals(CallState.DATE_TIME_REPEAT)) {
                Response.SayAs sayAsDateTime = Response.SayAs.DATE_SHORT;
                // The ETA parameter holds epoch milliseconds, formatted with
                // PropertiesConfig.DATE_TIME_FORMAT before it is spoken as a short date.
                kookooResponse.sayAs(sayAsDateTime, convertTimestampToRead(parameters.get(IvrConstants.PARAMETER_CWH_ETA)));
                callResponse = updateCallState(callResponse, CallState.DEFAULT);
            }
            else if (callState.equals(CallState.ACCEPT_REJECT)||callState.equals(CallState.ACCEPT_REJECT_REPEAT)) {
                AudioUrl audioUrl = audioUrlRepository.findTop1ByProfileCodeAndAudioSequence(callRequest.getProfileCode(), 6);
                // The same ETA is parsed again and handed to timeToSpeech, whose text is played
                // ahead of prompt 6.
                collectDtmf.addPlayText(callService.timeToSpeech(Long.parseLong(parameters.get(IvrConstants.PARAMETER_CWH_ETA))));
                collectDtmf.addPlayAudio(propertiesConfig.AUDIO_BASE_URL + language + audioUrl.getAudioLink());
                // Six blank clips follow prompt 6, extending playback inside the collect block.
                collectDtmf = addBlankAudios(collectDtmf,6);
                kookooResponse.addCollectDtmf(collectDtmf);
                callResponse = updateCallState(callResponse, CallState.DEFAULT);
            }
            else {
                // END_OF_MESSAGE, END_CALL and DEFAULT land here; the state is left unchanged, so
                // later playback callbacks hang up as well.
                kookooResponse.addHangup();
            }
        }
      } else {
        String data = request.getParameter(PropertiesConfig.PARAMETER_DATA);
        switch (data) {
            case "1": // accepted
                kookooResponse.addHangup();
                callResponse = updateCallState(callResponse, CallState.END_CALL);
                // The state is saved as END_CALL first, then the response is completed with the
                // answer and the request's future calls are cancelled.
                updateCallResponseAndCancelFutureCalls(callRequest, callResponse, CallResponseAction.ACCEPTED);
                break;
            case "2": // rejected
                kookooResponse.addHangup();
                callResponse = updateCallState(callResponse, CallState.END_CALL);
                updateCallResponseAndCancelFutureCalls(callRequest, callResponse, CallResponseAction.REJECTED);
                break;
            case "9": // repeat options again
                // A replay is allowed once: from a first-pass state such as DATE_TIME, pressing 9
                // restarts at prompt 1, while from a REPEAT state or END_CALL it hangs up.
                if(!(callState.name().toUpperCase().contains("REPEAT") ) && !(callState.equals(CallState.END_CALL))) {
                    AudioUrl audioUrl = audioUrlRepository.findTop1ByProfileCodeAndAudioSequence(callRequest.getProfileCode(), 1);
                    collectDtmf.addPlayAudio(propertiesConfig.AUDIO_BASE_URL+language  + audioUrl.getAudioLink());
                    kookooResponse.addCollectDtmf(collectDtmf);
                    // Prompt 1 is already in this response, so the state skips NEW_CALL_REPEAT and
                    // the next callback goes on to the vehicle number.
                    callResponse = updateCallState(callResponse,CallState.VEHICLE_NUMBER_REPEAT);
                }
                else {
                    kookooResponse.addHangup();
                    callResponse = updateCallState(callResponse,CallState.END_CALL);
                }
                break;                           
            // Any other key, such as star, hangs up and ends the call without setting an action or
            // call status.
            default:
                kookooResponse.addHangup();
                callResponse = updateCallState(callResponse,CallState.END_CALL);
                break;
        }
        // A star or another non-digit key has no number to store.
        if (data.matches("\\d+"))
            inCallDetail.setData(Integer.parseInt(data));
    }

    //save details to inCallDetail collection
    inCallDetailRepository.save(inCallDetail);

    return kookooResponse;
  }

  /**
   * Appends count copies of the 500 blank clip and returns the same block; count 6 loops six
   * times, count 0 adds nothing.
   */
  private CollectDtmf addBlankAudios(CollectDtmf collectDtmf, int count) {
    while(count-- !=0) {
      collectDtmf.addPlayAudio(propertiesConfig.AUDIO_BASE_URL+ PropertiesConfig.BLANK_AUDIO_500_SUFFIX);
    }
    return collectDtmf;
  }
  
  /**
   * Same padding as addBlankAudios, but added to the top-level response rather than to a collect
   * block.
   */
  private Response addBlankAudiosToKooKooResponse(Response kookooResponse, int count) {
    while(count-- !=0) {
      kookooResponse.addPlayAudio(propertiesConfig.AUDIO_BASE_URL+ PropertiesConfig.BLANK_AUDIO_500_SUFFIX);
    }
    return kookooResponse;
  }

  /**
   * Passes the request id with the INACTIVE and PENDING status names to the repository's status
   * update keyed by request id.
   */
  private void cancelFutureCalls(Long requestId) {
      callResponseRepository.updateCallStatusByRequestId(requestId, CallStatus.INACTIVE.name(),
              CallStatus.PENDING.name());
  }

  private void updateCallResponseAndCancelFutureCalls(CallRequest callRequest, CallResponse callResponse,
          CallResponseAction action) {
      updateCallResponse(callRequest, callResponse, action);
      cancelFutureCalls(callRequest.getId());
  }

  /**
   * An action already recorded is kept, so only the first outcome sticks; the status becomes
   * COMPLETED and is saved either way.
   */
  private void updateCallResponse(CallRequest callRequest, CallResponse callResponse, CallResponseAction action) {
      if (callResponse.getAction() == null)
          callResponse.setAction(action);
      callResponse.setCallStatus(CallStatus.COMPLETED);
      callResponseRepository.save(callResponse);
  }
  
  /**
   * Passing DEFAULT advances the stored state one step, while any other value is written as given.
   * The row is saved on every call, and the same object is returned for the caller to reassign.
   */
  private CallResponse updateCallState(CallResponse callResponse,CallState callState) {
    if(callState.equals(CallState.DEFAULT)) {
    switch(CallState.valueOf(callResponse.getCallState())) {
    case NEW_CALL:
        callResponse.setCallState(CallState.VEHICLE_NUMBER.name());
        break;
    case VEHICLE_NUMBER:
        callResponse.setCallState(CallState.OTHER_DETAILS.name());
        break;
    case OTHER_DETAILS:
        callResponse.setCallState(CallState.DATE_TIME.name());
        break;
    case DATE_TIME:
        callResponse.setCallState(CallState.ACCEPT_REJECT.name());
        break;
    // The first pass ends at END_OF_MESSAGE, which still allows a 9 replay, while the repeat pass
    // ends at END_CALL, which does not.
    case ACCEPT_REJECT:
        callResponse.setCallState(CallState.END_OF_MESSAGE.name());
        break;
    case NEW_CALL_REPEAT:
        callResponse.setCallState(CallState.VEHICLE_NUMBER_REPEAT.name());
        break;
    case VEHICLE_NUMBER_REPEAT:
        callResponse.setCallState(CallState.OTHER_DETAILS_REPEAT.name());
        break;
    case OTHER_DETAILS_REPEAT:
        callResponse.setCallState(CallState.DATE_TIME_REPEAT.name());
        break;
    case DATE_TIME_REPEAT:
        callResponse.setCallState(CallState.ACCEPT_REJECT_REPEAT.name());
        break;
    case ACCEPT_REJECT_REPEAT:
        callResponse.setCallState(CallState.END_CALL.name());
        break;
    default:
        callResponse.setCallState(CallState.END_CALL.name());
        break;
    }
    }
    else {
      callResponse.setCallState(callState.name());
    }
    callResponseRepository.save(callResponse);
    return callResponse;
  }
  
  //Convert date from EPOCH to yyyyMMdd
  private String convertTimestampToRead(String timestamp) {
      // Non-numeric input makes parseLong throw; Joda prints the date in the JVM's default time
      // zone.
      DateTime dateTime = new DateTime(Long.parseLong(timestamp));
      DateTimeFormatter formatter = DateTimeFormat.forPattern(PropertiesConfig.DATE_TIME_FORMAT);
      log.info(formatter.print(dateTime));
      return formatter.print(dateTime);
  }
  
  /**
   * Plays the start location, client and end location inside one collect block, with the spoken
   * order depending on the language.
   */
  private Response getResponseForLanguage(Response kookooResponse,String language,HashMap<String,String> parameters) {
      CollectDtmf collectDtmf = new CollectDtmf(1, "#", 4);
      // These prompts come from the fixed break-bulk profile code, not the request's own profile
      // code used for prompts 1 and 6, and all four are fetched even when the language falls to
      // the default case.
      AudioUrl audioUrl2 = audioUrlRepository.findTop1ByProfileCodeAndAudioSequence(PropertiesConfig.BREAK_BULK_PROFILE_CODE, 2);
      AudioUrl audioUrl3 = audioUrlRepository.findTop1ByProfileCodeAndAudioSequence(PropertiesConfig.BREAK_BULK_PROFILE_CODE, 3);
      AudioUrl audioUrl4 = audioUrlRepository.findTop1ByProfileCodeAndAudioSequence(PropertiesConfig.BREAK_BULK_PROFILE_CODE, 4);
      AudioUrl audioUrl5 = audioUrlRepository.findTop1ByProfileCodeAndAudioSequence(PropertiesConfig.BREAK_BULK_PROFILE_CODE, 5);
      
      switch(language) {
          case "ENGLISH":
              collectDtmf.addPlayAudio(propertiesConfig.AUDIO_BASE_URL+ language + audioUrl2.getAudioLink());
              collectDtmf.addPlayText(parameters.get(IvrConstants.PARAMETER_START_LOCATION));
              collectDtmf.addPlayAudio(propertiesConfig.AUDIO_BASE_URL + language + audioUrl3.getAudioLink());
              collectDtmf.addPlayText(parameters.get(IvrConstants.PARAMETER_CLIENT));
              collectDtmf.addPlayAudio(propertiesConfig.AUDIO_BASE_URL + language + audioUrl4.getAudioLink());
              collectDtmf.addPlayText(parameters.get(IvrConstants.PARAMETER_END_LOCATION));
              collectDtmf.addPlayAudio(propertiesConfig.AUDIO_BASE_URL + language + audioUrl5.getAudioLink());
              kookooResponse.addCollectDtmf(collectDtmf);
              break;
          // Hindi speaks start, end and client, each followed by a prompt, and uses prompts 2 to
          // 4; English wraps start, client and end between prompts 2 to 5.
          case "HINDI":
              collectDtmf.addPlayText(parameters.get(IvrConstants.PARAMETER_START_LOCATION));
              collectDtmf.addPlayAudio(propertiesConfig.AUDIO_BASE_URL + language + audioUrl2.getAudioLink());
              collectDtmf.addPlayText(parameters.get(IvrConstants.PARAMETER_END_LOCATION));
              collectDtmf.addPlayAudio(propertiesConfig.AUDIO_BASE_URL + language + audioUrl3.getAudioLink());
              collectDtmf.addPlayText(parameters.get(IvrConstants.PARAMETER_CLIENT));
              collectDtmf.addPlayAudio(propertiesConfig.AUDIO_BASE_URL + language + audioUrl4.getAudioLink());
              kookooResponse.addCollectDtmf(collectDtmf);
              break;
          // An unknown language hangs up here, yet the caller still advances the state past
          // OTHER_DETAILS.
          default:
              kookooResponse.addHangup();
              break;
      }
      return kookooResponse;
  }
}
