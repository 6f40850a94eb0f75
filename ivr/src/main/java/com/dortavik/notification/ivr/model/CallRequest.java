/*
 * JPA entity for the call_request table, built from an incoming CallRequestDto. The constructor
 * copies profile code and contact number, spreads up to three attempt timestamps over the retry_1
 * to retry_3 columns, and stores the parameter map as one JSON string. Fields it leaves unset stay
 * null; timestamps and the active flag are filled by AbstractEntity on persist.
 */
package com.dortavik.notification.ivr.model;

import com.dortavik.notification.ivr.dto.CallRequestDto;
import com.dortavik.notification.ivr.hibernate.AbstractEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import org.joda.time.DateTime;
import org.json.JSONObject;
import org.springframework.stereotype.Repository;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

@Entity
@Table(name = "call_request")
@Getter
@Setter
@AllArgsConstructor
@NoArgsConstructor
@Repository
public class CallRequest extends AbstractEntity {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    @Column(name = "profile_code")
    private String profileCode;

    @Column(name = "contact_no")
    private String contactNumber;

    /**
     * Set by the DTO constructor on every path, unlike the second and third retries.
     */
    @Column(name = "retry_1")
    private Long retryTimestamp1;

    @Column(name = "retry_2")
    private Long retryTimestamp2;

    @Column(name = "retry_3")
    private Long retryTimestamp3;

    @Column(name = "parameter_json")
    private String parametersJson;

    @Column(name = "response_url")
    private String responseUrl;

    public CallRequest(CallRequestDto callRequestDto) {
        this.profileCode=callRequestDto.getProfileCode();
        this.contactNumber=callRequestDto.getContactNumber();
        // Without given attempts the call is scheduled for now
        if (CollectionUtils.isEmpty(callRequestDto.getCallAttempts())) {
            // Epoch milliseconds from the system clock.
            retryTimestamp1 = DateTime.now().getMillis();
        } else {
            // Only the first three attempts are kept: attempts [t1, t2, t3, t4] fill retry_1 to
            // retry_3 and drop t4, while [t1] leaves retry_2 and retry_3 null.
            retryTimestamp1 = callRequestDto.getCallAttempts().get(0);
            if (callRequestDto.getCallAttempts().size() > 1) {
                retryTimestamp2 = callRequestDto.getCallAttempts().get(1);
            }
            if (callRequestDto.getCallAttempts().size() > 2) {
                retryTimestamp3 = callRequestDto.getCallAttempts().get(2);
            }
        }
        if (!CollectionUtils.isEmpty(callRequestDto.getParameters())) {
            // A map {amount=500} becomes the text {"amount":"500"}; an empty or null map leaves
            // the column null.
            JSONObject json = new JSONObject(callRequestDto.getParameters());
            this.parametersJson = json.toString();
        }
        // An empty URL string is treated like null, so the column stays null.
        if (!StringUtils.isEmpty(callRequestDto.getResponseUrl())) {
            this.responseUrl = callRequestDto.getResponseUrl();
        }
    }
}
