/*
 * Places outbound IVR calls for stored call attempts. The callId overload loads the CallResponse,
 * stops unless it is still PENDING, marks numbers listed under CONTACT_NUMBER_EXEMPTED as
 * INACTIVE, picks the flow endpoint by profile code and delegates to the string overload. That
 * overload sends a GET to the configured outbound URL with the API key, number, flow URL and an
 * optional callback, parses the XML reply and returns its message as the sid. The first overload
 * then stores that sid with status IN_PROGRESS, which keeps reruns from calling again.
 */
package com.dortavik.notification.ivr.service.impl;

import com.dortavik.notification.ivr.config.PropertiesConfig;
import com.dortavik.notification.ivr.constants.IvrConstants;
import com.dortavik.notification.ivr.enums.CallStatus;
import com.dortavik.notification.ivr.enums.IvrPropertyName;
import com.dortavik.notification.ivr.model.CallResponse;
import com.dortavik.notification.ivr.repository.CallResponseRepository;
import com.dortavik.notification.ivr.repository.IvrPropertyRepository;
import com.dortavik.notification.ivr.service.CallInitiatorService;

import org.json.JSONObject;
import org.json.XML;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.stereotype.Service;
import org.springframework.web.client.RestTemplate;
import org.springframework.web.util.UriComponentsBuilder;

@Service
public class CallInitiatorServiceImpl implements CallInitiatorService {

  private static final Logger log = LoggerFactory.getLogger(CallInitiatorServiceImpl.class);

  @Autowired
  CallResponseRepository callResponseRepository;

  @Autowired
  IvrPropertyRepository ivrPropertyRepository;

  @Autowired
  PropertiesConfig propertiesConfig;

  @Autowired
  RestTemplate restTemplate;

  @Override
  public void makeIvrCall(Long callId) {
    CallResponse callResponse = callResponseRepository.findOne(callId);
    // A missing row or any status other than PENDING ends here, so an attempt already placed is
    // not placed a second time.
    if (null == callResponse || CallStatus.PENDING != callResponse.getCallStatus()) {
      log.info("Call {} is not pending", callId);
      return;
    }
    // Exact string match against every exempt-number row; a match sets INACTIVE, so later runs
    // stop at the PENDING check.
    if (ivrPropertyRepository.findByVariableName(IvrPropertyName.CONTACT_NUMBER_EXEMPTED).stream()
        .anyMatch(x -> callResponse.getContactNumber().equals(x.getVariableValue()))) {
      log.info("Call {} is to an exempted number", callId);
      callResponse.setCallStatus(CallStatus.INACTIVE);
      callResponseRepository.save(callResponse);
      return;
    }
    // Defaults to VALUE_COMMUNICATOR; only two profile codes replace it with their own endpoint.
    String endPoint = PropertiesConfig.VALUE_COMMUNICATOR;
    if (IvrConstants.DUTY_ACCEPTANCE_PROFILE_CODE.equals(callResponse.getProfileCode())) {
      endPoint = IvrConstants.DUTY_ACCEPTANCE_END_POINT;
    } else if (IvrConstants.BREAK_BULK_PROFILE_CODE.equals(callResponse.getProfileCode())) {
      endPoint = IvrConstants.BREAK_BULK_END_POINT;
    }
    // Both the callback and the flow URL are paths prefixed with NOTIFICATION_IVR_BASE_URL.
    String sid = makeIvrCall(callResponse.getContactNumber(),
        propertiesConfig.NOTIFICATION_IVR_BASE_URL + PropertiesConfig.VALUE_CALLBACK_URL,
        propertiesConfig.NOTIFICATION_IVR_BASE_URL + endPoint);
    // The sid must be numeric; otherwise parseLong throws, the status stays PENDING and nothing is
    // saved here.
    callResponse.setSId(Long.parseLong(sid));
    // IN_PROGRESS is the status CallReportJob later scans for calls that never got a callback.
    callResponse.setCallStatus(CallStatus.IN_PROGRESS);
    callResponseRepository.save(callResponse);
  }

  @Override
  public String makeIvrCall(String contactNumber, String callbackUrl, String url) {
    // Values are added raw and encoded once by encode(), so a flow URL carrying its own query
    // string stays a single parameter value.
    UriComponentsBuilder builder = UriComponentsBuilder.fromHttpUrl(propertiesConfig.KOOKOO_OUTBOUND_URL)
        .queryParam(PropertiesConfig.PARAMETER_API_KEY, propertiesConfig.KOOKOO_API_KEY)
        .queryParam(PropertiesConfig.PARAMETER_PHONE_NO, contactNumber)
        .queryParam(PropertiesConfig.PARAMETER_OUTBOUND_VERSION, PropertiesConfig.VALUE_OUTBOUND_VERSION)
        .queryParam(PropertiesConfig.PARAMETER_URL, url);
    // With a null callbackUrl the parameter is left out entirely.
    if (null != callbackUrl) {
      builder.queryParam(PropertiesConfig.PARAMETER_CALLBACK_URL, callbackUrl);
    }
    HttpHeaders headers = new HttpHeaders();
    // Asks for XML, the format the reply is parsed from below.
    headers.set(PropertiesConfig.PARAMETER_HEADER_ACCEPT, MediaType.APPLICATION_XML_VALUE);
    String answer = restTemplate.exchange(builder.build().encode().toUri(), HttpMethod.GET,
        new HttpEntity<>(headers), String.class).getBody();
    // <response><status>queued</status><message>SID</message></response>
    JSONObject response = XML.toJSONObject(answer, true).getJSONObject("response");
    // A missing status reads as an empty string, so anything but queued throws with the reply's
    // message and the caller stores no sid; a reply without a response element already threw in
    // getJSONObject.
    if (!"queued".equals(response.optString("status"))) {
      throw new IllegalStateException("KooKoo did not queue the call: " + response.optString("message"));
    }
    log.info("Call to {} queued with sid {}", contactNumber, response.getString("message"));
    // toJSONObject ran with keepStrings true, so a numeric sid stays a string and getString
    // returns it exactly as sent.
    return response.getString("message");
  }
}
