/*
 * String constants for an IVR call integration: request and query parameter names, relative
 * endpoint paths, profile codes, call event names, an XML content type and a date pattern.
 */
package com.dortavik.notification.ivr.constants;

public class IvrConstants {

  public static final String PARAMETER_API_KEY = "api_key";
  public static final String PARAMETER_PHONE_NO = "phone_no";
  public static final String PARAMETER_OUTBOUND_VERSION = "outbound_version";
  public static final String PARAMETER_URL = "url";
  public static final String PARAMETER_CALLBACK_URL = "callback_url";
  public static final String PARAMETER_HEADER_ACCEPT = "Accept";
  public static final String VALUE_OUTBOUND_VERSION = "2";
  /**
   * These paths are relative and have no leading slash, so any base they are joined to must supply
   * the separator.
   */
  public static final String VALUE_CALLBACK_URL = "ivr/call/callback";
  public static final String DUTY_ACCEPTANCE_END_POINT = "ivr/call/duty-accept";
  public static final String BREAK_BULK_END_POINT = "ivr/call/break-bulk";
  public static final String DUTY_ACCEPTANCE_PROFILE_CODE = "DUTYacceptanceString";
  public static final String BREAK_BULK_PROFILE_CODE = "prime_break_bulk";
  /**
   * This array is public, static and not final, so both the reference and its elements can be
   * changed at runtime; it starts with the two profile codes above, in that order.
   */
  public static String[] profileCodes =
      new String[]{DUTY_ACCEPTANCE_PROFILE_CODE, BREAK_BULK_PROFILE_CODE};
  public static final String PARAMETER_SID = "sid";
  public static final String PARAMETER_LANGUAGE = "language";
  public static final String PARAMETER_REPORTING_TIMESTAMP = "reportingTimestamp";
  /**
   * The same literal as QUERY_PARAMETER_DUTY_ID, so a body parameter and a query parameter share
   * one name.
   */
  public static final String PARAMETER_DUTYID = "dutyId";
  public static final String PARAMETER_PILOTID = "pilotId";
  public static final String PARAMETER_VEHICLE = "vehicle";
  public static final String PARAMETER_CWH_ETA = "cwh_eta";
  public static final String PARAMETER_COMMODITY = "commodity";
  public static final String PARAMETER_CLIENT = "client";
  public static final String PARAMETER_START_LOCATION = "start_location";
  public static final String PARAMETER_END_LOCATION = "end_location";
  public static final String QUERY_PARAMETER_REFERENCE_ID = "reference_id";
  public static final String QUERY_PARAMETER_ATTEMPT_NO = "attempt_no";
  public static final String QUERY_PARAMETER_USER_RESPONSE = "user_response";
  public static final String QUERY_PARAMETER_DUTY_ID = "dutyId";
  public static final String QUERY_PARAMETER_REQUEST_ID = "requestId";
  /**
   * The event names are mixed-case literals.
   */
  public static final String CALL_EVENT_NEWCALL = "NewCall";
  public static final String CALL_EVENT_GOTDTMF = "GotDTMF";
  public static final String CALL_EVENT_HANGUP = "Hangup";
  public static final String CALL_EVENT_DISCONNECT = "Disconnect";
  public static final String PARAMETER_DATA = "data";
  public static final String PARAMETER_EVENT = "event";
  public static final String CONTENT_TYPE_XML = "text/xml;charset=UTF-8";
  /**
   * Six periods, each with a space on both sides.
   */
  public static final String MESSAGE_END_WAIT = " . . . . . . ";
  /**
   * Eight digits for year, month and day with no separators; uppercase MM is the month, while
   * lowercase mm would be minutes.
   */
  public static final String DATE_TIME_FORMAT = "yyyyMMdd";


}
