package com.cyvalio.tools.prop;

/**
 * Parameter substitution in property patterns.
 */
public class ParSub {
  /**
   * Replaces every $0 in the pattern by the value.
   */
  public static String substitute(String pattern, String value) {
    // Literal replace, not a regex. Example: pattern "queue $0" with value "q1" gives "queue q1".
    return pattern.replace("$0", value);
  }
}
