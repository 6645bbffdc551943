package com.cyvalio.util;

import java.util.StringTokenizer;

/**
 * String array helpers used by the administration tools.
 */
public class SwiftUtilities {

  /**
   * Returns the array without its first element.
   */
  public static String[] cutFirst(String[] a) {
    // A one-element array gives an empty array; an empty one throws NegativeArraySizeException.
    String[] r = new String[a.length - 1];
    System.arraycopy(a, 1, r, 0, r.length);
    return r;
  }

  /**
   * Returns the array without its last element.
   */
  public static String[] cutLast(String[] a) {
    // Same sizes as cutFirst: empty input throws.
    String[] r = new String[a.length - 1];
    System.arraycopy(a, 0, r, 0, r.length);
    return r;
  }

  /**
   * Returns the elements of a followed by those of b.
   */
  public static String[] append(String[] a, String[] b) {
    // Neither array may be null; either may be empty.
    String[] r = new String[a.length + b.length];
    System.arraycopy(a, 0, r, 0, a.length);
    System.arraycopy(b, 0, r, a.length, b.length);
    return r;
  }

  /**
   * Joins the elements with the delimiter between them.
   */
  public static String concat(String[] a, String delimiter) {
    // Example: {"a", "b"} with "/" gives "a/b"; an empty array gives "".
    return String.join(delimiter, a);
  }

  /**
   * Splits s at every character of delimiters; empty tokens are dropped.
   */
  public static String[] tokenize(String s, String delimiters) {
    StringTokenizer t = new StringTokenizer(s, delimiters);
    // Sized by countTokens before reading. Example: "a//b" with "/" gives {"a", "b"}.
    String[] r = new String[t.countTokens()];
    for (int i = 0; i < r.length; i++)
      r[i] = t.nextToken();
    return r;
  }
}
