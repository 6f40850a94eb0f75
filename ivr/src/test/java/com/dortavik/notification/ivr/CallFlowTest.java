/*
 * Drives the IVR's call flows end to end through MockMvc, acting as the telephony provider's
 * requests. Each test registers a request whose two attempts fall an hour ahead, places attempt 1
 * by hand, and then sends NewCall and GotDTMF events with that call's sid, checking the returned
 * XML and the stored attempt rows. A local HTTP server stands in for the requests' responseUrl and
 * queues every notification it receives. The last test seeds stale attempts and checks that the
 * report job marks and mails them only once a recipient exists.
 */
package com.dortavik.notification.ivr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import com.dortavik.notification.ivr.enums.CallResponseAction;
import com.dortavik.notification.ivr.enums.CallStatus;
import com.dortavik.notification.ivr.enums.IvrPropertyName;
import com.dortavik.notification.ivr.job.CallReportJob;
import com.dortavik.notification.ivr.model.AudioUrl;
import com.dortavik.notification.ivr.model.CallAction;
import com.dortavik.notification.ivr.model.CallResponse;
import com.dortavik.notification.ivr.model.GotDtmfAction;
import com.dortavik.notification.ivr.model.ProfileState;
import com.dortavik.notification.ivr.repository.AudioUrlRepository;
import com.dortavik.notification.ivr.repository.CallActionRepository;
import com.dortavik.notification.ivr.repository.CallLogRepository;
import com.dortavik.notification.ivr.repository.CallResponseRepository;
import com.dortavik.notification.ivr.repository.GotDtmfActionRepository;
import com.dortavik.notification.ivr.repository.InCallDetailRepository;
import com.dortavik.notification.ivr.repository.IvrPropertyRepository;
import com.dortavik.notification.ivr.repository.ProfileStateRepository;
import com.dortavik.notification.ivr.service.CallInitiatorService;
import com.dortavik.notification.stubs.SmtpStub;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;
import org.subethamail.wiser.WiserMessage;

/**
 * The table-driven, break-bulk and duty-acceptance call flows as KooKoo drives
 * them, the completed-call callback, and the report of calls left without one.
 */
public class CallFlowTest extends IvrTestBase {

  /**
   * This is static because the server that fills it starts once per class. Tests poll it with a
   * timeout, so a notification that arrives after the request has returned is still caught.
   */
  private static final BlockingQueue<String> listened = new LinkedBlockingQueue<>();
  /**
   * The responseUrl given to every registered request, which points at the local server below.
   */
  private static String listener;

  @Autowired private AudioUrlRepository audioUrlRepository;
  @Autowired private ProfileStateRepository profileStateRepository;
  @Autowired private CallActionRepository callActionRepository;
  @Autowired private GotDtmfActionRepository gotDtmfActionRepository;
  @Autowired private InCallDetailRepository inCallDetailRepository;
  @Autowired private CallResponseRepository callResponseRepository;
  @Autowired private CallLogRepository callLogRepository;
  @Autowired private IvrPropertyRepository ivrPropertyRepository;
  @Autowired private CallInitiatorService callInitiatorService;
  @Autowired private CallReportJob callReportJob;

  /**
   * Set by placed and read by attempt, so attempt always refers to the most recently placed
   * request.
   */
  private long requestId;

  /** A listener at the requests' responseUrl that notes each call it gets. */
  @BeforeClass
  public static void listen() throws Exception {
    // Port 0 makes the operating system pick a free port, which is read back once the server is
    // bound.
    HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    server.createContext("/", exchange -> {
      // Only the method and the query string are kept, because the tests compare notifications by
      // their parameters alone.
      listened.add(exchange.getRequestMethod() + " " + exchange.getRequestURI().getQuery());
      // A length of -1 sends a 200 with no body.
      exchange.sendResponseHeaders(200, -1);
      exchange.close();
    });
    server.start();
    // The "/" context above accepts any path, so the /response suffix only makes the URL look like
    // a real endpoint.
    listener = "http://127.0.0.1:" + server.getAddress().getPort() + "/response";
  }

  /** Registers a request with two attempts and places the first one's call; returns its sid. */
  private long placed(String profileCode, String parameters) throws Exception {
    // Attempts set an hour ahead keep Quartz from firing during the test, so only the explicit
    // makeIvrCall places the call.
    long at = System.currentTimeMillis() + 3600000;
    requestId = call(post("/ivr/request").contentType(MediaType.APPLICATION_JSON).content(
        "{\"contactNumber\":\"" + number() + "\",\"profileCode\":\"" + profileCode
            + "\",\"parameters\":" + parameters + ",\"responseUrl\":\"" + listener
            + "\",\"callAttempts\":[" + at + "," + (at + 1) + "]}")).path("response").asLong();
    // These tests build call ids as requestId * 10 + attempt, so request 42's first attempt is
    // 421.
    callInitiatorService.makeIvrCall(requestId * 10 + 1);
    // The sid is written onto the attempt when the call is placed, and every later flow request
    // identifies the call by it.
    return attempt(1).getSId();
  }

  private CallResponse attempt(int attemptNumber) {
    return callResponseRepository.findOne(requestId * 10 + attemptNumber);
  }

  /** KooKoo's request to a flow: the XML it is answered. */
  private String kookoo(String path, long sid, String event, String data) throws Exception {
    // Sends what the telephony provider sends, sid, event and data as query parameters, and
    // returns the raw XML body.
    return mvc.perform(get(path).param("sid", "" + sid).param("event", event).param("data", data))
        .andReturn().getResponse().getContentAsString();
  }

  private void audio(String profileCode, int... sequences) {
    for (int sequence : sequences) {
      // Rows are added only when missing, so tests that reuse a fixed profile code do not pile up
      // duplicate audio rows.
      if (null == audioUrlRepository.findTop1ByProfileCodeAndAudioSequence(profileCode, sequence)) {
        audioUrlRepository.save(new AudioUrl(null, profileCode, sequence, "/" + sequence + ".mp3", null));
      }
    }
  }

  @Test
  public void tableDrivenFlowRunsThroughItsStatesToAnAccept() throws Exception {
    // A random profile code keeps this test's state, action and key rows apart from other tests
    // sharing the database.
    String code = "table-" + UUID.randomUUID();
    audio(code, 1, 2, 3);
    // The states chain NEW_CALL to ASK to END_OF_MESSAGE to END_CALL, with each row naming its
    // audio sequence and next state.
    profileStateRepository.save(Arrays.asList(
        new ProfileState(null, code, 1, "NEW_CALL", "ENGLISH", "ASK"),
        new ProfileState(null, code, 2, "ASK", "ENGLISH", "END_OF_MESSAGE"),
        new ProfileState(null, code, 3, "END_OF_MESSAGE", "ENGLISH", "END_CALL")));
    callActionRepository.save(Arrays.asList(
        new CallAction(null, code, "NEW_CALL", false, "greeting", 1, null, "DIGITS", "vehicle",
            false, "ENGLISH", false, false, false),
        new CallAction(null, code, "ASK", true, "eta", 2, null, null, null, false, "ENGLISH", true,
            false, false)));
    // One row for key 1 and one for key 9. The assertions below show key 1 ending in acceptance
    // and key 9 replaying the greeting once before a hang-up.
    gotDtmfActionRepository.save(Arrays.asList(
        new GotDtmfAction(null, code, 1, true, false, false, false, null, 3, null, null, null, true,
            true, false, false),
        new GotDtmfAction(null, code, 9, false, false, true, true, "greeting", null, null, null,
            null, false, false, false, false)));
    // The ampersand in the greeting checks XML escaping, and eta is epoch millisecond 0, whose
    // spoken form the collect prompt below shows.
    String parameters = "{\"language\":\"english\",\"greeting\":\"Hello & welcome\","
        + "\"vehicle\":\"KA01\",\"eta\":\"0\"}";

    long sid = placed(code, parameters);
    // The language parameter "english" picks the ENGLISH folder in the audio URL, and the vehicle
    // is read out digit by digit.
    assertEquals("<?xml version=\"1.0\" encoding=\"UTF-8\"?><response><playtext>Hello &amp; welcome"
        + "</playtext><playaudio>http://localhost:8090/audio/ENGLISH/1.mp3</playaudio><say-as "
        + "format=\"digits\">KA01</say-as></response>", kookoo("/ivr/call", sid, "NewCall", "").trim());
    // Answering NewCall has already moved the stored state on to ASK.
    assertEquals("ASK", attempt(1).getCallState());
    // A GotDTMF with empty data, as on a timeout, plays the ASK prompt inside a one-key collect.
    assertTrue(kookoo("/ivr/call", sid, "GotDTMF", "").contains(
        "<collectdtmf l=\"1\" t=\"#\" o=\"4000\"><playtext>5 . . . . 30 . . . . a.m.</playtext>"));
    // Key 1 plays audio 3 and hangs up, and every response body ends with a newline.
    assertTrue(kookoo("/ivr/call", sid, "GotDTMF", "1").endsWith("/3.mp3</playaudio><hangup></hangup></response>\n"));
    assertEquals(CallResponseAction.ACCEPTED, attempt(1).getAction());
    assertEquals("END_CALL", attempt(1).getCallState());
    // Acceptance on attempt 1 marks attempt 2 INACTIVE, so its scheduled retry does not ring.
    assertEquals(CallStatus.INACTIVE, attempt(2).getCallStatus());

    // a repeat key is honoured once
    sid = placed(code, parameters);
    // Each scenario starts with NewCall so the attempt is in NEW_CALL before the keys are pressed.
    kookoo("/ivr/call", sid, "NewCall", "");
    assertTrue(kookoo("/ivr/call", sid, "GotDTMF", "9").contains("<collectdtmf l=\"1\" t=\"#\" "
        + "o=\"4000\"><playtext>Hello &amp; welcome</playtext></collectdtmf>"));
    // The repeat leaves the state where it was, so the greeting can be replayed.
    assertEquals("NEW_CALL", attempt(1).getCallState());
    // A second 9 on the same call hangs up instead of replaying again.
    assertTrue(kookoo("/ivr/call", sid, "GotDTMF", "9").endsWith("<response><hangup></hangup></response>\n"));

    // a key without a row, or not a digit, hangs up; every key is noted
    assertTrue(kookoo("/ivr/call", sid, "GotDTMF", "5").endsWith("<response><hangup></hangup></response>\n"));
    // A non-digit key is handled like a key without a row.
    assertTrue(kookoo("/ivr/call", sid, "GotDTMF", "*").endsWith("<response><hangup></hangup></response>\n"));
    // Both presses of 9 on this sid are stored as in-call details, although only one was honoured.
    assertEquals(2, inCallDetailRepository.findBySIdAndEventAndData(sid, "GotDTMF", 9).size());

    // an unknown state hangs up
    CallResponse lost = attempt(1);
    // A state that matches no profile row, used to reach the hang-up fallback.
    lost.setCallState("NOWHERE");
    callResponseRepository.save(lost);
    assertTrue(kookoo("/ivr/call", sid, "NewCall", "").endsWith("<response><hangup></hangup></response>\n"));
  }

  @Test
  public void breakBulkFlowTellsTheDetailsThenTakesTheAnswer() throws Exception {
    // prime_break_bulk is served by its own path with a fixed script, so it needs only audio rows
    // and no state or action rows.
    audio("prime_break_bulk", 1, 2, 3, 4, 5, 6);
    // cwh_eta is a millisecond timestamp, and a later assertion shows it spoken as the digits of
    // its date.
    String parameters = "{\"language\":\"english\",\"vehicle\":\"KA01\",\"start_location\":\"Pune\","
        + "\"client\":\"Acme\",\"end_location\":\"Delhi\",\"cwh_eta\":\"1767225600000\"}";
    String path = "/ivr/call/break-bulk";
    long sid = placed("prime_break_bulk", parameters);
    // NewCall plays audio 1 inside a one-key collect with a 4000 timeout.
    assertTrue(kookoo(path, sid, "NewCall", "").contains("<collectdtmf l=\"1\" t=\"#\" o=\"4000\">"
        + "<playaudio>http://localhost:8090/audio/ENGLISH/1.mp3</playaudio></collectdtmf>"));
    // Each empty GotDTMF moves the script on one step: vehicle digits, then the locations and
    // client, then the date, then the closing audio and a blank pause.
    assertTrue(kookoo(path, sid, "GotDTMF", "").contains("<say-as format=\"digits\">KA01</say-as>"));
    assertTrue(kookoo(path, sid, "GotDTMF", "").contains("<playtext>Pune</playtext><playaudio>"
        + "http://localhost:8090/audio/ENGLISH/3.mp3</playaudio><playtext>Acme</playtext>"));
    assertTrue(kookoo(path, sid, "GotDTMF", "").contains(">20260101</say-as>"));
    assertTrue(kookoo(path, sid, "GotDTMF", "").contains("/6.mp3</playaudio><playaudio>"
        + "http://localhost:8090/audio/BlankAudio500.mp3</playaudio>"));
    // After the details, the call waits for an answer in END_OF_MESSAGE.
    assertEquals("END_OF_MESSAGE", attempt(1).getCallState());
    // Key 1 accepts, which also completes attempt 1 and deactivates attempt 2.
    assertTrue(kookoo(path, sid, "GotDTMF", "1").contains("<hangup>"));
    assertEquals(CallResponseAction.ACCEPTED, attempt(1).getAction());
    assertEquals(CallStatus.COMPLETED, attempt(1).getCallStatus());
    assertEquals(CallStatus.INACTIVE, attempt(2).getCallStatus());

    // A fresh request is placed for each scenario, because attempt reads the latest requestId.
    sid = placed("prime_break_bulk", parameters);
    kookoo(path, sid, "NewCall", "");
    kookoo(path, sid, "GotDTMF", "2");
    assertEquals(CallResponseAction.REJECTED, attempt(1).getAction());
    // After the rejection, a non-digit key ends the call.
    assertTrue(kookoo(path, sid, "GotDTMF", "*").contains("<hangup>"));

    sid = placed("prime_break_bulk", parameters);
    kookoo(path, sid, "NewCall", "");
    // Key 9 replays audio 1 in a new collect and moves the state to VEHICLE_NUMBER_REPEAT.
    assertTrue(kookoo(path, sid, "GotDTMF", "9").contains("/1.mp3</playaudio></collectdtmf>"));
    assertEquals("VEHICLE_NUMBER_REPEAT", attempt(1).getCallState());
    // A second 9 does not repeat again and ends the call in END_CALL.
    assertTrue(kookoo(path, sid, "GotDTMF", "9").contains("<hangup>"));
    assertEquals("END_CALL", attempt(1).getCallState());
  }

  @Test
  public void dutyIsAcceptedOnOneAndRejectedOnASecondOtherKey() throws Exception {
    // The duty flow also has its own path and needs only audio rows 1 to 4.
    audio("DUTYacceptanceString", 1, 2, 3, 4);
    // reportingTimestamp 0 is spoken the same way as eta in the table-driven test, and dutyId
    // comes back in the acceptance notification.
    String parameters = "{\"language\":\"ENGLISH\",\"reportingTimestamp\":\"0\",\"dutyId\":\"77\"}";
    String path = "/ivr/call/duty-accept";
    long sid = placed("DUTYacceptanceString", parameters);
    // NewCall plays audio 1, the spoken reporting time, then audio 2.
    assertTrue(kookoo(path, sid, "NewCall", "").contains("/1.mp3</playaudio><playtext>5 . . . . 30"
        + " . . . . a.m.</playtext><playaudio>http://localhost:8090/audio/ENGLISH/2.mp3"));
    // Key 1 plays audio 3 and hangs up.
    assertTrue(kookoo(path, sid, "GotDTMF", "1").contains("/3.mp3</playaudio><hangup>"));
    assertEquals(CallResponseAction.ACCEPTED, attempt(1).getAction());
    assertEquals(CallStatus.INACTIVE, attempt(2).getCallStatus());
    // Acceptance sends a PUT to the responseUrl carrying dutyId and requestId, picked up from the
    // listener queue.
    assertEquals("PUT dutyId=77&requestId=" + requestId, listened.poll(10, TimeUnit.SECONDS));

    sid = placed("DUTYacceptanceString", parameters);
    // The first key other than 1 asks again with audio 4 and a longer 10000 timeout, and records
    // no action yet.
    assertTrue(kookoo(path, sid, "GotDTMF", "5").contains("o=\"10000\"><playaudio>"
        + "http://localhost:8090/audio/ENGLISH/4.mp3"));
    assertEquals(null, attempt(1).getAction());
    // A second key other than 1 hangs up, recording REJECTED and completing the attempt.
    assertTrue(kookoo(path, sid, "GotDTMF", "7").contains("<hangup>"));
    assertEquals(CallResponseAction.REJECTED, attempt(1).getAction());
    assertEquals(CallStatus.COMPLETED, attempt(1).getCallStatus());

    // a timeout asks again
    sid = placed("DUTYacceptanceString", parameters);
    // An empty key after NewCall also reaches the audio 4 prompt.
    assertTrue(kookoo(path, sid, "GotDTMF", "").contains("/4.mp3"));
  }

  /** KooKoo's call-completed callback, without a pick time. */
  private MockHttpServletRequestBuilder callback(long sid, String status) {
    // Fixed values let the log assertions check duration 42, and pick_time is added only where a
    // test needs an answered call.
    return post("/ivr/call/callback").param("sid", "" + sid).param("phone_no", "9000000001")
        .param("status", status).param("duration", "42").param("ringing_time", "5")
        .param("start_time", "2026-01-02 10:00:00").param("dial_time", "2026-01-02 10:00:01")
        .param("end_time", "2026-01-02 10:00:48");
  }

  @Test
  public void callbackCompletesTheCallOnceAndTellsTheResponseUrl() throws Exception {
    // A random profile with no rows is enough here, because the callback path does not run the
    // flow.
    long sid = placed("callback-" + UUID.randomUUID(), "{\"language\":\"english\"}");
    // Notifications left from earlier tests are cleared so the polls below see only this call's.
    listened.clear();
    // The same callback is sent twice, which checks below that it completes the attempt and writes
    // its log only once.
    for (int i = 0; i < 2; i++) {
      mvc.perform(callback(sid, "answered").param("pick_time", "2026-01-02 10:00:06"));
    }
    assertEquals(CallStatus.COMPLETED, attempt(1).getCallStatus());
    // No key was pressed, so the completed call is recorded as HUNG_UP.
    assertEquals(CallResponseAction.HUNG_UP, attempt(1).getAction());
    assertEquals(Long.valueOf(1), callLogRepository.countBySId(sid));
    // /ivr/log finds the log by request id and attempt number and returns the callback's duration.
    assertEquals(42, call(get("/ivr/log").param("id", "" + requestId).param("attemptNumber", "1"))
        .path("response").path("duration").asInt());
    // The responseUrl receives a GET naming the request, attempt 1 and the recorded action.
    assertEquals("GET reference_id=" + requestId + "&attempt_no=1&user_response=HUNG_UP",
        listened.poll(10, TimeUnit.SECONDS));

    // an unanswered call has no pick time
    sid = placed("callback-" + UUID.randomUUID(), "{\"language\":\"english\"}");
    // Without a pick time the callback is still logged once and notified in the same way.
    mvc.perform(callback(sid, "not_answered"));
    assertEquals(Long.valueOf(1), callLogRepository.countBySId(sid));
    assertEquals("GET reference_id=" + requestId + "&attempt_no=1&user_response=HUNG_UP",
        listened.poll(10, TimeUnit.SECONDS));
  }

  @Test
  public void staleCallsAreReportedOnlyWhenSomeoneGetsTheMail() throws Exception {
    // Both properties are removed, so no recipient exists and the job uses its default pending
    // timeout.
    ivrPropertyRepository.delete(ivrPropertyRepository.findByVariableName(IvrPropertyName.EMAIL_USER_LIST));
    ivrPropertyRepository.delete(ivrPropertyRepository.findByVariableName(IvrPropertyName.CALL_PENDING_TIMEOUT));
    placed("stale-" + UUID.randomUUID(), "{\"language\":\"english\"}");
    CallResponse stale = attempt(1);
    // 91 and 89 minutes ago sit on either side of the default cutoff, which these assertions place
    // between the two.
    stale.setCallTimestamp(System.currentTimeMillis() - 91 * 60000);
    callResponseRepository.save(stale);
    CallResponse recent = attempt(2);
    // Both attempts are now IN_PROGRESS with no callback, and only their age differs.
    recent.setCallStatus(CallStatus.IN_PROGRESS);
    recent.setCallTimestamp(System.currentTimeMillis() - 89 * 60000);
    callResponseRepository.save(recent);
    // Port 587 has to match the mail port the report job sends to.
    SmtpStub smtp = new SmtpStub(587);
    smtp.start();
    try {
      // With nobody to mail, the job leaves the stale attempt alone and sends nothing.
      callReportJob.reportCallsWithoutCallback();
      assertEquals(CallStatus.IN_PROGRESS, attempt(1).getCallStatus());
      assertTrue(smtp.getMessages().isEmpty());

      // Registers the only recipient through the endpoint the application exposes.
      call(get("/ivr/email").param("email", "ops@example.com"));
      callReportJob.reportCallsWithoutCallback();
      // Once a recipient exists, only the attempt past the cutoff becomes NO_RESPONSE.
      assertEquals(CallStatus.NO_RESPONSE, attempt(1).getCallStatus());
      assertEquals(CallStatus.IN_PROGRESS, attempt(2).getCallStatus());
      assertEquals(1, smtp.getMessages().size());
      WiserMessage mail = smtp.getMessages().get(0);
      assertEquals("ops@example.com", mail.getEnvelopeReceiver());
      // The mail lists each stale call by its id in an HTML list item.
      assertTrue(mail.getMimeMessage().getContent().toString()
          .contains("<li>" + stale.getId() + "</li>"));
    } finally {
      // Stopping in finally frees port 587 even when an assertion fails.
      smtp.stop();
    }
  }
}
