/*
 * Centers a window on the screen by calling setLocationRelativeTo with null.
 */
package com.cyvalio.tools.swing.util;

import java.awt.Window;

public class Centerer {
  public static void centerOnScreen(Window window) {
    window.setLocationRelativeTo(null);
  }
}
