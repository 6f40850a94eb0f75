/*
 * Stand-in for the mail server that the IVR's report mail goes to (the SMTP host that
 * CallServiceImpl names, outside this code): subethasmtp's Wiser, offering neither TLS nor AUTH,
 * keeps each mail it receives and prints its sender, recipient, subject and body.
 */
package com.dortavik.notification.stubs;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;

import javax.mail.MessagingException;
import javax.mail.internet.MimeMessage;

import org.subethamail.smtp.TooMuchDataException;
import org.subethamail.wiser.Wiser;

public class SmtpStub extends Wiser {

  /** Listens on 127.0.0.1 at the given port once started. */
  public SmtpStub(int port) {
    super(port);
    getServer().setBindAddress(InetAddress.getLoopbackAddress());
  }

  @Override
  public void deliver(String from, String recipient, InputStream data)
      throws TooMuchDataException, IOException {
    byte[] bytes = Stubs.readAll(data);
    super.deliver(from, recipient, new ByteArrayInputStream(bytes));
    try {
      MimeMessage mail = new MimeMessage(getSession(), new ByteArrayInputStream(bytes));
      System.out.println("SMTP stand-in: mail from " + from + " to " + recipient + ", subject "
          + mail.getSubject() + ":\n" + mail.getContent());
    } catch (MessagingException e) {
      throw new IOException(e);
    }
  }
}
