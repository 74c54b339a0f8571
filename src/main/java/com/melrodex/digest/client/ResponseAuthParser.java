/*
 * Reads raw directive bytes and keeps the value of the directive named rspauth. The constructor
 * parses the bytes with DirectiveParser, then scans every parsed directive and throws
 * SaslException if none is named rspauth.
 */
package com.melrodex.digest.client;

import java.util.Iterator;

import javax.security.sasl.SaslException;

class ResponseAuthParser
{
  private String responseAuth = null;

  ResponseAuthParser(byte[] data)
    throws SaslException
  {
    DirectiveParser parser = new DirectiveParser(data);
    parser.parseDirectives();
    parseResponseAuth(parser);
  }

  void parseResponseAuth(DirectiveParser directiveParser)
    throws SaslException
  {
    Iterator<Directive> iterator = directiveParser.getIterator();
    while (iterator.hasNext())
    {
      Directive directive = iterator.next();
      // If rspauth appears more than once, the last value wins, because each match overwrites the
      // field.
      if (directive.getName().equals("rspauth"))
        this.responseAuth = directive.getValue();
    }
    if (this.responseAuth == null)
      throw new SaslException("Missing response-auth directive.");
  }

  public String getResponseAuth()
  {
    return this.responseAuth;
  }
}
