/*
 * Holds the IVR module's shared constants and externally configured settings. The constants cover
 * request parameter names, call event and state labels, date patterns and the XML content type,
 * and the controllers read them directly as statics. As a Spring configuration bean it also binds
 * the internal base URL, outbound call URL, API key, audio base URL and email credentials from
 * properties. Those bound values are instance fields, so they exist only on the Spring-managed
 * instance after binding.
 */
package com.dortavik.notification.ivr.config;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Configuration;

@Configuration
public class PropertiesConfig {
  public static final String PARAMETER_API_KEY = "api_key";
  public static final String PARAMETER_PHONE_NO = "phone_no";
  public static final String PARAMETER_OUTBOUND_VERSION = "outbound_version";
  public static final String PARAMETER_URL = "url";
  public static final String PARAMETER_CALLBACK_URL = "callback_url";

  public static final String PARAMETER_HEADER_ACCEPT = "Accept";

  public static final String VALUE_OUTBOUND_VERSION = "2";
  public static final String VALUE_CALLBACK_URL = "ivr/call/callback";
  public static final String VALUE_COMMUNICATOR = "ivr/call";

  public static final String DUTY_ACCEPTANCE_PROFILE_CODE = "DUTYacceptanceString";
  public static final String BREAK_BULK_PROFILE_CODE = "prime_break_bulk";

  /**
   * Groups the two profile codes above in declaration order. Unlike the surrounding constants it
   * is neither final nor a compile-time constant, so it is built when the class loads and its
   * contents can be replaced at runtime.
   */
  public static String[] profileCodes =
      new String[] {
        PropertiesConfig.DUTY_ACCEPTANCE_PROFILE_CODE, PropertiesConfig.BREAK_BULK_PROFILE_CODE
      };

  public static final String PARAMETER_SID = "sid";
  public static final String PARAMETER_LANGUAGE = "language";
  public static final String PARAMETER_REPORTING_TIMESTAMP = "reportingTimestamp";
  public static final String QUERY_PARAMETER_REFERENCE_ID = "reference_id";
  public static final String QUERY_PARAMETER_ATTEMPT_NO = "attempt_no";
  public static final String QUERY_PARAMETER_USER_RESPONSE = "user_response";

  public static final String BLANK_AUDIO_500_SUFFIX = "BlankAudio500.mp3";

  public static final Integer CALL_ID_MULTIPLIER = 10;

  public static final String CALL_EVENT_NEWCALL = "NewCall";
  public static final String CALL_EVENT_GOTDTMF = "GotDTMF";
  public static final String CALL_EVENT_HANGUP = "Hangup";
  public static final String CALL_EVENT_DISCONNECT = "Disconnect";

  public static final String CALL_STATE_NEW_CALL = "NEW_CALL";
  public static final String CALL_STATE_END_CALL = "END_CALL";
  public static final String CALL_STATE_END_OF_MESSAGE = "END_OF_MESSAGE";

  public static final String PARAMETER_DATA = "data";
  public static final String PARAMETER_EVENT = "event";

  public static final String CONTENT_TYPE_XML = "text/xml;charset=UTF-8";

  /**
   * DATE_TIME_FORMAT keeps day precision only. DATE_TIME_FORMAT_NEW is the second-precision
   * pattern the callback handler uses to parse start, dial, pick and end times.
   */
  public static final String DATE_TIME_FORMAT = "yyyyMMdd";
  public static final String DATE_TIME_FORMAT_NEW = "yyyy-MM-dd HH:mm:ss";
  public static final String DATE = "DATE";
  /**
   * Each placeholder below has no default, so a missing property key stops the Spring context from
   * starting rather than leaving the field null.
   */
  @Value("${notification.internalurl}")
  public String NOTIFICATION_IVR_BASE_URL;
  @Value("${kookoo.outbound.url}")
  public String KOOKOO_OUTBOUND_URL;
  @Value("${kookoo.api.key}")
  public String KOOKOO_API_KEY;
  @Value("${audio.base.url}")
  public String AUDIO_BASE_URL;
  @Value("${ivr.email.username}")
  public String EMAIL_USERNAME;
  @Value("${ivr.email.password}")
  public String EMAIL_PASSWORD;
}
