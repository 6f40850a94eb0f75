/*
 * Exercises call requests over MockMvc: attempt scheduling in Quartz, manual placement through the
 * call initiator, and refusals, dequeues, exemptions and custom calls. Each test registers its
 * requests with a fresh random number and reads the outcome through the status endpoint, the
 * CallResponse rows and the scheduler. Call ids are formed as requestId * 10 + attempt, so attempt
 * 2 of request 5 is 52.
 */
package com.dortavik.notification.ivr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.delete;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import com.dortavik.notification.ivr.enums.CallStatus;
import com.dortavik.notification.ivr.model.CallResponse;
import com.dortavik.notification.ivr.repository.CallResponseRepository;
import com.dortavik.notification.ivr.service.CallInitiatorService;
import com.fasterxml.jackson.databind.JsonNode;

import org.junit.Test;
import org.quartz.JobKey;
import org.quartz.Scheduler;
import org.quartz.TriggerKey;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;

/**
 * Call requests, their scheduled calls through KooKoo, custom calls, status,
 * dequeue, log, exemptions and email recipients.
 */
public class CallRequestTest extends IvrTestBase {

  @Autowired private CallResponseRepository callResponseRepository;
  @Autowired private CallInitiatorService callInitiatorService;
  @Autowired private Scheduler scheduler;

  private JsonNode register(String contactNumber, long... attempts) throws Exception {
    // Joins the timestamps with commas and no trailing comma, so (a, b) becomes "a,b".
    StringBuilder times = new StringBuilder();
    for (long attempt : attempts) {
      times.append(times.length() == 0 ? "" : ",").append(attempt);
    }
    return call(post("/ivr/request").contentType(MediaType.APPLICATION_JSON).content(
        "{\"contactNumber\":\"" + contactNumber + "\",\"profileCode\":\"prime_break_bulk\","
            + "\"parameters\":{\"language\":\"english\"},\"responseUrl\":\"http://127.0.0.1:9/r\","
            + "\"callAttempts\":[" + times + "]}"));
  }

  private String status(long id, int attempt) throws Exception {
    // Returns the status field as text, such as PENDING or CANCELLED.
    return call(get("/ivr/status").param("id", "" + id).param("attemptNumber", "" + attempt))
        .path("response").asText();
  }

  @Test
  public void requestSchedulesEachAttemptAndItsCallIsPlaced() throws Exception {
    // An hour ahead, so neither trigger fires before the test places the call itself.
    long first = System.currentTimeMillis() + 3600000;
    long id = register(number(), first, first + 600000).path("response").asLong();
    assertEquals("PENDING", status(id, 1));
    assertEquals("PENDING", status(id, 2));
    // Each attempt gets its own job, named after its call id.
    assertTrue(scheduler.checkExists(JobKey.jobKey(String.valueOf(id * 10 + 2))));
    // The trigger fires at exactly the first requested time, in milliseconds.
    assertEquals(first, scheduler.getTrigger(TriggerKey.triggerKey(String.valueOf(id * 10 + 1)))
        .getNextFireTime().getTime());

    // Placing attempt 1 sets it IN_PROGRESS with a sid and leaves attempt 2 PENDING.
    callInitiatorService.makeIvrCall(id * 10 + 1);
    CallResponse placed = callResponseRepository.findOne(id * 10 + 1);
    assertEquals(CallStatus.IN_PROGRESS, placed.getCallStatus());
    assertNotNull(placed.getSId());
    assertEquals("PENDING", status(id, 2));
  }

  @Test
  public void requestsAreRefusedOrUnknown() throws Exception {
    // Four attempts exceed the three-slot limit and are refused.
    JsonNode refused = register(number(), 1L, 2L, 3L, 4L);
    assertEquals("FAILURE", refused.path("status").asText());
    assertEquals("Maximum 3 calls allowed", refused.path("errorMessage").asText());

    // An unknown id gives an error message on status and a null response on log.
    JsonNode unknown = call(get("/ivr/status").param("id", "-5").param("attemptNumber", "1"));
    assertEquals("No such request", unknown.path("errorMessage").asText());
    assertTrue(call(get("/ivr/log").param("id", "-5").param("attemptNumber", "1"))
        .path("response").isNull());
  }

  @Test
  public void dequeuedAttemptsAreNotCalled() throws Exception {
    long first = System.currentTimeMillis() + 3600000;
    // Three attempts one millisecond apart, all an hour ahead.
    long id = register(number(), first, first + 1, first + 2).path("response").asLong();

    // Dequeuing attempt 2 cancels only that attempt.
    assertEquals("Removed from queue", call(delete("/ivr/dequeue").param("id", "" + id)
        .param("attemptNumber", "2")).path("response").asText());
    assertEquals("CANCELLED", status(id, 2));
    assertEquals("PENDING", status(id, 3));

    // Attempt 0 cancels every attempt still pending, and attempt 2 was already cancelled.
    call(delete("/ivr/dequeue").param("id", "" + id).param("attemptNumber", "0"));
    assertEquals("CANCELLED", status(id, 1));
    assertEquals("CANCELLED", status(id, 3));
    callInitiatorService.makeIvrCall(id * 10 + 1);
    // A cancelled attempt gets no sid when asked to call, so no call was placed.
    assertNull(callResponseRepository.findOne(id * 10 + 1).getSId());
  }

  @Test
  public void exemptedNumberIsNotCalled() throws Exception {
    String contactNumber = number();
    // The number is exempted before the request exists.
    assertEquals("Contact Number Exempted: " + contactNumber, call(get("/ivr/exempt-contact")
        .param("contactNumber", contactNumber)).path("response").asText());
    long id = register(contactNumber, System.currentTimeMillis() + 3600000).path("response").asLong();

    // The attempt is made INACTIVE instead of being called, and no sid is stored.
    callInitiatorService.makeIvrCall(id * 10 + 1);
    assertEquals("INACTIVE", status(id, 1));
    assertNull(callResponseRepository.findOne(id * 10 + 1).getSId());

    assertEquals("Recipient Added: ops@example.com",
        call(get("/ivr/email").param("email", "ops@example.com")).path("response").asText());
  }

  @Test
  public void customCallsReturnTheSid() throws Exception {
    // The outbound stub queues the call and returns a numeric sid.
    JsonNode custom = call(post("/ivr/custom-request-call").param("contactNumber", number())
        .param("url", "http://127.0.0.1:8080/ivr/call"));
    assertEquals("SUCCESS", custom.path("status").asText());
    assertTrue(custom.path("response").asText().matches("\\d+"));

    JsonNode withCallback = call(post("/ivr/custom-request").param("contactNumber", number())
        .param("callbackUrl", "http://127.0.0.1:8080/ivr/call/callback")
        .param("url", "http://127.0.0.1:8080/ivr/call"));
    assertTrue(withCallback.path("response").asText().matches("\\d+"));

    // An empty number makes the stub report phone_no as missing, and that message is passed back
    // as the error.
    JsonNode noNumber = call(post("/ivr/custom-request-call").param("contactNumber", "")
        .param("url", "http://127.0.0.1:8080/ivr/call"));
    assertEquals("KooKoo did not queue the call: phone_no is missing",
        noNumber.path("errorMessage").asText());
  }
}
