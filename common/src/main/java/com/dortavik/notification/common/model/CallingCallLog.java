/*
 * JPA entity recording one call log row in calling_call_log, with a database-generated id and
 * public fields exposed alongside Lombok accessors.
 */
package com.dortavik.notification.common.model;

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
import lombok.ToString;

@Getter
@Setter
@ToString
@NoArgsConstructor
@AllArgsConstructor
@Entity
@Table(name = "calling_call_log")
public class CallingCallLog {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    @Column(name = "client_id")
    public Long clientId;

    /**
     * Primitive int, so an unset call type persists as 0 rather than null.
     */
    @Column(name = "call_type")
    public int callType;

    @Column(name = "phone_number")
    public String phoneNumber;

    @Column(name = "user_email")
    public String userEmail;

    @Column(name = "campaign_name")
    public String campaignName;

    @Column(name = "dial_status")
    public String dialStatus;

    /**
     * Primitive boolean, so an unset flag is saved as false.
     */
    @Column(name = "call_back")
    public boolean callBack;
}
