/*
 * Contract for answering one break-bulk IVR callback with a KooKoo Response.
 */
package com.dortavik.notification.ivr.service;

import com.ozonetel.kookoo.Response;

import javax.servlet.http.HttpServletRequest;

public interface BreakBulkService {
   Response handleIvrCall(HttpServletRequest request);
}
