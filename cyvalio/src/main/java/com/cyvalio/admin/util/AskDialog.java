package com.cyvalio.admin.util;

import com.cyvalio.tools.awt.GridBagManager;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;

/**
 * Convenience class for inputs of data.
 */

public abstract class AskDialog extends JDialog
{
  String prompt = null;
  Object initValue = null;
  Component comp = null;
  /**
   * Only the Ok button sets this to true. Closing the window leaves it unchanged.
   */
  boolean ok = false;

  /**
   * Constructs an AskDialog.
   *
   * @param frame       the MainFrame
   * @param infoText    optional text explaining the action
   * @param dialogTitle the dialog title
   * @param dialogInfo  the text appearing left of the input field.
   * @param initValue   the default value
   */
  public AskDialog(JFrame frame, String infoText, String dialogTitle,
                   String dialogInfo, Object initValue)
  {
    // The dialog is modal, so show() blocks until Ok or Cancel hides it. Callers can therefore
    // read isOk right after show returns.
    super(frame, dialogTitle, true);
    // For example, "Port" is shown as "Port: ".
    prompt = dialogInfo + ": ";
    this.initValue = initValue;
    // This calls getInputComponent from within the constructor, before any subclass field
    // initializers have run. Implementations should rely only on initValue.
    createLayout();
    pack();
  }

  private void createLayout()
  {
    getContentPane().setLayout(new BorderLayout());
    JPanel p1 = new JPanel();
    p1.setBorder(new EtchedBorder(EtchedBorder.LOWERED));
    GridBagManager gridBagManager = new GridBagManager(p1);
    gridBagManager.addAt(p1, new JLabel(prompt), 0, 0);
    comp = getInputComponent(initValue);
    gridBagManager.addAt(p1, comp, 1, 0);
    getContentPane().add(p1, BorderLayout.CENTER);

    JPanel p3 = new JPanel();

    p3.setLayout(new FlowLayout());
    JButton ok = new JButton("Ok");
    ok.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        // The local button variable ok shadows the field, so the field is reached through
        // AskDialog.this.
        AskDialog.this.ok = true;
        setVisible(false);
      }
    });
    p3.add(ok);
    // Pressing Enter in the input triggers Ok.
    getRootPane().setDefaultButton(ok);
    JButton cancel = new JButton("Cancel");
    cancel.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        AskDialog.this.ok = false;
        setVisible(false);
      }
    });
    p3.add(cancel);
    getContentPane().add(p3, BorderLayout.SOUTH);
  }

  /**
   * Abstract method to return the input component.
   * The component could be a JTextField or a WholeNumberField or ...
   *
   * @param initValue the default value.
   * @return input component
   */
  protected abstract Component getInputComponent(Object initValue);

  /**
   * Abstract method to grab the current value of the input component
   *
   * @param comp the component returned from getInputComponent(...)
   * @return current input value
   */
  protected abstract Object getInputComponentValue(Component comp);

  /**
   * Returns true if OK was pressed, false if canceled
   *
   * @return ok/canceled
   */
  public boolean isOk()
  {
    return ok;
  }

  /**
   * Returns the value.
   *
   * @return value.
   */
  public Object getValue()
  {
    // Reads the component on every call, so after Cancel it still returns whatever was typed.
    // Check isOk first.
    return getInputComponentValue(comp);
  }
}
