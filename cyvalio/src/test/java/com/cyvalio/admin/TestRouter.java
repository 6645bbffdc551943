/*
 * A fake Endpoint for tests, with a fixed router tree built in the constructor. execute records
 * each call as act context plus command and returns a settable answer. start replaces any open
 * main window with one that navigates this router, and child walks down the tree by label. The
 * static execute runs a menu command on a background thread, while dialog, message and click find
 * and answer the modal dialogs it opens.
 */
package com.cyvalio.admin;

import com.cyvalio.admin.explorer.navigator.EntityNavigatorNode;
import com.cyvalio.admin.explorer.navigator.RouterNavigatorFrame;
import com.cyvalio.admin.mgmt.Endpoint;
import com.cyvalio.mgmt.Command;
import com.cyvalio.mgmt.Configuration;
import com.cyvalio.mgmt.Entity;
import com.cyvalio.mgmt.EntityList;
import com.cyvalio.mgmt.Property;
import com.cyvalio.tools.multiframe.MainFrame;
import com.cyvalio.tools.multiframe.NavigatorNode;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * A recording Endpoint holding a small router tree, and helpers that answer modal dialogs from
 * the test thread while the call that shows them runs on another thread.
 */
public class TestRouter implements Endpoint {
  public final Entity root = new Entity("r1", "Router", "router r1", false);
  public final EntityList queues = new EntityList("queues", "Queues", "queue list");
  public final Entity queue = new Entity("q1", "Queue q1", "queue q1", true);
  public final Entity topic = new Entity("tpc$t", "Topic", "topic broker", true);
  public final List<String> calls = new ArrayList<>();
  /**
   * Every execute call returns this; a test sets another marker and text to steer the outcome.
   */
  public String[] answer = {"Information:", "done"};
  String[] actContext = null;

  /**
   * The tree is r1 with children .env, sys$qm and xt$ext, and sys$qm holds the queues list with
   * q1, q2 and tpc$t. The root's reset and the list's three commands are marked for children. The
   * root's hidden is not GUI-enabled, and q1's broken is disabled.
   */
  public TestRouter() {
    root.getCommandRegistry().addCommand(new Command("save", "Save", true, true, false));
    root.getCommandRegistry().addCommand(new Command("halt", "Halt", true, true, false));
    root.getCommandRegistry().addCommand(new Command("reset", "Reset", true, true, true));
    root.getCommandRegistry().addCommand(new Command("hidden", "Hidden", true, false, false));
    Entity env = new Entity(".env", "Env", "environment", false);
    env.addProperty(new Property("version", "Version", String.class, "1.0", true));
    root.addEntity(env);
    Configuration qm = new Configuration("sys$qm", "Queue Manager", "queue manager", false);
    qm.addProperty(new Property("size", "Size", Integer.class, 5, false));
    queues.getCommandRegistry().addCommand(new Command("import", "Import", true, true, true));
    queues.getCommandRegistry().addCommand(new Command("export", "Export", true, true, true));
    queues.getCommandRegistry().addCommand(new Command("delete", "Delete", true, true, true));
    queue.addProperty(new Property("maxsize", "Max Size", Integer.class, 10, false));
    queue.addProperty(new Property("mode", "Mode", String.class, "x", true));
    queue.getCommandRegistry().addCommand(new Command("browse", "Browse", true, true, false));
    queue.getCommandRegistry().addCommand(new Command("broken", "Broken", false, true, false));
    // These additions fire no listener, because none is registered until start calls addRouter.
    queues.addEntity(queue);
    queues.addEntity(new Entity("q2", "Queue q2", "queue q2", true));
    queues.addEntity(topic);
    qm.addEntity(queues);
    root.addEntity(qm);
    Configuration ext = new Configuration("xt$ext", "Extension", "extension", true);
    ext.getCommandRegistry().addCommand(new Command("stats", "Statistics", true, true, false));
    root.addEntity(ext);
  }

  public void setActContext(String[] ctx) {
    actContext = ctx;
  }

  public String[] execute(String[] context, Entity entity, String[] command) {
    // For example, act context {sys$qm, queues} with command {delete, q1} records
    // "sys$qm/queues:delete|q1". setActContext must run first, because joining a null array
    // throws.
    calls.add(String.join("/", actContext) + ":" + String.join("|", command));
    return answer;
  }

  public Entity getRootEntity() {
    return root;
  }

  /**
   * Makes the main frame with a router navigator, as Explorer does, and adds this router.
   */
  public EntityNavigatorNode start() {
    // Disposing the previous window keeps one main frame per test, and the new MainFrame then
    // replaces the static instance.
    if (MainFrame.getInstance() != null)
      MainFrame.getInstance().dispose();
    RouterNavigatorFrame navigator = new RouterNavigatorFrame();
    new MainFrame("test", navigator).setVisible(true);
    return navigator.addRouter(this);
  }

  /**
   * The child of node with the label; the path's labels lead further down.
   */
  public static NavigatorNode child(NavigatorNode node, String... labels) {
    for (String label : labels) {
      NavigatorNode next = null;
      // When several children share a label, the last one wins. An unmatched label leaves null,
      // and the next step then throws.
      for (NavigatorNode c : node.getChildren())
        if (c.getLabel().equals(label))
          next = c;
      node = next;
    }
    return node;
  }

  public static <T> FutureTask<T> background(Callable<T> call) {
    FutureTask<T> task = new FutureTask<>(call);
    // The task runs on a new plain thread; get on the returned task waits for the call and
    // rethrows its failure wrapped in an ExecutionException.
    new Thread(task).start();
    return task;
  }

  /**
   * Runs the node's menu command on another thread, so that the test can answer its dialogs.
   */
  public static FutureTask<Object> execute(NavigatorNode node, String command) {
    return background(() -> {
      // This runs off the event thread, so a modal dialog opened here blocks only this thread
      // while the test answers it.
      node.executeMenuCommand(command);
      return null;
    });
  }

  /**
   * Waits for the showing dialog with the title.
   */
  public static JDialog dialog(String title) throws InterruptedException {
    // Polls every 50 ms up to 200 times, about ten seconds, before failing.
    for (int i = 0; i < 200; i++) {
      for (Window w : Window.getWindows())
        if (w instanceof JDialog && w.isShowing() && title.equals(((JDialog) w).getTitle()))
          return (JDialog) w;
      Thread.sleep(50);
    }
    throw new AssertionError("No dialog " + title);
  }

  public static String message(JDialog dialog) {
    // Takes the first JOptionPane inside the dialog and turns its message object into text.
    return String.valueOf(find(dialog, JOptionPane.class).getMessage());
  }

  public static void click(JDialog dialog, String text) {
    AbstractButton button = components(dialog).stream()
        .filter(c -> c instanceof AbstractButton && text.equals(((AbstractButton) c).getText()))
        .map(AbstractButton.class::cast).findFirst().orElseThrow();
    // The click is queued on the event thread, where Swing components must be touched, and this
    // method returns at once.
    SwingUtilities.invokeLater(button::doClick);
  }

  public static <T> T find(Container container, Class<T> type) {
    return components(container).stream().filter(type::isInstance).map(type::cast).findFirst().orElseThrow();
  }

  static List<Component> components(Container container) {
    List<Component> all = new ArrayList<>();
    for (Component c : container.getComponents()) {
      all.add(c);
      if (c instanceof Container)
        all.addAll(components((Container) c));
    }
    return all;
  }
}
