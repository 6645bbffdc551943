/*
 * Checks the modal helpers of Util and its dataset column helpers. Each modal helper blocks until
 * its dialog is answered, so it runs in a background task while the test thread finds the dialog
 * by title, reads or fills its fields and clicks a button. The test then takes the helper's result
 * from the task with a 10-second limit. The last test checks the select columns and the column
 * properties written into the shared DatasetFactory base properties.
 */
package com.cyvalio.admin.util;

import static com.cyvalio.admin.TestRouter.background;
import static com.cyvalio.admin.TestRouter.click;
import static com.cyvalio.admin.TestRouter.dialog;
import static com.cyvalio.admin.TestRouter.find;
import static com.cyvalio.admin.TestRouter.message;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.cyvalio.admin.TestRouter;
import com.cyvalio.tools.dataset.DatasetFactory;
import com.cyvalio.tools.swing.field.EverythingField;
import com.cyvalio.tools.swing.field.WholeNumberField;

import java.awt.event.WindowEvent;
import java.util.Properties;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class UtilTest {

  @Test
  public void showResultPicksTheDialogByMarker() throws Exception {
    // The first element chooses the dialog, and the rest is joined with spaces: {"Error:", "no",
    // "such"} gives an error dialog reading "no such", and "Result:" gives a warning dialog titled
    // Result.
    String[][] results = {{"Error:", "no", "such"}, {"Result:", "42"}, {"Information:", "ok"}};
    String[] titles = {"Error", "Result", "Information"};
    int[] types = {JOptionPane.ERROR_MESSAGE, JOptionPane.WARNING_MESSAGE, JOptionPane.INFORMATION_MESSAGE};
    String[] texts = {"no such", "42", "ok"};
    for (int i = 0; i < results.length; i++) {
      String[] result = results[i];
      // The helper blocks until OK is clicked, so it must not run on the test thread; get waits
      // until the dialog has closed.
      FutureTask<Object> shown = background(() -> {
        Util.showResult(result);
        return null;
      });
      JDialog d = dialog(titles[i]);
      assertEquals(texts[i], message(d));
      assertEquals(types[i], find(d, JOptionPane.class).getMessageType());
      click(d, "OK");
      shown.get(10, TimeUnit.SECONDS);
    }
  }

  @Test
  public void confirmIsTrueOnYesOnly() throws Exception {
    // Confirm gives true only for Yes; No and closing the window both give false.
    FutureTask<Boolean> yes = background(() -> Util.confirm("Sure?", "Go on?"));
    assertEquals("Go on?", message(dialog("Sure?")));
    click(dialog("Sure?"), "Yes");
    assertTrue(yes.get(10, TimeUnit.SECONDS));
    FutureTask<Boolean> no = background(() -> Util.confirm("Sure?", "Go on?"));
    click(dialog("Sure?"), "No");
    assertFalse(no.get(10, TimeUnit.SECONDS));
    FutureTask<Boolean> closed = background(() -> Util.confirm("Sure?", "Go on?"));
    JDialog d = dialog("Sure?");
    // WINDOW_CLOSING is dispatched on the event thread, just as the user closing the window would
    // be.
    SwingUtilities.invokeLater(() -> d.dispatchEvent(new WindowEvent(d, WindowEvent.WINDOW_CLOSING)));
    assertFalse(closed.get(10, TimeUnit.SECONDS));
  }

  @Test
  public void askValueAnswersInTheRequestedType() throws Exception {
    // The arguments are a text, the value type, a label and the current value. For Integer the
    // dialog has a WholeNumberField, and "-42" comes back as the Integer -42.
    FutureTask<Object> integer = background(() -> Util.askValue("text", Integer.class, "Port", 1));
    JDialog d = dialog("Change Value");
    find(d, WholeNumberField.class).setText("-42");
    click(d, "Ok");
    assertEquals(-42, integer.get(10, TimeUnit.SECONDS));

    // Ok without editing gives back the current value 7 as a Long, not an Integer.
    FutureTask<Object> number = background(() -> Util.askValue("text", Long.class, "Size", 7L));
    click(dialog("Change Value"), "Ok");
    assertEquals(7L, number.get(10, TimeUnit.SECONDS));

    FutureTask<Object> text = background(() -> Util.askValue("text", String.class, "Name", "abc"));
    d = dialog("Change Value");
    // For String the dialog shows an EverythingField filled with the current value.
    assertEquals("abc", find(d, EverythingField.class).getText());
    click(d, "Ok");
    assertEquals("abc", text.get(10, TimeUnit.SECONDS));

    FutureTask<Object> cancelled = background(() -> Util.askValue("text", String.class, "Name", "abc"));
    click(dialog("Change Value"), "Cancel");
    // Cancel gives null instead of the current value.
    assertNull(cancelled.get(10, TimeUnit.SECONDS));
  }

  @Test
  public void askPasswordAnswersTheTypedPassword() throws Exception {
    // The password typed into the "Authenticate" dialog comes back as a String.
    FutureTask<String> password = background(() -> Util.askPassword("Password"));
    JDialog d = dialog("Authenticate");
    find(d, JPasswordField.class).setText("secret");
    click(d, "Ok");
    assertEquals("secret", password.get(10, TimeUnit.SECONDS));
  }

  @Test
  public void datasetPropsAreWrittenOncePerId() {
    TestRouter router = new TestRouter();
    // The given column name comes first, followed by the other column names for the queue entity.
    assertArrayEquals(new String[]{"entityname", "maxsize", "mode"}, Util.createSelectColumns("entityname", router.queue));
    Util.createDatasetTableModelProps("queues", router.queue);
    // A second call with the same id "queues" but another entity writes nothing, so the names stay
    // those of the queue and no size column appears.
    Util.createDatasetTableModelProps("queues", router.root.getEntity("sys$qm"));
    Properties p = DatasetFactory.Singleton().getStructuredProperties().getBaseProperties();
    // Keys follow datasettablemodel.<id>.column.: "names" holds the comma-joined column list, and
    // each column has header, class and editable entries.
    String prefix = "datasettablemodel.queues.column.";
    assertEquals("entityname,maxsize,mode", p.get(prefix + "names"));
    assertEquals("Name", p.get(prefix + "entityname.header"));
    assertEquals("java.lang.String", p.get(prefix + "entityname.class"));
    assertEquals("false", p.get(prefix + "entityname.editable"));
    assertEquals("Max Size", p.get(prefix + "maxsize.header"));
    assertEquals("java.lang.Integer", p.get(prefix + "maxsize.class"));
    assertEquals("true", p.get(prefix + "maxsize.editable"));
    assertEquals("false", p.get(prefix + "mode.editable"));
    assertNull(p.get(prefix + "size.header"));
  }
}
