/*
 * Unchecked wrapper that XmlMapper throws, carrying a message and the failure that caused it.
 */
package app.xmlmapping;

public class XmlException extends RuntimeException {
  public XmlException(String s, Throwable e) {
    super(s, e);
  }
}
