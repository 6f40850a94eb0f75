/*
 * Groups a Throwable with an object and a column title, with Lombok generating a builder, both
 * constructors and the getters and setters.
 */
package com.dortavik.notification.common.util.excel;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Builder
@AllArgsConstructor
@NoArgsConstructor
public class ExcelReadErrorWrapper {

	@Getter@Setter
	private Throwable throwable;
	@Getter@Setter
	private Object object;
	@Getter@Setter
	private String columnTitle;
}
