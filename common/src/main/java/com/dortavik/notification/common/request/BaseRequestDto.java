/*
 * Serializable base type for request bodies.
 */
package com.dortavik.notification.common.request;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * JSON fields with no matching property are dropped instead of failing the mapping.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BaseRequestDto implements Serializable {

}
