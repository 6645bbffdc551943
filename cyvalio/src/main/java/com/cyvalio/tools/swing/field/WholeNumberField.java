package com.cyvalio.tools.swing.field;

import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

/**
 * A text field that takes whole numbers only, with a leading minus when signed.
 */
public class WholeNumberField extends JTextField {
  boolean signed;

  public WholeNumberField(long value, int columns, boolean signed) {
    super(columns);
    this.signed = signed;
    // setText goes through insertString, so the value is filtered too: a negative value in an
    // unsigned field leaves it empty.
    setText(String.valueOf(value));
  }

  protected Document createDefaultModel() {
    return new PlainDocument() {
      public void insertString(int offs, String str, AttributeSet a) throws BadLocationException {
        String text = getText(0, getLength());
        // Tests the whole resulting text, so a minus is accepted once and only at the start.
        // Example: typing "-" after "12" gives "12-" and is rejected.
        if ((text.substring(0, offs) + str + text.substring(offs)).matches(signed ? "-?\\d*" : "\\d*"))
          super.insertString(offs, str, a);
      }
    };
  }

  /**
   * The number shown; 0 while the field holds no digits.
   */
  public int getValue() {
    try {
      // Empty text, a lone minus or a value beyond the int range all give 0; "3000000000" gives 0.
      return Integer.parseInt(getText());
    } catch (NumberFormatException e) {
      return 0;
    }
  }

  /**
   * The number shown, for values beyond the int range; 0 while the field holds no digits.
   */
  public long getLongValue() {
    try {
      // Values beyond the long range give 0.
      return Long.parseLong(getText());
    } catch (NumberFormatException e) {
      return 0;
    }
  }
}
