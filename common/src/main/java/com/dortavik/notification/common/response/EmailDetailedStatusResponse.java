/*
 * Response wrapping a list of per-email delivery status entries.
 */
package com.dortavik.notification.common.response;

import com.dortavik.notification.common.dto.EmailDeliveryStatusDto;

import java.util.List;

public class EmailDetailedStatusResponse extends BaseResponseDto {
	/**
	 * Null until setStatusList is called; the setter stores the given list itself.
	 */
	private List<EmailDeliveryStatusDto> statusList;

	public List<EmailDeliveryStatusDto> getStatusList() {
		return statusList;
	}

	public void setStatusList(List<EmailDeliveryStatusDto> statusList) {
		this.statusList = statusList;
	}
}
