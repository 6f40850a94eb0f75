/*
 * Shared string literals: key names used for message parameters, the name of the default client,
 * and status values grouped under the KAP and ACL prefixes.
 */
package com.dortavik.notification.common.util;

public class Constants {

	public static final String LITERAL_PACKAGE_NAME = "packageName";
	public static final String LITERAL_EMAIL_SUBJECT = "emailSubject";
	public static final String LITERAL_EMAIL_SENDER = "emailSender";
	public static final String LITERAL_EMAIL_FROM = "emailFrom";
	public static final String LITERAL_SMS_TYPE = "smsType";
	public static final String LITERAL_DEFAULT_CLIENT = "default";
	public static final String LITERAL_SMS_GROUP_ID = "group_id";

	public static final String LITERAL_KAP_DELIVERED = "DELIVRD";
	public static final String LITERAL_KAP_AWAITED_DLR = "AWAITED-DLR";

	public static final String LITERAL_ACL_DELIVERED = "delivered";
}
