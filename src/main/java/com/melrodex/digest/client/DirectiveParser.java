/*
 * Decodes the challenge bytes as UTF-8 and scans the text with one cursor, pos, which
 * parseDirectives and its token, quoted-string and space helpers all advance in turn. The
 * directives land in a list that getIterator exposes, so parseDirectives must run first.
 */
package com.melrodex.digest.client;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.security.sasl.SaslException;

/**
 * Parses a digest challenge: a comma-separated list of {@code name=token} or
 * {@code name="quoted string"} directives, with optional spaces around the separators and
 * {@code \} escapes inside quoted strings.
 */
class DirectiveParser
{
  /**
   * A token stops at any of these characters, so "realm=a b" yields the token "a" and then fails
   * because ',' is expected at the space.
   */
  private static final String SEPARATORS = "()<>@,;:\\\"/[]?={} \t";

  private final String text;
  private final List<Directive> directives = new ArrayList<Directive>();
  private int pos;

  DirectiveParser(byte[] data)
  {
    this.text = new String(data, StandardCharsets.UTF_8);
  }

  /**
   * Parses the whole text; throws on a missing name, '=', value, closing quote or comma.
   */
  void parseDirectives()
    throws SaslException
  {
    // Resetting the list and cursor lets a second call reparse from the start without keeping the
    // earlier directives.
    directives.clear();
    pos = 0;
    skipSpaces();
    while (pos < text.length())
    {
      // Empty list elements (",,") are allowed.
      if (text.charAt(pos) == ',')
      {
        pos++;
        skipSpaces();
        continue;
      }
      String name = readToken();
      if (name.length() == 0)
        throw new SaslException("Directive name expected at " + pos + ".");
      skipSpaces();
      if (pos >= text.length() || text.charAt(pos) != '=')
        throw new SaslException("'=' expected after directive " + name + ".");
      pos++;
      skipSpaces();
      String value;
      if (pos < text.length() && text.charAt(pos) == '"')
      {
        value = readQuoted();
      }
      else
      {
        // Only an unquoted value must be non-empty: "nonce=," throws here, while nonce="" gives an
        // empty value.
        value = readToken();
        if (value.length() == 0)
          throw new SaslException("Value expected for directive " + name + ".");
      }
      directives.add(new Directive(name, value));
      skipSpaces();
      // A trailing comma is accepted: for "a=b," the cursor passes the comma and the loop ends
      // with one directive.
      if (pos < text.length())
      {
        if (text.charAt(pos) != ',')
          throw new SaslException("',' expected at " + pos + ".");
        pos++;
        skipSpaces();
      }
    }
  }

  /**
   * The parsed directives in the order they appear.
   */
  Iterator<Directive> getIterator()
  {
    return directives.iterator();
  }

  private void skipSpaces()
  {
    while (pos < text.length() && isSpace(text.charAt(pos)))
      pos++;
  }

  private static boolean isSpace(char c)
  {
    return c == ' ' || c == '\t' || c == '\r' || c == '\n';
  }

  private String readToken()
  {
    int start = pos;
    while (pos < text.length())
    {
      char c = text.charAt(pos);
      // Control characters 0 to 31 and DEL also end a token.
      if (c <= 31 || c == 127 || SEPARATORS.indexOf(c) >= 0)
        break;
      pos++;
    }
    return text.substring(start, pos);
  }

  private String readQuoted()
    throws SaslException
  {
    StringBuilder sb = new StringBuilder();
    pos++; // opening quote
    while (true)
    {
      if (pos >= text.length())
        throw new SaslException("Unterminated quoted string.");
      char c = text.charAt(pos++);
      if (c == '"')
        return sb.toString();
      // A backslash keeps the next character as it is, so "a\"b" yields a"b.
      if (c == '\\')
      {
        if (pos >= text.length())
          throw new SaslException("Unterminated quoted string.");
        c = text.charAt(pos++);
      }
      sb.append(c);
    }
  }
}
