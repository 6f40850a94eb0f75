/*
 * Reads stored SMS status and refreshes pending deliveries from the KAP status API. The read
 * builds a response from the recipients stored for one group id. The refresh loads every pending
 * record and takes the KAP message ids from each record's latest KAP publish response. It queries
 * KAP once for all those ids and indexes the reply by id into a raw map and a converted map. For
 * each record it then appends the raw entries to the delivery history, rewrites every recipient's
 * status from the converted entries, and saves the record.
 */
package com.dortavik.notification.common.service.impl;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.dortavik.notification.common.dto.DeliveryResponse;
import com.dortavik.notification.common.dto.KapApiResponseDto;
import com.dortavik.notification.common.dto.KapDataDto;
import com.dortavik.notification.common.dto.KapStatusResponseDto;
import com.dortavik.notification.common.dto.PublishResponse;
import com.dortavik.notification.common.dto.RecipientInfoDto;
import com.dortavik.notification.common.dto.SmsResponseDto;
import com.dortavik.notification.common.dto.StatusResponseDto;
import com.dortavik.notification.common.enums.SmsSender;
import com.dortavik.notification.common.enums.SmsStatus;
import com.dortavik.notification.common.model.mongo.SmsDetails;
import com.dortavik.notification.common.service.SmsDetailsService;
import com.dortavik.notification.common.service.SmsStatusService;
import com.dortavik.notification.common.util.Constants;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.joda.time.DateTime;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;
import org.springframework.web.client.RestTemplate;

@Service
public class SmsStatusServiceImpl implements SmsStatusService {

    private static final Logger log = LoggerFactory.getLogger(SmsStatusServiceImpl.class);

    @Autowired
    private SmsDetailsService smsDetailsService;

    @Autowired
    private ObjectMapper objectMapper;

    @Autowired
    private RestTemplate restTemplate;

    @Value("${kapsystem.endpoint}")
    private String kapSystemEndpoint;

    @Value("${kapsystem.apikey}")
    private String kapSystemAPIKey;

    @Value("${kapsystem.sender}")
    private String kapSystemSender;


    @Override
    public SmsResponseDto getSmsGroupStatus(String groupId) {

        // A missing group gives null rather than an empty response.
        SmsDetails smsDetails = smsDetailsService.getByGroupId(groupId);
        if(null == smsDetails)
            return null;

        SmsResponseDto response = new SmsResponseDto();
        response.setGroupId(groupId);

        List<StatusResponseDto> statusResponses = new ArrayList<>();
        List<RecipientInfoDto> recipients = smsDetails.getRecipientInfo();

        // One status entry is built per stored recipient, kept in stored order.
        for(RecipientInfoDto recipient:recipients){
            StatusResponseDto statusResponse = new StatusResponseDto(recipient.getMessageId(),recipient.getRecipient(), recipient.getStatus());
            statusResponses.add(statusResponse);
        }

        response.setStatusResponses(statusResponses);

        return response;
    }

    @Override
    public void updateKapSystemSmsStatus() {

        // An empty or null result ends the run with no call to KAP.
        List<SmsDetails> smsDetailsList = smsDetailsService.getByRecipientStatusPending();
        if(CollectionUtils.isEmpty(smsDetailsList))
            return;

        // Records whose latest publish was not through KAP, or whose response gives no ids, get no
        // entry here and are skipped in the loop below.
        Map<String, List<String>> groupIdKapIdsMap = getGroupIdToKapMessageIdMap(smsDetailsList);
        List<String> kapMessageIds = new ArrayList<>();
        // All ids are joined into one list so a single status request covers every record.
        groupIdKapIdsMap.values().forEach(x->kapMessageIds.addAll(x));


        // A failed request gives null, and then no record is changed or saved.
        KapStatusResponseDto rawStatusResponse = getStatusFromKap(kapMessageIds);
        if(null == rawStatusResponse)
            return;

        Map<String, Object> rawStatusMap = new HashMap<>();
        Map<String, KapDataDto> processedStatusMap = new HashMap<>();

        // Both maps must be filled before the loop, which reads them by KAP id.
        getRawAndProcessedIdStatusMap(rawStatusMap, processedStatusMap, rawStatusResponse);

        for(SmsDetails smsDetails: smsDetailsList){
            List<String> kapIds = groupIdKapIdsMap.get(smsDetails.getGroupId());

            if(CollectionUtils.isEmpty(kapIds)){
                continue;
            }

            // The raw history is appended before recipient statuses are rewritten, and both
            // changes reach storage in the one save below.
            populateStatusResponse(smsDetails, kapIds, rawStatusMap);
            updateRecipientInfo(kapIds, processedStatusMap, smsDetails);

            smsDetailsService.updateSmsDetails(smsDetails);


        }
    }

    /**
     * Every recipient gets a final status here, so the record stops counting as pending once it is
     * saved.
     */
    private void updateRecipientInfo(List<String> kapIds, Map<String, KapDataDto> processedStatusMap, SmsDetails smsDetails) {
        List<RecipientInfoDto> recipientList = smsDetails.getRecipientInfo();
        List<KapDataDto> relevantData = new ArrayList<>();

        // Ids absent from the reply, or whose entry failed conversion, add nothing.
        kapIds.stream().filter(processedStatusMap::containsKey).forEach(x->relevantData.add(processedStatusMap.get(x)));
        // Statuses are matched to recipients by mobile number. When two ids report the same mobile,
        // the later id's status is kept.
        Map<String,String> recipientStatusMap = relevantData.stream().collect(Collectors.toMap(x->x.getMobile(),x->x.getStatus(),(earlier,later)->later));

        // any status other than "DELIVRD" counts as a failed delivery
        for(RecipientInfoDto recipient: recipientList){
            // Example: recipients A and B, where KAP reports A as "DELIVRD" and does not report B.
            // A becomes DELIVERED, and B becomes DELIVERY_FAILED because its lookup is null.
            if(Constants.LITERAL_KAP_DELIVERED.equals(recipientStatusMap.get(recipient.getRecipient()))){
                recipient.setStatus(SmsStatus.DELIVERED);
            }
            else{
                recipient.setStatus(SmsStatus.DELIVERY_FAILED);
            }
        }

        smsDetails.setRecipientInfo(recipientList);
    }

    /**
     * Adds one history entry per KAP id, stamped with the current time and holding that id's raw
     * reply entry as JSON text.
     */
    private void populateStatusResponse(SmsDetails smsDetails, List<String> kapIds, Map<String, Object> rawStatusMap) {

        List<DeliveryResponse> deliveryResponses = smsDetails.getStatusResponses();
        // A record with no history yet starts a new list, which is then attached to the record
        // below.
        if(null == deliveryResponses){
            deliveryResponses = new ArrayList<>();
        }

        for(String kapId:kapIds){
            try{
                // An id absent from the reply is still recorded, with the raw value null
                // serialized as JSON.
                DeliveryResponse response = new DeliveryResponse(SmsSender.KAP, DateTime.now(), objectMapper.writeValueAsString(rawStatusMap.get(kapId)));
                deliveryResponses.add(response);
            }catch (Exception e){
                // A failed serialization skips only that id's entry.
                log.error("Error while convert raw response to string");
            }
        }

        smsDetails.setStatusResponses(deliveryResponses);

    }

    /**
     * Fills both caller-owned maps keyed by each entry's id. An entry that fails conversion is
     * logged and left out of both maps. If two entries share an id, the later one wins.
     */
    private void getRawAndProcessedIdStatusMap(Map<String, Object> rawStatusMap, Map<String, KapDataDto> processedStatusMap, KapStatusResponseDto apiResponse) {

        List<Object> rawResponses = apiResponse.getData();
        for(Object rawResponse: rawResponses){
            try{
                KapDataDto statusDto = objectMapper.convertValue(rawResponse,KapDataDto.class);
                rawStatusMap.put(statusDto.getId(),rawResponse);
                processedStatusMap.put(statusDto.getId(),statusDto);
            }catch (Exception e){
                log.error("Error while converting KAP status entry {}", rawResponse, e);
            }
        }

    }

    private KapStatusResponseDto getStatusFromKap(List<String> kapMessageIds) {

        try{
            // Ids are comma-joined, so the ids "a" and "b" become "id=a,b".
            String uri = String.format("%s?method=sms.status&api_key=%s&id=%s",kapSystemEndpoint,kapSystemAPIKey,
                    StringUtils.collectionToCommaDelimitedString(kapMessageIds));

            return restTemplate.getForObject(uri, KapStatusResponseDto.class);
        }catch (Exception e){
            log.error("Error occurred while getting status update from KAP ",e);
        }

        return null;
    }

    /**
     * A group id that appears twice keeps the ids from the later record.
     */
    private Map<String,List<String>> getGroupIdToKapMessageIdMap(List<SmsDetails> smsDetailsList){

        Map<String,List<String>> messageIdMap = new HashMap<>();

        for(SmsDetails smsDetails: smsDetailsList){

            String latestResponse = getLatestPublishResponse(smsDetails);
            if(null == latestResponse){
                continue;
            }

            List<String> kapMessageIds = getKapMessageIds(latestResponse);
            if(CollectionUtils.isEmpty(kapMessageIds)){
                continue;
            }

            messageIdMap.put(smsDetails.getGroupId(), kapMessageIds);
        }

        return messageIdMap;
    }

    /**
     * Parses a stored KAP publish response and collects the id of each message entry in its data
     * map. Returns null on any parse or conversion failure, and the caller treats that the same as
     * an empty list.
     */
    private List<String> getKapMessageIds(String response) {

        try{
            KapApiResponseDto kapApiResponse = objectMapper.readValue(response, KapApiResponseDto.class);
            Map<String, Object> dataMap = kapApiResponse.getData();

            List<KapDataDto> data = new ArrayList<>();

            // every entry except "group_id" describes one sent message
            for(String key:dataMap.keySet()){
                if(!Constants.LITERAL_SMS_GROUP_ID.equals(key)){
                    KapDataDto entry = objectMapper.convertValue(dataMap.get(key), KapDataDto.class);
                    data.add(entry);
                }
            }
            // The ids come out in the map's key iteration order.
            return data.stream().map(x->x.getId()).collect(Collectors.toList());

        }catch (Exception e){
            log.error("Error occurred while extracting message ids ",e);
        }

        return null;
    }

    private String getLatestPublishResponse(SmsDetails smsDetails) {

        List<PublishResponse> responses = smsDetails.getPublishResponses();

        if(CollectionUtils.isEmpty(responses))
            return null;

        // The record's own list is sorted in place by the natural order of PublishResponse, and
        // its last element is then taken as the latest.
        Collections.sort(responses);

        PublishResponse latestResponse = responses.get(responses.size() - 1);

        // If the latest publish went through another sender, the result is null, so older KAP
        // responses are never used.
        if(SmsSender.KAP.equals(latestResponse.getSmsSender())){
            return latestResponse.getResponse();
        }

        return null;
    }

}
