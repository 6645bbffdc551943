/*
 * Drives the export and import dialogs of queue q1 and the refusal of both commands on the topic
 * node tpc$t. A directory of blanks or an empty directory must be refused with an error while the
 * dialog stays open. The filled-in fields must reach the router as one call, whose tokens
 * router.calls records joined by '|' in a fixed order. The refused topic commands must add no
 * call, which is why each test's final assertion expects exactly one entry.
 */
package com.cyvalio.admin.explorer;

import static com.cyvalio.admin.TestRouter.child;
import static com.cyvalio.admin.TestRouter.click;
import static com.cyvalio.admin.TestRouter.dialog;
import static com.cyvalio.admin.TestRouter.execute;
import static com.cyvalio.admin.TestRouter.message;
import static org.junit.Assert.assertEquals;

import com.cyvalio.admin.TestRouter;
import com.cyvalio.tools.multiframe.NavigatorNode;

import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javax.swing.SwingUtilities;

import org.junit.Test;

public class DialogTest {
  TestRouter router = new TestRouter();
  NavigatorNode queues = child(router.start(), "Queue Manager", "Queues");

  /**
   * A blank directory is refused with an error and the dialog stays open.
   */
  void refuseBlankDirectory(String button) throws Exception {
    // Precondition: the dialog for q1 is open; the button name picks its title, so "Export" looks
    // for "Export from Queue q1".
    click(dialog(button.equals("Export") ? "Export from Queue q1" : "Import to Queue q1"), button);
    // The message is compared exactly, spelling included.
    assertEquals("Please specify a directoy!", message(dialog("Error")));
    click(dialog("Error"), "OK");
  }

  /**
   * The error dialog is shown while the command task is still running, so the OK click must come
   * before get, or get would time out.
   */
  void refuseTopic(String command) throws Exception {
    FutureTask<Object> topic = execute(child(queues, "tpc$t"), command);
    assertEquals("This is a Topic Broker, " + command + " not possible!", message(dialog("Error")));
    click(dialog("Error"), "OK");
    topic.get(10, TimeUnit.SECONDS);
  }

  @Test
  public void exportRunsItsTokensInOrder() throws Exception {
    FutureTask<Object> export = execute(child(queues, "q1"), "export");
    ExportDialog d = (ExportDialog) dialog("Export from Queue q1");
    // Two spaces count as blank here, while the import test uses an empty string, so both cases
    // are covered.
    SwingUtilities.invokeAndWait(() -> d.directoryField.setText("  "));
    refuseBlankDirectory("Export");
    SwingUtilities.invokeAndWait(() -> {
      d.directoryField.setText("/tmp/out");
      d.selectorField.setText("type = 'order'");
      d.deleteField.setSelected(true);
      d.xmlField.setSelected(true);
    });
    click(d, "Export");
    // The router's answer is shown in an Information dialog with only the text after the marker.
    assertEquals("done", message(dialog("Information")));
    click(dialog("Information"), "OK");
    export.get(10, TimeUnit.SECONDS);
    refuseTopic("export");
    // Export order: command, queue name, directory, then -delete, -xml and -selector followed by
    // its value.
    assertEquals(List.of("sys$qm/queues:export|q1|/tmp/out|-delete|-xml|-selector|type = 'order'"), router.calls);
  }

  @Test
  public void importRunsItsTokensInOrder() throws Exception {
    // This answer makes the import fail, so its text "no such directory" must appear in a dialog
    // titled "Error during Import".
    router.answer = new String[]{"Error:", "no such directory"};
    FutureTask<Object> imp = execute(child(queues, "q1"), "import");
    ImportDialog d = (ImportDialog) dialog("Import to Queue q1");
    SwingUtilities.invokeAndWait(() -> d.directoryField.setText(""));
    refuseBlankDirectory("Import");
    SwingUtilities.invokeAndWait(() -> {
      d.directoryField.setText("/tmp/in");
      d.filterField.setText(".*\\.xml");
      d.deleteField.setSelected(true);
      d.newidField.setSelected(true);
    });
    click(d, "Import");
    assertEquals("no such directory", message(dialog("Error during Import")));
    click(dialog("Error during Import"), "OK");
    imp.get(10, TimeUnit.SECONDS);
    refuseTopic("import");
    // Unlike export, import puts the directory before the queue name, and -newid comes before
    // -delete, with the filter last.
    assertEquals(List.of("sys$qm/queues:import|/tmp/in|q1|-newid|-delete|-filter|.*\\.xml"), router.calls);
  }
}
