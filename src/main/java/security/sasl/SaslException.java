package security.sasl;

import java.io.IOException;

/**
 * An error in a SASL exchange, such as a malformed challenge.
 */
public class SaslException extends IOException
{
  public SaslException(String message)
  {
    super(message);
  }
}
