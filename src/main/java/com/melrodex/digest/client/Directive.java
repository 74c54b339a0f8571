package com.melrodex.digest.client;

/**
 * One {@code name=value} directive of a digest challenge; the value is unquoted.
 */
class Directive
{
  private final String name;
  private final String value;

  /**
   * DirectiveParser passes values with quotes and backslash escapes already removed.
   */
  Directive(String name, String value)
  {
    this.name = name;
    this.value = value;
  }

  public String getName()
  {
    return this.name;
  }

  public String getValue()
  {
    return this.value;
  }
}
