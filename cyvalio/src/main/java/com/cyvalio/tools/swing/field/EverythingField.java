package com.cyvalio.tools.swing.field;

import javax.swing.JTextField;

/**
 * A text field that takes any text.
 */
public class EverythingField extends JTextField {
  /**
   * No input filter, unlike WholeNumberField.
   */
  public EverythingField(String text, int columns) {
    super(text, columns);
  }
}
