/*
 * STAND-IN, not part of the product: plays the message router and its management connection, so
 * that the administration program can run without a router. It holds a small management tree and
 * carries out the commands the program sends, queue export and import on real files included.
 */
package standin;

import com.cyvalio.admin.mgmt.Endpoint;
import com.cyvalio.mgmt.Command;
import com.cyvalio.mgmt.CommandRegistry;
import com.cyvalio.mgmt.Configuration;
import com.cyvalio.mgmt.Entity;
import com.cyvalio.mgmt.EntityList;
import com.cyvalio.mgmt.Property;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.SwingUtilities;

public class RouterEndpoint implements Endpoint {
  static final String ID = "JMSMessageID";
  Entity root = new Entity("router1", "router1", "Message router router1", false);
  String[] actContext = new String[0];
  HashMap<String, List<Properties>> messages = new HashMap<>();
  int nextId = 1;

  public RouterEndpoint() {
    CommandRegistry commands = root.getCommandRegistry();
    commands.addCommand(new Command("save", "Save Configuration", true, true, false));
    commands.addCommand(new Command("halt", "Halt Router", true, true, false));
    commands.addCommand(new Command("reboot", "Reboot Router", true, true, false));
    commands.addCommand(new Command("reset", "Reset Extension", true, true, true));
    Entity env = new Entity(".env", "Router Environment", "The router's environment", false);
    env.addProperty(new Property("version", "Version", String.class, "1.0", true));
    env.addProperty(new Property("hostname", "Host Name", String.class, "localhost", true));
    root.addEntity(env);
    Configuration queueManager = new Configuration("sys$queuemanager", "Queue Manager", "Queue manager configuration", false);
    queueManager.addProperty(new Property("max-flowcontrol-delay", "Max. Flow Control Delay (ms)", Long.class, 5000L, false));
    EntityList queues = new EntityList("queues", "Queues", "Local queues");
    queues.getCommandRegistry().addCommand(new Command("import", "Import Messages...", true, true, true));
    queues.getCommandRegistry().addCommand(new Command("export", "Export Messages...", true, true, true));
    queues.getCommandRegistry().addCommand(new Command("delete", "Delete Queue", true, true, true));
    for (String name : new String[]{"testqueue", "orders", "tpc$topics"}) {
      Entity queue = new Entity(name, name, "Queue " + name, true);
      queue.addProperty(new Property("persistence-mode", "Persistence Mode", String.class, "as_message", false));
      queues.addEntity(queue);
    }
    queueManager.addEntity(queues);
    root.addEntity(queueManager);
    root.addEntity(new Configuration("xt$bridge", "Bridge Extension", "Bridge extension configuration", true));
    addMessage("orders", "order", "2 pens");
    addMessage("orders", "invoice", "Invoice 17");
    addMessage("orders", "order", "1 lamp");
  }

  void addMessage(String queue, String type, String body) {
    Properties message = new Properties();
    message.setProperty(ID, "msg-" + nextId++);
    message.setProperty("type", type);
    message.setProperty("body", body);
    messages.computeIfAbsent(queue, q -> new ArrayList<>()).add(message);
  }

  public Entity getRootEntity() {
    return root;
  }

  public void setActContext(String[] ctx) {
    actContext = ctx;
  }

  /**
   * Runs the command in the context set by setActContext. Entity changes reach the listeners
   * after this returns, as a router's notifications arrive later.
   */
  public String[] execute(String[] context, Entity entity, String[] command) {
    Entity target = root;
    for (String name : actContext)
      target = target == null ? null : target.getEntity(name);
    if (target == null)
      return answer("Error:", "Unknown context: " + String.join("/", actContext));
    try {
      switch (command[0]) {
        case "save":
          return answer("Information:", "Configuration saved.");
        case "halt":
          return answer("Information:", "Router halted.");
        case "reboot":
          return answer("Information:", "Router rebooted.");
        case "reset":
          return answer("Information:", "'" + child(target, command[1]).getName() + "' reset.");
        case "delete":
          Entity parent = target;
          Entity child = child(target, command[1]);
          SwingUtilities.invokeLater(() -> parent.removeEntity(child));
          return answer("Information:", "'" + child.getName() + "' deleted.");
        case "export":
          return export(queue(target, command[1]), new File(command[2]), command);
        case "import":
          return importFiles(new File(command[1]), queue(target, command[2]), command);
        default:
          return answer("Error:", "Unknown command: " + String.join(" ", command));
      }
    } catch (Exception e) {
      return answer("Error:", e.getMessage());
    }
  }

  String[] export(List<Properties> queue, File directory, String[] command) throws Exception {
    checkDirectory(directory);
    boolean xml = Arrays.asList(command).contains("-xml");
    String selector = option(command, "-selector");
    Predicate<Properties> selected = message -> true;
    if (selector != null) {
      Matcher m = Pattern.compile("\\s*(\\w+)\\s*=\\s*'(.*)'\\s*").matcher(selector);
      if (!m.matches())
        throw new IllegalArgumentException("Selector not understood: " + selector);
      selected = message -> m.group(2).equals(message.getProperty(m.group(1)));
    }
    List<Properties> exported = new ArrayList<>();
    for (Properties message : queue) {
      if (!selected.test(message))
        continue;
      try (OutputStream out = new FileOutputStream(new File(directory, message.getProperty(ID) + (xml ? ".xml" : ".txt")))) {
        if (xml)
          message.storeToXML(out, null);
        else
          message.store(out, null);
      }
      exported.add(message);
    }
    if (Arrays.asList(command).contains("-delete"))
      queue.removeAll(exported);
    return answer("Information:", exported.size() + " message(s) exported to " + directory);
  }

  String[] importFiles(File directory, List<Properties> queue, String[] command) throws Exception {
    checkDirectory(directory);
    String filter = option(command, "-filter");
    File[] files = directory.listFiles(f -> f.isFile() && (filter == null || f.getName().matches(filter)));
    Arrays.sort(files);
    for (File file : files) {
      Properties message = new Properties();
      try (InputStream in = new FileInputStream(file)) {
        if (file.getName().endsWith(".xml"))
          message.loadFromXML(in);
        else
          message.load(in);
      }
      if (Arrays.asList(command).contains("-newid"))
        message.setProperty(ID, "msg-" + nextId++);
      queue.add(message);
      if (Arrays.asList(command).contains("-delete"))
        file.delete();
    }
    return answer("Information:", files.length + " message(s) imported from " + directory);
  }

  Entity child(Entity parent, String name) {
    Entity child = parent.getEntity(name);
    if (child == null)
      throw new IllegalArgumentException("Entity '" + name + "' not found");
    return child;
  }

  List<Properties> queue(Entity list, String name) {
    return messages.computeIfAbsent(child(list, name).getName(), q -> new ArrayList<>());
  }

  static void checkDirectory(File directory) {
    if (!directory.isDirectory())
      throw new IllegalArgumentException("Directory not found: " + directory);
  }

  static String option(String[] command, String name) {
    int i = Arrays.asList(command).indexOf(name);
    return i < 0 || i + 1 >= command.length ? null : command[i + 1];
  }

  static String[] answer(String marker, String text) {
    return new String[]{marker, text};
  }
}
