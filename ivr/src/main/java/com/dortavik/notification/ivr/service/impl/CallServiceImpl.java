/*
 * Runs the server side of an IVR call flow and its reporting. For each telephony event,
 * handleIvrCall loads the call's request, its active profile states and the matching call or
 * key-press action, then builds a kookoo Response of prompts, audio, key collection and hangups.
 * It saves the new call state and action through CallResponseService. Call parameters come from
 * the request's JSON, and prompt fields in action rows name keys in that map rather than holding
 * spoken text. sendResponse notifies the caller's response URL asynchronously, while reportCalls
 * emails the recipients stored by addToEmailRecipients and then marks the listed responses
 * NO_RESPONSE. Spring injects every field, and the class keeps no per-call state between requests.
 */
package com.dortavik.notification.ivr.service.impl;

import com.ozonetel.kookoo.CollectDtmf;
import com.ozonetel.kookoo.Response;
import com.dortavik.notification.ivr.config.PropertiesConfig;
import com.dortavik.notification.ivr.enums.CallResponseAction;
import com.dortavik.notification.ivr.enums.CallStatus;
import com.dortavik.notification.ivr.enums.IvrPropertyName;
import com.dortavik.notification.ivr.model.AudioUrl;
import com.dortavik.notification.ivr.model.CallAction;
import com.dortavik.notification.ivr.model.CallRequest;
import com.dortavik.notification.ivr.model.CallResponse;
import com.dortavik.notification.ivr.model.GotDtmfAction;
import com.dortavik.notification.ivr.model.InCallDetail;
import com.dortavik.notification.ivr.model.IvrProperty;
import com.dortavik.notification.ivr.model.ProfileState;
import com.dortavik.notification.ivr.repository.AudioUrlRepository;
import com.dortavik.notification.ivr.repository.CallActionRepository;
import com.dortavik.notification.ivr.repository.GotDtmfActionRepository;
import com.dortavik.notification.ivr.repository.InCallDetailRepository;
import com.dortavik.notification.ivr.repository.IvrPropertyRepository;
import com.dortavik.notification.ivr.repository.ProfileStateRepository;
import com.dortavik.notification.ivr.service.CallRequestService;
import com.dortavik.notification.ivr.service.CallResponseService;
import com.dortavik.notification.ivr.service.CallService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.mail.MessagingException;
import javax.mail.internet.MimeMessage;
import javax.servlet.http.HttpServletRequest;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.ResponseEntity;
import org.springframework.mail.javamail.JavaMailSenderImpl;
import org.springframework.mail.javamail.MimeMessageHelper;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;
import org.springframework.util.concurrent.ListenableFuture;
import org.springframework.util.concurrent.ListenableFutureCallback;
import org.springframework.web.client.AsyncRestTemplate;
import org.springframework.web.util.UriComponentsBuilder;

@Service
public class CallServiceImpl implements CallService {

    private static final Logger log = LoggerFactory.getLogger(CallServiceImpl.class);

    @Autowired
    private IvrPropertyRepository ivrPropertyRepository;

    /**
     * Supplies the audio base URL and the mail account name and password used below.
     */
    @Autowired
    private PropertiesConfig propertiesConfig;

    @Autowired
    AudioUrlRepository audioUrlRepository;

    @Autowired
    InCallDetailRepository inCallDetailRepository;

    @Autowired
    ProfileStateRepository profileStateRepository;

    @Autowired
    CallActionRepository callActionRepository;

    @Autowired
    GotDtmfActionRepository gotDtmfActionRepository;

    /**
     * Loads the originating request and parses its parameter JSON for handleIvrCall.
     */
    @Autowired
    CallRequestService callRequestService;

    /**
     * Every call state, action and status change in this class is saved through this service.
     */
    @Autowired
    CallResponseService callResponseService;

    @Override
    public String timeToSpeech(Long timestamp) {
        // The timestamp is epoch milliseconds, and it is converted to Asia/Kolkata time before the
        // hour and minute are read, so the spoken time does not depend on the server's zone.
        DateTime expectedReportTime = new DateTime(timestamp);
        log.info(expectedReportTime.toString());
        String am_pm = "a.m.";
        DateTimeZone istTimeZone = DateTimeZone.forID("Asia/Kolkata");
        DateTime reportTimeIst = expectedReportTime.toDateTime(istTimeZone);
        int hour = reportTimeIst.getHourOfDay();
        int minute = reportTimeIst.getMinuteOfHour();
        // convert to 12-hour clock
        if (hour > 11) {
            // Hours 12 to 23 become 0 to 11, so 15:05 gives hour 3, and hour 12 gives 0, which the
            // next check turns back into 12.
            am_pm = "pm";
            hour = hour - 12;
        }
        // Midnight, and noon after the subtraction above, are both spoken as 12.
        if (hour == 0) {
            hour = hour + 12;
        }
        log.info(Integer.toString(hour) + " . . . . " + Integer.toString(minute) + " . . . . " + am_pm);
        // Minutes are not zero-padded and the dot runs add pauses, so 15:05 IST yields "3 . . . .
        // 5 . . . . pm" and 00:30 yields "12 . . . . 30 . . . . a.m.".
        return Integer.toString(hour) + " . . . . " + Integer.toString(minute) + " . . . . " + am_pm;
    }

    @Override
    public void sendResponse(CallRequest callRequest, Integer attemptNumber, String action) {
            try {
                // A new AsyncRestTemplate is built on each call, and the method returns as soon as
                // the GET is started; the outcome is only logged by the callback below.
                AsyncRestTemplate asyncRestTemplate = new AsyncRestTemplate();
                String url = callRequest.getResponseUrl();
                // Adds the request id, the attempt number and the user's action as query
                // parameters to the stored response URL; fromHttpUrl throws on a URL it cannot
                // parse, which lands in the catch below.
                UriComponentsBuilder builder = UriComponentsBuilder.fromHttpUrl(url)
                        .queryParam(PropertiesConfig.QUERY_PARAMETER_REFERENCE_ID, callRequest.getId())
                        .queryParam(PropertiesConfig.QUERY_PARAMETER_ATTEMPT_NO, attemptNumber)
                        .queryParam(PropertiesConfig.QUERY_PARAMETER_USER_RESPONSE, action);
                ListenableFuture<ResponseEntity<String>> responseFuture =
                        asyncRestTemplate.getForEntity(builder.build().encode().toUri(), String.class);
                // Neither callback retries or changes stored state, so a failed notification shows
                // up only in the log.
                responseFuture.addCallback(new ListenableFutureCallback<ResponseEntity<String>>() {
                    @Override
                    public void onFailure(Throwable throwable) {
                        log.error("could not make request ", throwable);
                    }

                    @Override
                    public void onSuccess(ResponseEntity<String> stringResponseEntity) {
                        log.error("on success");
                    }
                });
            } catch (Exception e) {
                log.info(e.getMessage(), e);
            }
    }

    @Override
    public String exemptContactNumber(String contactNumber) {
        // Stores the number as a CONTACT_NUMBER_EXEMPTED property value; nothing here checks
        // whether the number is already stored.
        IvrProperty ivrProperty = new IvrProperty(null, null, IvrPropertyName.CONTACT_NUMBER_EXEMPTED, contactNumber);
        ivrPropertyRepository.save(ivrProperty);
        return "Contact Number Exempted: " + contactNumber;
    }

    @Override
    public String addToEmailRecipients(String emailId) {
        // Values stored under EMAIL_USER_LIST form the recipient list that reportCalls reads.
        IvrProperty ivrProperty = new IvrProperty(null, null, IvrPropertyName.EMAIL_USER_LIST, emailId);
        ivrPropertyRepository.save(ivrProperty);
        return "Recipient Added: " + emailId;
    }


    @Override
    public void reportCalls(List<CallResponse> callResponses) {
        // With no recipient rows the method does nothing: no mail is sent and the given responses
        // keep their status.
        List<IvrProperty> ivrProperties = ivrPropertyRepository.findByVariableName(IvrPropertyName.EMAIL_USER_LIST);
        List<String> emailUsers = new ArrayList<>();
        if (!CollectionUtils.isEmpty(ivrProperties)) {
            ivrProperties.stream()
                    .forEach(ivrProperty -> emailUsers.add(ivrProperty.getVariableValue()));
            String subject = "Ivr Call Responses with no Callback";
            String body = "<font face='Calibri,Arial,Helvetica,sans-serif'>"
                    + "Hi + </br></br>"
                    + "Following callResponse Id(s) are left with no callbacks post 90 minutes of call scheduling: "
                    + "</br><ol>";
            // Each response id becomes one list item; an empty input list still sends a mail, just
            // with an empty list.
            for (CallResponse callResponse : callResponses) {
                body += "<li>" + callResponse.getId() + "</li>";
            }
            body += "</ol>Please look into it.</br></br> Dortavik Team </font>";
            sendEmail(emailUsers, subject, body);
            // The responses are marked NO_RESPONSE after the send attempt whatever sendEmail
            // returns, since its result is not checked.
            updateResponses(callResponses);
        }
    }

    /**
     * Saves each response one at a time with status NO_RESPONSE, leaving its call state and action
     * as they are.
     */
    private void updateResponses(List<CallResponse> callResponses) {
        callResponses.stream()
                .forEach(callResponse -> {
                    callResponse.setCallStatus(CallStatus.NO_RESPONSE);
                    callResponseService.saveCallResponse(callResponse);
                });
    }

    /**
     * Builds a fresh mail sender for each message, using the configured account as both login and
     * sender, with STARTTLS on port 587 and mail debugging on. The body is sent as HTML. Any
     * exception is logged and turned into false, so callers never see a mail failure as an
     * exception.
     */
    private boolean sendEmail(List<String> toRecipients, String subject, String body) {

        JavaMailSenderImpl javaMailSender = new JavaMailSenderImpl();
        javaMailSender.setHost("smtp.office365.com");
        javaMailSender.setPort(587);
        javaMailSender.setUsername(propertiesConfig.EMAIL_USERNAME);
        javaMailSender.setPassword(propertiesConfig.EMAIL_PASSWORD);
        Properties javaMailProperties = new Properties();
        javaMailProperties.put("mail.debug", "true");
        javaMailProperties.put("mail.smtp.starttls.enable", "true");
        javaMailSender.setJavaMailProperties(javaMailProperties);
        try {
            MimeMessage msg = javaMailSender.createMimeMessage();
            MimeMessageHelper helper;
            helper = new MimeMessageHelper(msg);
            helper.setFrom(propertiesConfig.EMAIL_USERNAME);
            // All recipients go on the To line together, so each one sees the others' addresses.
            helper.setTo(toRecipients.toArray(new String[toRecipients.size()]));
            helper.setText(body, true);
            helper.setSubject(subject);
            javaMailSender.send(msg);
            return true;

        } catch (MessagingException e) {
            log.error("Error sending mail", e);
            return false;
        } catch (Exception e) {
            log.error("Error sending mail", e);
            return false;
        }
    }

    @Override
    public AudioUrl getAudioUrlByProfileCodeAndSequence(String profileCode, Integer audioSequence) {
        // Returns a single row even if several audio entries share this profile code and sequence.
        return audioUrlRepository.findTop1ByProfileCodeAndAudioSequence(profileCode, audioSequence);
    }

    @Override
    public List<AudioUrl> getMultipleAudioUrls(String profileCode, List<Integer> audioSequences) {
        return audioUrlRepository.findByProfileCodeAndAudioSequenceIn(profileCode, audioSequences);
    }

    @Override
    public void saveInCallDetail(InCallDetail inCallDetail) {
        inCallDetailRepository.save(inCallDetail);
    }

    @Override
    public Integer countInCallDetailBySIdAndEvent(Long sId, String event) {
        return inCallDetailRepository.countBySIdAndEvent(sId, event);
    }

    @Override
    public List<InCallDetail> findInCallDetailBySIdAndEventAndData(Long sId, String event, int data) {
        return inCallDetailRepository.findBySIdAndEventAndData(sId, event, data);
    }

    @Override
    public List<ProfileState> findProfileStatesByProfileCodeAndLanguage(String profileCode, String language) {
        // Only rows flagged active are returned; handleIvrCall searches this list for the call's
        // stored state.
        return profileStateRepository.findByProfileCodeAndLanguageAndIsActive(profileCode, language, Boolean.TRUE);
    }


    /**
     * Chooses the next IVR instructions for one event and persists the resulting state change.
     * Preconditions: the request's parameters must hold "language". Otherwise this throws. A key
     * that is not a digit, or has no got_dtmf_action row, hangs up.
     */
    @Override
    public Response handleIvrCall(HttpServletRequest request, Long sId, CallResponse callResponse) {
        Response kookooResponse = new Response();

        // The event name comes from a request parameter and may be null, which skips the key-press
        // branch.
        String event = request.getParameter(PropertiesConfig.PARAMETER_EVENT);
        CallRequest callRequest = callRequestService.getCallRequestById(callResponse.getRequestId());
        // The request's stored JSON parameters supply the language and every text, time and say-as
        // value spoken below.
        Map<String, String> parameters = callRequestService.convertParameterJsonToHashMap(callRequest.getParametersJson());
        // The detail row is built now but saved only in the key-press branch or after a normal
        // state step; hangup and disconnect events do not save it.
        InCallDetail inCallDetail = new InCallDetail(null, callRequest.getId(), sId, event, null, DateTime.now().getMillis());
        String language = parameters.get(PropertiesConfig.PARAMETER_LANGUAGE).toUpperCase();
        String callState = callResponse.getCallState();
        List<ProfileState> profileStates = findProfileStatesByProfileCodeAndLanguage(callRequest.getProfileCode(), language.toUpperCase());
        // The call's stored state must match an active profile state for this profile and
        // language, else the call is hung up.
        ProfileState currentProfileState = getCurrentProfileState(profileStates, callState);

        if (currentProfileState == null || currentProfileState.getCallState().equals(PropertiesConfig.CALL_STATE_END_CALL)) {
            kookooResponse.addHangup();
            return kookooResponse;
        }

        // The key-press branch needs a gotDTMF event, in any letter case, with non-empty data;
        // everything else falls through to the state-driven branch.
        if (!StringUtils.isEmpty(event) && (event.equalsIgnoreCase(PropertiesConfig.CALL_EVENT_GOTDTMF) && !StringUtils.isEmpty(request.getParameter(PropertiesConfig.PARAMETER_DATA)))) {
            // Only all-digit input is parsed, so "2" becomes 2 and "*" becomes null. The detail is
            // saved before the action lookup, so every key press is recorded, even one that ends
            // in a hangup.
            Integer data = request.getParameter(PropertiesConfig.PARAMETER_DATA).matches("\\d+") ? Integer.parseInt(request.getParameter(PropertiesConfig.PARAMETER_DATA)) : null;
            inCallDetail.setData(data);
            saveInCallDetail(inCallDetail);
            GotDtmfAction gotDtmfAction = getGotDtmfActionByProfileCodeAndInputData(callRequest.getProfileCode(), data);
            if (gotDtmfAction == null) {
                kookooResponse.addHangup();
                return kookooResponse;
            }
            // A repeat is allowed once per call: the first one sets hasRepeated and resets the
            // state to the new-call state, and a second one hangs up.
            if (gotDtmfAction.getDoRepeat()) {
                if (callResponse.getHasRepeated()) {
                    kookooResponse.addHangup();
                    return kookooResponse;
                }
                callResponse.setHasRepeated(Boolean.TRUE);
                callResponse.setCallState(PropertiesConfig.CALL_STATE_NEW_CALL);
                callResponseService.saveCallResponse(callResponse);
            }
            else if (callResponse.getHasRepeated() && (!gotDtmfAction.getAccept() && !gotDtmfAction.getReject())) {
                // Once the repeat has been used, only keys that accept or reject are honoured; any
                // other key ends the call.
                kookooResponse.addHangup();
                return kookooResponse;
            }

            // The key's own prompts are played; the stored call state is not advanced here, apart
            // from the repeat reset above and the end-call updates below.
            kookooResponse = updateKookooResponse(callRequest.getProfileCode(), kookooResponse, gotDtmfAction.getCollectDtmf(), gotDtmfAction.getTextBefore(), gotDtmfAction.getAudioSequence(), gotDtmfAction.getTextAfter(), gotDtmfAction.getSayAsCode(), gotDtmfAction.getSayAsText(), gotDtmfAction.getHangup(), language, gotDtmfAction.getIsTimeTextBefore(), gotDtmfAction.getIsTimeTextAfter(), parameters);
            // Accept and reject each end the call and record the action; if a row had both flags,
            // the reject save runs last and its action is the one that remains.
            if (gotDtmfAction.getAccept())
                updateCallStateAndAction(callResponse, PropertiesConfig.CALL_STATE_END_CALL, CallResponseAction.ACCEPTED);
            if (gotDtmfAction.getReject())
                updateCallStateAndAction(callResponse, PropertiesConfig.CALL_STATE_END_CALL, CallResponseAction.REJECTED);
            // Cancelling works by the request id and runs whether or not the key also accepted or
            // rejected.
            if (gotDtmfAction.getCancelCalls())
                cancelFutureCalls(callResponse.getRequestId());

            return kookooResponse;

        } else {
            // These comparisons are case-sensitive, unlike the gotDTMF check; a disconnect or
            // hangup marks the response COMPLETED in the end-call state.
            if (event != null && (event.equals(PropertiesConfig.CALL_EVENT_DISCONNECT) || event.equals(PropertiesConfig.CALL_EVENT_HANGUP))) {
                kookooResponse.addHangup();
                updateCallResponse(callResponse, PropertiesConfig.CALL_STATE_END_CALL);
                return kookooResponse;
            }
            // The action row is chosen by the stored state, not by the event name, so any other
            // event plays the current state's prompts.
            CallAction callAction = getCallActionByProfileCodeAndCallStateAndLanguage(callRequest.getProfileCode(), callState, language);
            kookooResponse = updateKookooResponse(callRequest.getProfileCode(), kookooResponse, callAction.getCollectDtmf(), callAction.getTextBefore(), callAction.getAudioSequence(), callAction.getTextAfter(), callAction.getSayAsCode(), callAction.getSayAsText(), callAction.getHangup(), language, callAction.getIsTimeTextBefore(), callAction.getIsTimeTextAfter(), parameters);
            // The flag is set on the object before updateCallState, whose save persists it
            // together with the next state.
            if (callAction.getHasRepeated())
                callResponse.setHasRepeated(Boolean.TRUE);
            // Advances to the profile state's nextState, which the next request for this call will
            // look up.
            updateCallState(callResponse, currentProfileState);
            saveInCallDetail(inCallDetail);
            return kookooResponse;
        }
    }

    /**
     * Turns one action row into kookoo elements. The text, say-as text and time fields hold keys
     * into parameters, not spoken words, and a time flag means the value is epoch milliseconds
     * read aloud by timeToSpeech. The Boolean flags are unboxed, so doCollectDtmf and hangup, and
     * any time flag whose text is set, must not be null.
     */
    private Response updateKookooResponse(String profileCode, Response kookooResponse, Boolean doCollectDtmf, String textBefore, Integer audioSequence,
                                          String textAfter, String sayAsCode, String sayAsText, Boolean hangup, String language, Boolean isTimeTextBefore,
                                          Boolean isTimeTextAfter, Map<String, String> parameters) {

        // When keys are collected, the prompts are nested inside the CollectDtmf element and the
        // say-as fields are not used.
        if (doCollectDtmf) {
            CollectDtmf collectDtmf = new CollectDtmf(1, "#", 4);

            if (!StringUtils.isEmpty(textBefore)) {
                if (isTimeTextBefore)
                    collectDtmf.addPlayText(timeToSpeech(Long.parseLong(parameters.get(textBefore))));
                else
                    collectDtmf.addPlayText(parameters.get(textBefore));
            }
            if (audioSequence != null) {
                AudioUrl audioUrl = getAudioUrlByProfileCodeAndSequence(profileCode, audioSequence);
                // The audio URL joins the configured base, the upper-case language code and the
                // row's link with no separator, for example base + "EN" + link.
                collectDtmf.addPlayAudio(propertiesConfig.AUDIO_BASE_URL + language + audioUrl.getAudioLink());
            }
            if (!StringUtils.isEmpty(textAfter))
                if (isTimeTextAfter)
                    collectDtmf.addPlayText(timeToSpeech(Long.parseLong(parameters.get(textAfter))));
                else
                    collectDtmf.addPlayText(parameters.get(textAfter));
            kookooResponse.addCollectDtmf(collectDtmf);
            // The hangup is added after the collect element, so it follows the prompts and the key
            // collection in the response.
            if (hangup)
                kookooResponse.addHangup();
        } else {
            // Without key collection the elements are appended in a fixed order: text before,
            // audio, say-as, text after, then an optional hangup.
            if (!StringUtils.isEmpty(textBefore)) {
                if (isTimeTextBefore)
                    kookooResponse.addPlayText(timeToSpeech(Long.parseLong(parameters.get(textBefore))));
                else
                    kookooResponse.addPlayText(parameters.get(textBefore));
            }

            if (audioSequence != null) {
                AudioUrl audioUrl = getAudioUrlByProfileCodeAndSequence(profileCode, audioSequence);
                kookooResponse.addPlayAudio(propertiesConfig.AUDIO_BASE_URL + language + audioUrl.getAudioLink());
            }
            // sayAsCode must be the name of a Response.SayAs constant, since valueOf rejects
            // anything else; codes containing the DATE marker have the parameter's millisecond
            // value formatted by convertTimestampToRead first.
            if (!StringUtils.isEmpty(sayAsCode) && !StringUtils.isEmpty(sayAsText)) {
                Response.SayAs sayAs = Response.SayAs.valueOf(sayAsCode);
                if (sayAsCode.contains(PropertiesConfig.DATE))
                    kookooResponse.sayAs(sayAs, convertTimestampToRead(parameters.get(sayAsText)));
                else
                    kookooResponse.sayAs(sayAs, parameters.get(sayAsText));
            }

            if (!StringUtils.isEmpty(textAfter))
                if (isTimeTextAfter)
                    kookooResponse.addPlayText(timeToSpeech(Long.parseLong(parameters.get(textAfter))));
                else
                    kookooResponse.addPlayText(parameters.get(textAfter));

            if (hangup)
                kookooResponse.addHangup();
        }

        return kookooResponse;
    }

    /**
     * Used for disconnect and hangup events, so the response is marked COMPLETED as well as moved
     * to the given state.
     */
    private void updateCallResponse(CallResponse callResponse, String callState) {
        callResponse.setCallStatus(CallStatus.COMPLETED);
        callResponse.setCallState(callState);
        callResponseService.saveCallResponse(callResponse);
        return;
    }

    private CallResponse updateCallState(CallResponse callResponse, ProfileState currentProfileState) {
        callResponse.setCallState(currentProfileState.getNextState());
        callResponseService.saveCallResponse(callResponse);
        return callResponse;
    }

    /**
     * Changes only the state and the recorded action, leaving the call status as it is.
     */
    private CallResponse updateCallStateAndAction(CallResponse callResponse, String callState, CallResponseAction action) {
        callResponse.setCallState(callState);
        callResponse.setAction(action);
        callResponseService.saveCallResponse(callResponse);
        return callResponse;
    }

    private void cancelFutureCalls(Long requestId) {
        // Passes the INACTIVE and PENDING status names as strings, with the request id, to the
        // response service's bulk update.
        callResponseService.updateCallResponseByRequestId(requestId, CallStatus.INACTIVE.name(), CallStatus.PENDING.name());
        return;
    }

    private String convertTimestampToRead(String timestamp) {
        // Parses the parameter as epoch milliseconds and formats it in the JVM's default zone,
        // unlike timeToSpeech, which converts to Asia/Kolkata.
        DateTime dateTime = new DateTime(Long.parseLong(timestamp));
        DateTimeFormatter formatter = DateTimeFormat.forPattern(PropertiesConfig.DATE_TIME_FORMAT);
        log.info(formatter.print(dateTime));
        return formatter.print(dateTime);
    }

    private ProfileState getCurrentProfileState(List<ProfileState> profileStates, String currentState) {
        // Scans in order and returns the first state whose name equals the stored one; it returns
        // null when the list is empty or nothing matches.
        for (ProfileState profileState : profileStates) {
            if (profileState.getCallState().equals(currentState))
                return profileState;
        }
        return null;
    }

    private CallAction getCallActionByProfileCodeAndCallStateAndLanguage(String profileCode, String callState, String language) {
        // Only active rows are considered, and a single row is returned for the profile, state and
        // language.
        return callActionRepository.findByProfileCodeAndCallStateAndLanguageAndIsActive(profileCode, callState, language, Boolean.TRUE);
    }

    private GotDtmfAction getGotDtmfActionByProfileCodeAndInputData(String profileCode, Integer inputData) {
        // The key's action is looked up by profile code and key only, so one key maps to the same
        // action in every language and call state.
        return gotDtmfActionRepository.findByProfileCodeAndInputDataAndIsActive(profileCode, inputData, Boolean.TRUE);
    }
}
