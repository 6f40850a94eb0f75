/*
 * Keeps a per-address suppression list for email bounce notices. updateSuppressionList loads the
 * stored records for every address in a non-transient bounce, then creates or increments each one.
 * It flags a record as suppressed once its bounce count passes the configured limit, and saves the
 * whole batch in one call. getSuppressedRecipients filters a list down to the flagged addresses.
 * whiteListRecipient clears the flag and count for one address so that its bounces start counting
 * again.
 */
package com.dortavik.notification.common.service.impl;

import com.dortavik.notification.common.dto.sns.BouncedRecipientDto;
import com.dortavik.notification.common.dto.sns.EmailStatusMessage;
import com.dortavik.notification.common.enums.MessageType;
import com.dortavik.notification.common.enums.PropertyName;
import com.dortavik.notification.common.model.mongo.SuppressedRecipient;
import com.dortavik.notification.common.repository.mongo.SuppressionListRepository;
import com.dortavik.notification.common.service.PropertyService;
import com.dortavik.notification.common.service.SuppressionService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.joda.time.DateTime;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class SuppressionServiceImpl implements SuppressionService {

	private static final Logger log = LoggerFactory.getLogger(SuppressionServiceImpl.class);

	@Autowired
	private SuppressionListRepository suppressionListRepository;

	@Autowired
	private PropertyService propertyService;

	@Override
	public void updateSuppressionList(EmailStatusMessage emailStatusMessage, String client) {
		// Don't take action on temporary bounces
		if ("Transient".equals(emailStatusMessage.getBounce().getBounceType())) {
			// Transient bounces, of any subtype, return before any lookup, so they never change a
			// bounce count.
			log.info("Not taking action on temporary bounce");
			return;
		}

		List<String> bouncedRecipients = getBouncedRecipients(emailStatusMessage);
		// Only records already stored for these addresses come back; an address with no record is
		// built fresh in the loop below.
		List<SuppressedRecipient> suppressedRecipients = suppressionListRepository
				.findByRecipientTypeAndRecipientIn(MessageType.EMAIL, bouncedRecipients);

		// collect suppressed recipients record as Map<Recipient, SuppressedRecipient>
		Map<String, SuppressedRecipient> recipientRecordMap = suppressedRecipients.stream()
				.collect(Collectors.toMap(SuppressedRecipient::getRecipient, x -> x, (o1, o2) -> {
					// If the store holds two records for one address, the one with more bounces is
					// kept; on a tie the later one wins.
					if (o1.getNumBounces() > o2.getNumBounces())
						return o1;
					else
						return o2;
				}));

		// for bounced recipients, check if we got records and add it to list.
		String profile = System.getProperty("spring.profiles.active");
		// The limit comes from the property service for the active Spring profile, with 2 passed
		// as the default.
		Integer allowedBounces = propertyService.getIntegerValue(profile, PropertyName.NUM_BOUNCES_PERMITTED, 2);
		// An address listed twice in one notice is counted twice, since the second pass finds the
		// record that the first pass put in the map.
		for (String bouncedRecipient : bouncedRecipients) {
			SuppressedRecipient suppressionRecord = recipientRecordMap.get(bouncedRecipient);
			if (null == suppressionRecord) {
				suppressionRecord = new SuppressedRecipient();
				suppressionRecord.setNumBounces(1);
				suppressionRecord.setRecipientType(MessageType.EMAIL);
				suppressionRecord.setRecipient(bouncedRecipient);
				suppressionRecord.setClients(Arrays.asList(client));

				log.info("Adding {} to probable suppression list", bouncedRecipient);

				recipientRecordMap.put(bouncedRecipient, suppressionRecord);
			} else {
				// update client and suppression count
				List<String> clients = suppressionRecord.getClients();
				if (!clients.contains(client)) {
					clients.add(client);
					suppressionRecord.setClients(clients);
				}
				suppressionRecord.setNumBounces(suppressionRecord.getNumBounces() + 1);
			}

			// Already Suppressed or not qualifying as suppression target
			if (Boolean.TRUE.equals(suppressionRecord.getIsSuppressed()) || allowedBounces >= suppressionRecord
					.getNumBounces())
				continue;

			// A record is suppressed only when its count is above the limit. With a limit of 2, a
			// new address gets count 1, and a second bounce makes 2, which is still skipped. A
			// third bounce makes 3 and sets the flag and the timestamp. A record that is already
			// flagged keeps its first suppression time.
			suppressionRecord.setIsSuppressed(true);
			suppressionRecord.setSuppressedAt(DateTime.now());

			log.info("Suppressing {}", bouncedRecipient);
		}

		// Every record in the map is saved, new and updated alike, because each one came from this
		// notice's addresses.
		List<SuppressedRecipient> updatedList = new ArrayList<>(recipientRecordMap.values());
		saveSuppressionList(updatedList);
		log.info("Updated suppression list: {}", updatedList.toString());
	}

	/**
	 * Return list of recipients for which suppressed flag is turned ON
	 */
	@Override
	public Collection<String> getSuppressedRecipients(MessageType recipientType, List<String> recipients){
		// Only records with the flag set are returned, so addresses with bounces below the limit,
		// or with no record, are left out.
		List<SuppressedRecipient> suppressedRecipientsDtoList = suppressionListRepository
				.findByRecipientTypeAndRecipientInAndIsSuppressedTrue(recipientType, recipients);
		return suppressedRecipientsDtoList
				.stream()
				.map(SuppressedRecipient::getRecipient)
				.collect(Collectors.toList());
	}

	/**
	 * Mark a whitelisted recipient as not suppressed and reset its bounce count to zero
	 */
	@Override
	public void whiteListRecipient(MessageType recipientType, String recipient){
		SuppressedRecipient suppressedRecipient = suppressionListRepository
				.findByRecipientTypeAndRecipient(recipientType,recipient);
		// An address with no record is left alone; nothing is created for it.
		if(null != suppressedRecipient){
			suppressedRecipient.setIsSuppressed(false);
			suppressedRecipient.setNumBounces(0);
			suppressionListRepository.save(suppressedRecipient);
		}
	}

	private List<SuppressedRecipient> saveSuppressionList(List<SuppressedRecipient> updatedList) {
		return suppressionListRepository.save(updatedList);
	}

	private List<String> getBouncedRecipients(EmailStatusMessage emailStatusMessage) {
		List<String> emailAddresses = new ArrayList<>();
		List<BouncedRecipientDto> bouncedRecipients = emailStatusMessage.getBounce().getBouncedRecipients();
		bouncedRecipients.forEach(x -> emailAddresses.add(x.getEmailAddress()));
		return emailAddresses;
	}

}
