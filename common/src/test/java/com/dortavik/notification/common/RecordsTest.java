/*
 * Runs tests in CommonTestBase's context for client apps, device registrations, properties,
 * notification clients and message details. Each test builds its keys with unique(...), so rows
 * left by earlier runs or other tests cannot match its lookups or counts. Client apps are found by
 * package name and versioned on each save. Registrations are created, disabled and reactivated per
 * user and package. Properties are read per profile with a default. Notification clients reject a
 * duplicate code and keep users without repeats. Message details are counted by type from a given
 * time.
 */
package com.dortavik.notification.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dortavik.notification.common.enums.MessageType;
import com.dortavik.notification.common.enums.PropertyName;
import com.dortavik.notification.common.model.ClientApp;
import com.dortavik.notification.common.model.Property;
import com.dortavik.notification.common.model.UserDeviceRegistration;
import com.dortavik.notification.common.model.mongo.MessageDetails;
import com.dortavik.notification.common.model.mongo.NotificationClient;
import com.dortavik.notification.common.repository.PropertyRepository;
import com.dortavik.notification.common.repository.UserDeviceRegistrationMySQLRepository;
import com.dortavik.notification.common.service.ClientAppService;
import com.dortavik.notification.common.service.MessageDetailsService;
import com.dortavik.notification.common.service.NotificationClientService;
import com.dortavik.notification.common.service.PropertyService;
import com.dortavik.notification.common.service.UserDeviceRegistrationService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.UUID;

import org.joda.time.DateTime;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Client apps, device registrations, properties, notification clients and message details.
 */
public class RecordsTest extends CommonTestBase {

  @Autowired private ClientAppService clientAppService;
  @Autowired private UserDeviceRegistrationService registrationService;
  @Autowired private UserDeviceRegistrationMySQLRepository registrationRepository;
  @Autowired private PropertyService propertyService;
  @Autowired private PropertyRepository propertyRepository;
  @Autowired private NotificationClientService notificationClientService;
  @Autowired private MessageDetailsService messageDetailsService;

  private static String unique(String prefix) {
    // A random UUID suffix makes the key new on each call, so counts such as two registrations per
    // user are not inflated by older rows.
    return prefix + UUID.randomUUID();
  }

  @Test
  public void clientAppIsSavedAndFoundByPackageName() {
    ClientApp app = new ClientApp();
    app.setPackageName(unique("com.example."));
    app.setApiKey("key-1");
    clientAppService.saveClientApp(app);

    ClientApp found = clientAppService.getClientAppForPackageName(app.getPackageName());
    assertEquals("key-1", found.getApiKey());
    // The app comes back active although the test never set that flag.
    assertTrue(found.getIsActive());
    // An unknown package gives null rather than an exception.
    assertNull(clientAppService.getClientAppForPackageName(unique("com.unknown.")));

    // the version counter outgrows a byte
    for (int i = 0; i < 256; i++) {
      found.setApiKey("key-" + i);
      // The returned app is reassigned on each pass, so the next save carries the current version.
      // The result of 256 after 257 saves matches a counter that starts at 0 on the first save and
      // rises by one on each later save.
      found = clientAppService.saveClientApp(found);
    }
    assertEquals(Integer.valueOf(256),
        clientAppService.getClientAppForPackageName(app.getPackageName()).getRecordVersionNumber());
  }

  /**
   * Registering the same user and registration id again returns the existing row, reactivated, as
   * the reactivation test shows.
   */
  private UserDeviceRegistration register(String userId, String registrationId, String pkg) {
    UserDeviceRegistration registration = new UserDeviceRegistration();
    registration.setUserId(userId);
    registration.setRegistrationId(registrationId);
    registration.setPackageName(pkg);
    return registrationService.createNewRegistration(registration);
  }

  @Test
  public void deviceRegistrationsAreCreatedReactivatedAndDisabled() {
    String user = unique("user-");
    String other = unique("user-");
    String pkg = unique("pkg.");
    UserDeviceRegistration first = register(user, "reg-1", pkg);
    register(user, "reg-2", pkg);
    register(other, "reg-3", pkg);

    assertEquals(2, registrationService.getAllRegistrationsForUserIdAndPackageName(user, pkg).size());
    assertEquals(3, registrationService
        .getAllRegistrationsForUserIdsAndPackageName(Arrays.asList(user, other), pkg).size());

    // disable one, then registering it again reactivates the same row
    assertFalse(registrationService.disableRegistration(user, "reg-1").getIsActive());
    // Disabling a registration id the user does not have gives null rather than throwing.
    assertNull(registrationService.disableRegistration(user, "no-such-registration"));
    UserDeviceRegistration again = register(user, "reg-1", pkg);
    // The same id shows that the earlier row was reused rather than a new one inserted.
    assertEquals(first.getId(), again.getId());
    // Reads straight from the repository, so the stored row is checked and not just the object the
    // service returned.
    assertTrue(registrationRepository.findOne(first.getId()).getIsActive());

    // disable a list, which leaves another user's row with the same id alone
    registrationService.disableRegistration(other, Arrays.asList("reg-3", "reg-1"));
    assertTrue(registrationService.getAllRegistrationsForUserIdAndPackageName(other, pkg).isEmpty());
    // The user still has reg-1 (reactivated) and reg-2, so the list disable touched only the other
    // user's rows. The other user's empty list shows that these lookups return active rows only.
    assertEquals(2, registrationService.getAllRegistrationsForUserIdAndPackageName(user, pkg).size());

    // disable by package
    assertEquals(2, registrationService.disableRegistrations(user, pkg).size());
    assertTrue(registrationService.getAllRegistrationsForUserIdAndPackageName(user, pkg).isEmpty());
  }

  @Test
  public void propertiesAreReadPerProfileWithDefaults() {
    String profile = unique("profile-");
    // Saved through the repository directly, without going through PropertyService.
    propertyRepository.save(new Property(profile, PropertyName.NUM_BOUNCES_PERMITTED, "7"));
    propertyRepository.save(new Property(profile, PropertyName.SMS_SENDER, "KAP"));
    Property inactive = new Property(profile, PropertyName.USE_ACL, "yes");
    // USE_ACL is stored as "yes" but inactive, so the read below ignores it and returns the
    // default "no".
    inactive.setIsActive(false);
    propertyRepository.save(inactive);

    assertEquals(Integer.valueOf(7),
        propertyService.getIntegerValue(profile, PropertyName.NUM_BOUNCES_PERMITTED, 2));
    assertEquals("KAP", propertyService.getStringValue(profile, PropertyName.SMS_SENDER, "ACL"));
    assertEquals("no", propertyService.getStringValue(profile, PropertyName.USE_ACL, "no"));
    assertEquals(Integer.valueOf(2),
        propertyService.getIntegerValue(unique("other-"), PropertyName.NUM_BOUNCES_PERMITTED, 2));
  }

  /**
   * The value is parsed on reading, so a stored non-number throws NumberFormatException instead of
   * falling back to the default.
   */
  @Test(expected = NumberFormatException.class)
  public void nonIntegerPropertyThrows() {
    String profile = unique("profile-");
    propertyRepository.save(new Property(profile, PropertyName.NUM_BOUNCES_PERMITTED, "many"));
    propertyService.getIntegerValue(profile, PropertyName.NUM_BOUNCES_PERMITTED, 2);
  }

  @Test
  public void notificationClientsAreAddedOnceAndGainUsers() throws Exception {
    String code = unique("client-");
    assertEquals("Created client " + code,
        notificationClientService.addClient(code, new ArrayList<>(Arrays.asList("alice"))));
    try {
      notificationClientService.addClient(code, new ArrayList<>());
      // AssertionError is an Error, so the catch below, which only takes Exception, lets it
      // through and the test fails.
      throw new AssertionError("duplicate client accepted");
    } catch (Exception e) {
      assertEquals("Client already exists.", e.getMessage());
    }

    notificationClientService.addResponsibleUser(code, "bob");
    // The user is added twice but kept once, as the list below shows.
    notificationClientService.addResponsibleUser(code, "bob");
    NotificationClient client = notificationClientService.getByClientCode(code);
    assertEquals(Arrays.asList("alice", "bob"), client.getResponsibleUsers());
    // A new client gets an email hard limit of 10000 that the test never supplied.
    assertEquals(10000, client.getHardLimit().getEmail());
    assertTrue(client.getCreatedAt() != null);

    // An unknown code gives null both when adding a user and when looking the client up.
    assertNull(notificationClientService.addResponsibleUser(unique("missing-"), "bob"));
    assertNull(notificationClientService.getByClientCode(unique("missing-")));
  }

  @Test
  public void messageDetailsAreSavedFoundAndCounted() {
    String client = unique("client-");
    // Set one second back, so records saved within the current second still count as after it.
    DateTime before = DateTime.now().minusSeconds(1);
    // Two SMS and one EMAIL are saved here, plus a push notification below, so the SMS count has
    // to filter by type to give 2.
    for (MessageType type : Arrays.asList(MessageType.SMS, MessageType.SMS, MessageType.EMAIL)) {
      MessageDetails details = new MessageDetails();
      details.setMessageId(unique("msg-"));
      details.setClientCode(client);
      details.setMessageType(type);
      messageDetailsService.save(details);
    }
    MessageDetails saved = new MessageDetails();
    saved.setMessageId(unique("msg-"));
    saved.setClientCode(client);
    saved.setMessageType(MessageType.PUSH_NOTIFICATION);
    messageDetailsService.save(saved);

    MessageDetails found = messageDetailsService.getByMessageId(saved.getMessageId());
    assertEquals(client, found.getClientCode());
    // The save supplies createdAt, which the test never sets.
    assertTrue(found.getCreatedAt() != null);
    assertNull(messageDetailsService.getByMessageId(unique("missing-")));

    assertEquals(2, messageDetailsService.getMessagesCountInPastHour(client, MessageType.SMS, before));
    // A start time in the future matches nothing, so the count uses the given time as its lower
    // bound.
    assertEquals(0, messageDetailsService.getMessagesCountInPastHour(
        client, MessageType.SMS, DateTime.now().plusMinutes(1)));
  }
}
