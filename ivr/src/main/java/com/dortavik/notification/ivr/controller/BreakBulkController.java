/*
 * Serves GET requests on /ivr/call/break-bulk by handing the raw servlet request to
 * BreakBulkService and writing the KooKoo XML it returns straight to the response. The method
 * returns void and writes through the writer itself, so Spring adds no body of its own. Any
 * exception thrown by the service propagates out of the handler.
 */
package com.dortavik.notification.ivr.controller;

import com.ozonetel.kookoo.Response;
import com.dortavik.notification.ivr.config.PropertiesConfig;
import com.dortavik.notification.ivr.service.BreakBulkService;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;

/**
 * BreakBulkController writes the KooKoo XML response for break-bulk IVR calls.
 *
 */
@RestController
@RequestMapping("/ivr/call/break-bulk")
public class BreakBulkController {

  private static final Logger log = LoggerFactory.getLogger(BreakBulkController.class);

  @Autowired
  private BreakBulkService breakBulkService;

  @RequestMapping(value = "", method = RequestMethod.GET)
  @ResponseBody
  protected void doGet(HttpServletRequest request, HttpServletResponse response)
      throws ServletException, IOException {
    // The content type is set before the writer is obtained, so it applies to the XML that
    // follows.
    response.setContentType(PropertiesConfig.CONTENT_TYPE_XML);
    Response kookooResponse = breakBulkService.handleIvrCall(request);
    String kookooResponseOutput = kookooResponse.getXML();
    // Try-with-resources closes the writer after the single println, which ends the response body.
    try (PrintWriter out = response.getWriter()) {
      out.println(kookooResponseOutput);
    }
  }
}
