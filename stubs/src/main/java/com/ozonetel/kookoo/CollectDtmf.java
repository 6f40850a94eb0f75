/*
 * Stand-in for the KooKoo Java helper's CollectDtmf (served by no registry): a collectdtmf element
 * that plays its prompts while it waits for up to maxDigits keys, ended by terminationChar or by
 * timeout seconds of silence.
 */
package com.ozonetel.kookoo;

public class CollectDtmf {

  private final int maxDigits;
  private final String terminationChar;
  private final int timeout;
  private final StringBuilder prompts = new StringBuilder();

  public CollectDtmf(int maxDigits, String terminationChar, int timeout) {
    this.maxDigits = maxDigits;
    this.terminationChar = terminationChar;
    this.timeout = timeout;
  }

  public void addPlayText(String text) {
    prompts.append(Response.element("playtext", text));
  }

  public void addPlayAudio(String url) {
    prompts.append(Response.element("playaudio", url));
  }

  public String getXML() {
    return "<collectdtmf l=\"" + maxDigits + "\" t=\"" + Response.escape(terminationChar)
        + "\" o=\"" + timeout * 1000 + "\">" + prompts + "</collectdtmf>";
  }
}
