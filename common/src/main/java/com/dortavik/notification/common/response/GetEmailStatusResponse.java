/*
 * Response holding email status entries, with Lombok-generated accessors and constructors.
 */
package com.dortavik.notification.common.response;

import com.dortavik.notification.common.dto.EmailStatusDto;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@NoArgsConstructor
public class GetEmailStatusResponse extends BaseResponseDto {
    /**
     * The all-args constructor takes this list as its only argument.
     */
    private List<EmailStatusDto> statusList;
}
