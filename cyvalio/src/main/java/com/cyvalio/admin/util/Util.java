/*
 * Static helpers for the admin GUI. They show modal message and yes/no dialogs centered on screen
 * with MainFrame as owner, and prompt for values or passwords through anonymous AskDialog
 * subclasses that choose the input field by the requested type. They also generate dataset
 * table-model properties for an entity's columns in the DatasetFactory base properties, unless
 * those properties already exist.
 */
package com.cyvalio.admin.util;

import com.cyvalio.mgmt.Entity;
import com.cyvalio.mgmt.Property;
import com.cyvalio.tools.dataset.DatasetFactory;
import com.cyvalio.tools.multiframe.MainFrame;
import com.cyvalio.tools.prop.ParSub;
import com.cyvalio.tools.swing.field.EverythingField;
import com.cyvalio.tools.swing.field.WholeNumberField;
import com.cyvalio.tools.swing.util.Centerer;
import com.cyvalio.util.SwiftUtilities;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;

/**
 * Collection of Utilities
 */
public class Util
{

  /**
   * Shows a message dialog of the given type
   *
   * @param topic Dialog title
   * @param s     Text to display
   * @param type  JOptionPane message type
   */
  private static void showOptionPane(String topic, String s, int type)
  {
    JOptionPane pane = new JOptionPane(s, type);
    JDialog dialog = pane.createDialog(MainFrame.getInstance(), topic);
    Centerer.centerOnScreen(dialog);
    // The dialog that JOptionPane creates is modal, so this call returns only after the user
    // closes it.
    dialog.show();
  }

  public static void showError(String topic, String s)
  {
    showOptionPane(topic, s, JOptionPane.ERROR_MESSAGE);
  }

  public static void showWarning(String topic, String s)
  {
    showOptionPane(topic, s, JOptionPane.WARNING_MESSAGE);
  }

  public static void showInfo(String topic, String s)
  {
    showOptionPane(topic, s, JOptionPane.INFORMATION_MESSAGE);
  }

  public static boolean confirm(String topic, String s)
  {
    JOptionPane pane = new JOptionPane(s, JOptionPane.INFORMATION_MESSAGE, JOptionPane.YES_NO_OPTION);
    JDialog dialog = pane.createDialog(MainFrame.getInstance(), topic);
    Centerer.centerOnScreen(dialog);
    dialog.show();
    // Blocks until a button is chosen or the window is closed. Only Yes returns true.
    return Integer.valueOf(JOptionPane.YES_OPTION).equals(pane.getValue());
  }

  /**
   * The first element is a marker that picks the dialog: "Error:" shows an error, "Result:" shows
   * a warning, and anything else shows an information message. The remaining elements from
   * cutFirst are joined with spaces as the text. The array must have at least one element.
   */
  public static void showResult(String[] list)
  {
    String[] result = SwiftUtilities.cutFirst(list);
    if (list[0].equals("Error:"))
      showError("Error", SwiftUtilities.concat(result, " "));
    else if (list[0].equals("Result:"))
      showWarning("Result", SwiftUtilities.concat(result, " "));
    else
      showInfo("Information", SwiftUtilities.concat(result, " "));
  }

  /**
   * Integer and Long types get a WholeNumberField 20 wide, with a null default starting at 0. Any
   * other type gets a 40-wide text field that casts the default to String, so that default must be
   * a String or null. Cancel returns null. An Integer type returns an Integer and a Long type a
   * Long.
   */
  public static Object askValue(String text, Class type, String dialogInfo, Object defValue)
  {
    Object value = null;
    AskDialog dialog;
    if (type == Integer.class)
    {
      dialog =
          new AskDialog(MainFrame.getInstance(),
              text, "Change Value", dialogInfo, defValue)
          {
            protected Component getInputComponent(Object initValue)
            {
              int i = 0;
              if (initValue != null)
                i = ((Integer) initValue).intValue();
              return new WholeNumberField(i, 20, true);
            }

            protected Object getInputComponentValue(Component comp)
            {
              return new Integer(((WholeNumberField) comp).getValue());
            }
          };
    } else if (type == Long.class)
    {
      dialog =
          new AskDialog(MainFrame.getInstance(),
              text, "Change Value", dialogInfo, defValue)
          {
            protected Component getInputComponent(Object initValue)
            {
              long i = 0;
              if (initValue != null)
                i = ((Long) initValue).longValue();
              return new WholeNumberField(i, 20, true);
            }

            protected Object getInputComponentValue(Component comp)
            {
              return new Long(((WholeNumberField) comp).getLongValue());
            }
          };
    } else
    {
      dialog =
          new AskDialog(MainFrame.getInstance(),
              text, "Change Value", dialogInfo, defValue)
          {
            protected Component getInputComponent(Object initValue)
            {
              return new EverythingField((String) initValue, 40);
            }

            protected Object getInputComponentValue(Component comp)
            {
              return ((EverythingField) comp).getText();
            }
          };
    }
    // AskDialog is modal, so show blocks here until Ok or Cancel hides the dialog.
    Centerer.centerOnScreen(dialog);
    dialog.show();
    if (dialog.isOk())
      value = dialog.getValue();
    // Disposed only after getValue has read the input component.
    dialog.dispose();
    return value;
  }

  /**
   * The password field starts empty and has no info text. Cancel returns null, and Ok returns the
   * typed text, which may be empty.
   */
  public static String askPassword(String dialogInfo)
  {
    Object value = null;
    AskDialog dialog;

    dialog =
        new AskDialog(MainFrame.getInstance(),
            null, "Authenticate", dialogInfo, "")
        {
          protected Component getInputComponent(Object initValue)
          {
            return new JPasswordField((String) initValue, 40);
          }

          protected Object getInputComponentValue(Component comp)
          {
            return ((JPasswordField) comp).getText();
          }
        };
    Centerer.centerOnScreen(dialog);
    dialog.show();
    if (dialog.isOk())
      value = dialog.getValue();
    dialog.dispose();
    // Cancel leaves no value
    return value == null ? null : value.toString();
  }

  /**
   * Puts the key column first, followed by every key of the entity's property map in that map's
   * iteration order. For example, key "entityname" with properties a and b gives {"entityname", a,
   * b}, with a and b in map order.
   */
  public static String[] createSelectColumns(String keyColumn, Entity entity)
  {
    ArrayList list = new ArrayList();
    list.add(keyColumn);
    Map props = entity.getProperties();
    if (props.size() > 0)
    {
      Iterator iter = props.keySet().iterator();
      while (iter.hasNext())
      {
        list.add(iter.next());
      }
    }
    return (String[]) list.toArray(new String[list.size()]);
  }

  /**
   * With datasetId "q" and one property "size", this writes "datasettablemodel.q.column.names" =
   * "entityname,size". It then adds header, class and editable keys for each column, built from
   * templates such as "datasettablemodel.q.column.$0.header" with $0 filled in by ParSub from the
   * column name.
   */
  public static void createDatasetTableModelProps(String datasetId, Entity entity)
  {
    Properties dproperties = DatasetFactory.Singleton().getStructuredProperties().getBaseProperties();
    String prefix = "datasettablemodel." + datasetId;
    // If the dataset table model props are already defined, leave it as it is and return
    String pname = "column" + ".names";
    // Only the column-names key is checked. If it is present, nothing is written, so existing
    // settings for this dataset are kept.
    if (dproperties.get(prefix + "." + pname) != null)
      return;
    String[] sel = createSelectColumns("entityname", entity);
    StringBuffer names = new StringBuffer();
    names.append(prefix + "." + pname);
    pname = "column" + ".$0.";
    String pheader = prefix + "." + pname + "header";
    String pclass = prefix + "." + pname + "class";
    String peditable = prefix + "." + pname + "editable";
    StringBuffer cnames = new StringBuffer();
    for (int i = 0; i < sel.length; i++)
    {
      if (i > 0)
        cnames.append(',');
      cnames.append(sel[i]);
    }
    dproperties.put(names.toString(), cnames.toString());
    for (int i = 0; i < sel.length; i++)
    {
      // Index 0 is the key column "entityname". It has no entity Property behind it, so it gets
      // the fixed header "Name", a String class and read-only.
      if (i == 0)
      {
        dproperties.put(ParSub.substitute(pheader, sel[i]), "Name");
        dproperties.put(ParSub.substitute(pclass, sel[i]), "java.lang.String");
        dproperties.put(ParSub.substitute(peditable, sel[i]), "false");
      } else
      {
        // Each other name came from this entity's property map, so it is expected to resolve here.
        // The header comes from the display name, the class from the type's name, and editability
        // is the inverse of the read-only flag.
        Property prop = entity.getProperty(sel[i]);
        dproperties.put(ParSub.substitute(pheader, sel[i]), prop.getDisplayName());
        dproperties.put(ParSub.substitute(pclass, sel[i]), prop.getType().getName());
        dproperties.put(ParSub.substitute(peditable, sel[i]), prop.isReadOnly() ? "false" : "true");
      }
    }
  }
}
