/*
 * Contract for answering one duty-acceptance IVR callback with a KooKoo Response.
 */
package com.dortavik.notification.ivr.service;

import com.ozonetel.kookoo.Response;

import javax.servlet.http.HttpServletRequest;

public interface DutyAcceptanceService {
   Response handleIvrCall(HttpServletRequest request);
}
