/*
 * Drives a phone-keypad dialog in which a callee accepts or rejects an offered duty. Each
 * telephony callback reaches handleIvrCall with an event and a call sid. The sid finds the stored
 * call response, and through it the call request, whose JSON parameters supply the language,
 * reporting time and duty id. A new call plays a prompt and waits for a key. Key 1 accepts, marks
 * the response completed, bulk-updates statuses for the request and sends an asynchronous PUT to
 * the request's response URL; any other key gets one re-prompt, and a second one or any other
 * event rejects and hangs up.
 */
package com.dortavik.notification.ivr.service.impl;

import com.ozonetel.kookoo.CollectDtmf;
import com.ozonetel.kookoo.Response;
import com.dortavik.notification.ivr.config.PropertiesConfig;
import com.dortavik.notification.ivr.constants.IvrConstants;
import com.dortavik.notification.ivr.enums.CallResponseAction;
import com.dortavik.notification.ivr.enums.CallStatus;
import com.dortavik.notification.ivr.model.AudioUrl;
import com.dortavik.notification.ivr.model.CallRequest;
import com.dortavik.notification.ivr.model.CallResponse;
import com.dortavik.notification.ivr.model.InCallDetail;
import com.dortavik.notification.ivr.repository.AudioUrlRepository;
import com.dortavik.notification.ivr.repository.CallRequestRepository;
import com.dortavik.notification.ivr.repository.CallResponseRepository;
import com.dortavik.notification.ivr.repository.InCallDetailRepository;
import com.dortavik.notification.ivr.service.CallRequestService;
import com.dortavik.notification.ivr.service.CallService;
import com.dortavik.notification.ivr.service.DutyAcceptanceService;

import java.util.HashMap;

import javax.servlet.http.HttpServletRequest;

import org.joda.time.DateTime;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;
import org.springframework.web.client.AsyncRestTemplate;
import org.springframework.web.util.UriComponentsBuilder;

@Service
public class DutyAcceptanceServiceImpl implements DutyAcceptanceService {

  private static final Logger log = LoggerFactory.getLogger(DutyAcceptanceServiceImpl.class);

  @Autowired
  CallResponseRepository callResponseRepository;

  @Autowired
  CallRequestRepository callRequestRepository;

  @Autowired
  CallRequestService callRequestService;

  @Autowired
  AudioUrlRepository audioUrlRepository;

  @Autowired
  CallService callService;

  @Autowired
  InCallDetailRepository inCallDetailRepository;

  @Autowired
  PropertiesConfig propertiesConfig;

  /**
   * Keeps an action that is already set, so a hangup after key 1 leaves ACCEPTED in place and only
   * moves the status. StringUtils.isEmpty is true only for null or an empty string, so any set
   * enum counts as present. It saves on every call.
   */
  private CallResponse updateActionAndStatusBySId(final CallResponse callResponse,
                                                  final CallResponseAction callResponseAction,
                                                  final CallStatus callStatus) {
    if ((StringUtils.isEmpty(callResponse.getAction()))) {
      callResponse.setAction(callResponseAction);
    }
    callResponse.setCallStatus(callStatus);
    callResponseRepository.save(callResponse);
    return callResponse;
  }

  /**
   * The returned future is discarded, so the PUT's outcome is never awaited, and only exceptions
   * thrown while building or starting the request reach the catch. A dutyId of "42" with request
   * id 7 adds the query values 42 and 7 to the response URL. A null or non-numeric dutyId throws
   * in Long.parseLong, is logged, and no request is sent.
   */
  private void acceptDuty(final String dutyId, final CallRequest callRequest) {
    try {
      final AsyncRestTemplate asyncRestTemplate = new AsyncRestTemplate();
      final HttpHeaders headers = new HttpHeaders();
      final HttpEntity<?> entity = new HttpEntity(headers);
      final String url = callRequest.getResponseUrl();

      UriComponentsBuilder builder = UriComponentsBuilder.fromHttpUrl(url)
          .queryParam(IvrConstants.QUERY_PARAMETER_DUTY_ID, Long.parseLong(dutyId))
          .queryParam(IvrConstants.QUERY_PARAMETER_REQUEST_ID, callRequest.getId());

      asyncRestTemplate.exchange(builder.build().encode().toUri(), HttpMethod.PUT, entity,
          Object.class);
    } catch (Exception e) {
      log.info(e.getMessage(), e);
    }
  }

  /**
   * Requires a numeric sid parameter, a stored response for that sid and a numeric reporting
   * timestamp among the request parameters; otherwise parsing or lookup fails before any reply is
   * built. A null event falls through to the final branch and rejects.
   */
  @Override
  public Response handleIvrCall(final HttpServletRequest request) {
    Response kookooResponse = new Response();
    String event = request.getParameter(PropertiesConfig.PARAMETER_EVENT);
    Long sId = Long.parseLong(request.getParameter(PropertiesConfig.PARAMETER_SID));
    final CallResponse callResponse = callResponseRepository.findTop1BySId(sId);
    final CallRequest callRequest = callRequestRepository.findOne(callResponse.getRequestId());
    HashMap<String, String> parameters =
        callRequestService.convertParameterJsonToHashMap(callRequest.getParametersJson());
    String language = parameters.get(PropertiesConfig.PARAMETER_LANGUAGE);
    Long expectedReportingTimestamp = Long.parseLong(parameters.get(PropertiesConfig.PARAMETER_REPORTING_TIMESTAMP));
    // Built before branching but saved only at the end, so the count of earlier key-press events
    // below excludes the current one.
    InCallDetail inCallDetail = new InCallDetail(null, callRequest.getId(), sId, event, null,
        DateTime.now().getMillis());


    if (null != event && event.equalsIgnoreCase(PropertiesConfig.CALL_EVENT_NEWCALL)) {
      CollectDtmf cd = newCallResponse(callRequest, language, expectedReportingTimestamp);
      kookooResponse.addCollectDtmf(cd);
    } else {
      if (null != event && event.equalsIgnoreCase(PropertiesConfig.CALL_EVENT_GOTDTMF)) {
        String data = request.getParameter(PropertiesConfig.PARAMETER_DATA);
        // A timeout sends no data, and a star no number: both count as a key other than 1.
        if (null != data && data.matches("\\d+")) {
          // Only all-digit input is recorded, for example "1" as 1; null or empty data leaves the
          // field unset.
          inCallDetail.setData(Integer.parseInt(data));
        }
        if ("1".equals(data)) {
          kookooResponse =
              gotDtmfAccepted(kookooResponse, callRequest, callResponse, parameters, language);
        } else {
          // A second non-accepting key press on this call counts as a rejection
          if (inCallDetailRepository.countBySIdAndEvent(sId, PropertiesConfig.CALL_EVENT_GOTDTMF) != 0) {
            updateActionAndStatusBySId(callResponse, CallResponseAction.REJECTED,
                CallStatus.COMPLETED);
            kookooResponse.addHangup();
          } else {
            // On the first non-accepting key, plays prompt 4 and waits again, with a last argument
            // of 10 instead of the 4 used for the opening prompt.
            AudioUrl audioUrl = audioUrlRepository
                .findTop1ByProfileCodeAndAudioSequence(callRequest.getProfileCode(), 4);
            CollectDtmf collect = new CollectDtmf(1, "#", 10);
            collect.addPlayAudio(propertiesConfig.AUDIO_BASE_URL + language + audioUrl.getAudioLink());

            kookooResponse.addCollectDtmf(collect);
          }
        }
      } else {
        // Any event other than a new call or a key press, including a missing one, ends the call
        // as rejected. An earlier acceptance survives, because the helper keeps an existing
        // action.
        updateActionAndStatusBySId(callResponse, CallResponseAction.REJECTED, CallStatus.COMPLETED);
        kookooResponse.addHangup();
      }
    }
    // Reached on every branch that returns normally, so each callback leaves one log row.
    inCallDetailRepository.save(inCallDetail);
    return kookooResponse;
  }

  /**
   * Builds the opening prompt from audio sequences 1 and 2 of the request's profile, with the
   * spoken reporting time between them. Each URL is a plain concatenation of base, language and
   * stored link. With language "en", the link follows "en" directly and must carry its own
   * separator.
   */
  private CollectDtmf newCallResponse(final CallRequest callRequest, final String language,
                                      final Long expectedReportingTimestamp) {
    AudioUrl audioUrl1 =
        audioUrlRepository.findTop1ByProfileCodeAndAudioSequence(callRequest.getProfileCode(), 1);
    AudioUrl audioUrl2 =
        audioUrlRepository.findTop1ByProfileCodeAndAudioSequence(callRequest.getProfileCode(), 2);
    CollectDtmf cd = new CollectDtmf(1, "#", 4);
    cd.addPlayAudio(propertiesConfig.AUDIO_BASE_URL + language + audioUrl1.getAudioLink());
    cd.addPlayText(callService.timeToSpeech(expectedReportingTimestamp));
    cd.addPlayAudio(propertiesConfig.AUDIO_BASE_URL + language + audioUrl2.getAudioLink());
    return cd;
  }

  /**
   * Reached only for data exactly "1". Plays confirmation audio 3 and hangs up, then persists the
   * outcome before notifying the duty's service.
   */
  private Response gotDtmfAccepted(Response kookooResponse, final CallRequest callRequest,
                                   final CallResponse callResponse,
                                   final HashMap<String, String> parameters,
                                   final String language) {
    AudioUrl audioUrl =
        audioUrlRepository.findTop1ByProfileCodeAndAudioSequence(callRequest.getProfileCode(), 3);
    kookooResponse.addPlayAudio(propertiesConfig.AUDIO_BASE_URL + language + audioUrl.getAudioLink());
    kookooResponse.addHangup();
    callResponse.setAction(CallResponseAction.ACCEPTED);
    callResponse.setCallStatus(CallStatus.COMPLETED);
    callResponseRepository.save(callResponse);

    // Runs after this response is saved and is keyed on the request id rather than the sid, so it
    // can reach the request's other call responses as well.
    callResponseRepository.updateCallStatusByRequestId(callResponse.getRequestId(),
        CallStatus.INACTIVE.name(), CallStatus.PENDING.name());
    acceptDuty(parameters.get(IvrConstants.PARAMETER_DUTYID), callRequest);

    return kookooResponse;
  }
}
