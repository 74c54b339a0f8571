/*
 * Checks that ResponseAuthParser returns rspauth from a final challenge, quoted or bare, and that
 * its constructor throws SaslException when rspauth is absent or malformed.
 */
package com.melrodex.digest.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.nio.charset.StandardCharsets;

import org.junit.Test;

import javax.security.sasl.SaslException;

/** The digest client's reading of the server's final challenge (rspauth). */
public class ResponseAuthParserTest
{
  @Test
  public void readsRspauthFromAFinalChallenge() throws Exception
  {
    // Spacing around commas and a later realm with escaped quotes must not disturb the quoted
    // value.
    ResponseAuthParser parser = new ResponseAuthParser(
        bytes("qop=auth, rspauth=\"ea40f60335c427b5527b84dbabcdfffd\" ,realm=\"exam \\\"site\\\"\""));
    assertEquals("ea40f60335c427b5527b84dbabcdfffd", parser.getResponseAuth());
    assertEquals("6084c6db3fede7352c551284490fd0fc", new ResponseAuthParser(
        bytes("rspauth=6084c6db3fede7352c551284490fd0fc")).getResponseAuth());
  }

  @Test
  public void refusesAChallengeWithoutRspauthOrWithBrokenSyntax()
  {
    // Covers no rspauth, empty input, no '=', an unclosed quote, pairs without a comma, and a
    // missing key.
    for (String challenge : new String[] {"realm=\"exam\",nonce=\"OA6MG9tEQGm2hh\"", "", "rspauth",
        "rspauth=\"abc", "rspauth=abc realm=x", "=abc"})
    {
      try
      {
        new ResponseAuthParser(bytes(challenge));
        fail("accepted " + challenge);
      }
      catch (SaslException expected)
      {
        // refused
      }
    }
  }

  private static byte[] bytes(String text)
  {
    return text.getBytes(StandardCharsets.UTF_8);
  }
}
