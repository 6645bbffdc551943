/*
 * Represents one management Entity as a node in the router navigator tree and keeps that node in
 * step with the entity. The constructor fixes the label and menu commands, and builds child nodes:
 * property nodes first, then sub-entity nodes. It also registers the node as a watch listener on
 * the parent entity, so a later removal of this entity takes the node out of its parent list node.
 * executeMenuCommand dispatches a menu choice to one of four paths: the import/export dialogs, a
 * custom command frame registered with the main frame, a delete or delegated command that also
 * removes this node, or a plain command. close undoes the listener registration, closes the
 * children recursively and drops every custom frame resource it created.
 */
package com.cyvalio.admin.explorer.navigator;

import com.cyvalio.admin.explorer.CustomCommandFrame;
import com.cyvalio.admin.explorer.CustomCommandFrameFactory;
import com.cyvalio.admin.explorer.ExportDialog;
import com.cyvalio.admin.explorer.ImportDialog;
import com.cyvalio.admin.util.Util;
import com.cyvalio.admin.mgmt.Endpoint;
import com.cyvalio.mgmt.Command;
import com.cyvalio.mgmt.CommandRegistry;
import com.cyvalio.mgmt.Configuration;
import com.cyvalio.mgmt.Entity;
import com.cyvalio.mgmt.EntityList;
import com.cyvalio.mgmt.EntityWatchListener;
import com.cyvalio.mgmt.Property;
import com.cyvalio.tools.multiframe.JInternalFrameResourceProxy;
import com.cyvalio.tools.multiframe.MainFrame;
import com.cyvalio.tools.multiframe.NavigatorNode;
import com.cyvalio.tools.multiframe.state.FrameState;
import com.cyvalio.tools.multiframe.state.StateCollection;
import com.cyvalio.tools.multiframe.state.StateRegistry;
import com.cyvalio.util.SwiftUtilities;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Navigator node that represents an Entity.
 *
 */

public class EntityNavigatorNode implements NavigatorNode, EntityWatchListener {
  /**
   * Icons are loaded once per class, from resources resolved through PropertyNavigatorNode's
   * class.
   */
  static ImageIcon iconInfo = new ImageIcon(PropertyNavigatorNode.class.getResource("/com/cyvalio/admin/explorer/images/infofolder.png"));
  static ImageIcon iconStatic = new ImageIcon(PropertyNavigatorNode.class.getResource("/com/cyvalio/admin/explorer/images/entity.png"));
  static ImageIcon iconSwiftlet = new ImageIcon(PropertyNavigatorNode.class.getResource("/com/cyvalio/admin/explorer/images/swiftlet.png"));
  static ImageIcon iconDynamic = new ImageIcon(PropertyNavigatorNode.class.getResource("/com/cyvalio/admin/explorer/images/entitydyn.png"));

  Endpoint context = null;
  DefaultMutableTreeNode treeNode = null;
  NavigatorNode parent = null;
  Entity entity = null;
  CommandRegistry commandRegistry = null;
  /**
   * Names shown in the context menu, with delegated commands first; it stays null when there are
   * none.
   */
  String[] menuCommands = null;
  String[] ctx = null;
  /**
   * The entity context joined with "/", used as the key into NodeIconFactory.
   */
  String helpKey = null;
  NavigatorNode children[] = null;
  /**
   * Commands handed down by the parent node; they add menu entries and serve as a fallback when
   * looking up labels and enablement.
   */
  ArrayList delegatedCommands = null;
  /**
   * GUI commands that this entity offers for its children; they go to extension Configuration
   * children and to every child added later by addChild.
   */
  ArrayList childDelegated = null;
  String label = null;
  /**
   * IDs of the custom command frames opened from this node, so close can remove them from the main
   * frame.
   */
  HashSet ccfs = null;
  /**
   * Set before this node removes itself, so a later entityRemoved callback for the same entity
   * does nothing.
   */
  boolean removeInProgress = false;

  /**
   * Constructor.
   *
   * @param context           endpoint context
   * @param entity            entity
   * @param delegatedCommands the list of delegated commands
   */
  public EntityNavigatorNode(Endpoint context, Entity entity, ArrayList delegatedCommands) {
    this.context = context;
    this.entity = entity;
    this.delegatedCommands = delegatedCommands;
    ctx = entity.getContext();
    helpKey = SwiftUtilities.concat(ctx, "/");
    // Display name is used for the special names, for entities containing .metadata, and for
    // non-dynamic entities whose parent exists and is not an EntityList; dynamic entries, roots
    // and list members show their raw name.
    if (entity.getName().equals(".metadata") ||
        entity.getEntity(".metadata") != null ||
        entity.getName().equals(".env") ||
        entity.getName().equals("usage") ||
        !(entity.isDynamic() || entity.getParent() == null || entity.getParent() instanceof EntityList))
      label = entity.getDisplayName();
    else
      label = entity.getName();
    commandRegistry = entity.getCommandRegistry();
    Command command = null;
    ArrayList menuCmds = new ArrayList();
    if (delegatedCommands != null) {
      for (int i = 0; i < delegatedCommands.size(); i++)
        menuCmds.add(((Command) delegatedCommands.get(i)).getName());
    }

    childDelegated = new ArrayList();
    if (commandRegistry != null) {
      ArrayList cmds = commandRegistry.getCommands();
      if (cmds != null) {
        for (int i = 0; i < cmds.size(); i++) {
          command = (Command) cmds.get(i);
          // Only GUI-enabled commands appear; those marked for children skip this menu and are
          // collected for the children instead.
          if (command.isGuiEnabled()) {
            if (command.isGuiForChild())
              childDelegated.add(command);
            else
              menuCmds.add(command.getName());
          }
        }
      }
    }
    if (menuCmds.size() > 0) {
      menuCommands = (String[]) menuCmds.toArray(new String[menuCmds.size()]);
    }
    Map props = entity.getProperties();
    Property prop = null;
    // Properties fill the array first, in the property map's iteration order.
    if (props.size() > 0) {
      children = new PropertyNavigatorNode[props.size()];
      int i = 0;
      for (Iterator iter = props.entrySet().iterator(); iter.hasNext(); ) {
        prop = (Property) ((Map.Entry) iter.next()).getValue();
        PropertyNavigatorNode n = new PropertyNavigatorNode(context, prop);
        n.setParent(this);
        children[i++] = n;
      }
    }
    Map ents = entity.getEntities();
    Entity ent = null;
    if (ents.size() > 0) {
      NavigatorNode n = null;
      NavigatorNode[] newChildren = null;
      int offset = 0;
      if (children != null) {
        // Entity children are appended after the properties: with 3 properties and 2 sub-entities
        // the array has 5 slots, with properties at 0 to 2 and entities at 3 and 4.
        newChildren = new NavigatorNode[ents.size() + children.length];
        System.arraycopy(children, 0, newChildren, 0, children.length);
        offset = children.length;
      } else
        newChildren = new NavigatorNode[ents.size()];
      int i = offset;
      for (Iterator iter = ents.entrySet().iterator(); iter.hasNext(); ) {
        ent = (Entity) ((Map.Entry) iter.next()).getValue();
        ArrayList myChildDelegated = null;
        if (ent instanceof EntityList) {
          n = new EntityListNavigatorNode(context, (EntityList) ent);
        } else {
          if (ent instanceof Configuration) {
            Configuration conf = (Configuration) ent;
            // Only extension Configurations inherit the child-delegated commands; other entity
            // children get none.
            if (conf.isExtension())
              myChildDelegated = childDelegated;
          }
          n = new EntityNavigatorNode(context, ent, myChildDelegated);
        }
        n.setParent(this);
        newChildren[i++] = n;
      }
      children = newChildren;
    }
    // The listener sits on the parent entity because removals are reported by the parent, naming
    // the removed child.
    if (entity.getParent() != null)
      entity.getParent().addEntityWatchListener(this);
  }

  public void addChild(Entity ent) {
    EntityNavigatorNode child = null;
    // Nodes added after construction always receive the child-delegated commands, whatever type
    // the entity is.
    child = new EntityNavigatorNode(context, ent, childDelegated);
    child.setParent(this);
    if (children == null) {
      children = new NavigatorNode[1];
      children[0] = child;
    } else {
      NavigatorNode newChildren[] = new NavigatorNode[children.length + 1];
      System.arraycopy(children, 0, newChildren, 0, children.length);
      newChildren[newChildren.length - 1] = child;
      children = newChildren;
    }
    ((RouterNavigatorFrame) MainFrame.getInstance().getNavigator()).addNode(treeNode, child);
  }

  public void removeChild(String name) {
    if (children == null)
      return;
    EntityNavigatorNode child = null;
    for (int i = 0; i < children.length; i++) {
      // Only entity children are matched, by the first whose entity name equals the given name;
      // property nodes are never removed here.
      if (children[i] instanceof EntityNavigatorNode && ((EntityNavigatorNode) children[i]).getEntity().getName().equals(name)) {
        child = (EntityNavigatorNode) children[i];
        break;
      }
    }
    if (child != null)
      removeChild(child);
  }

  /**
   * Expects children to be non-null and to contain the given child; a single remaining child sets
   * the array back to null rather than leaving it empty.
   */
  public void removeChild(EntityNavigatorNode child) {
    if (children.length == 1)
      children = null;
    else {
      NavigatorNode newChildren[] = new NavigatorNode[children.length - 1];
      int idx = 0;
      for (int i = 0; i < children.length; i++)
        if (children[i] != child)
          newChildren[idx++] = children[i];
      children = newChildren;
    }
    MainFrame.getInstance().getNavigator().removeNode(child.getTreeNode());
  }

  /**
   * Returns the entity.
   *
   * @return entity
   */
  public Entity getEntity() {
    return entity;
  }

  public void setTreeNode(DefaultMutableTreeNode treeNode) {
    this.treeNode = treeNode;
    // Marking the Swing node as able to hold children lets addChild insert under it even when it
    // starts with none.
    if (treeNode != null)
      treeNode.setAllowsChildren(true);
  }

  public DefaultMutableTreeNode getTreeNode() {
    return treeNode;
  }

  public void setParent(NavigatorNode parent) {
    this.parent = parent;
  }

  public NavigatorNode getParent() {
    return parent;
  }

  public String getLabel() {
    return label;
  }

  public String getToolTipText() {
    return entity.getDescription();
  }

  public ImageIcon getIcon() {
    // Icon precedence: the entity's own icon, then the info icon for names starting with ".", then
    // the factory icon for helpKey, then a fallback by kind.
    ImageIcon icon = entity.getIcon();
    if (icon != null)
      return icon;
    if (entity.getName().startsWith("."))
      return iconInfo;
    icon = NodeIconFactory.getInstance().getIcon(helpKey);
    if (icon == null) {
      if (entity.isDynamic())
        icon = iconDynamic;
      else if (ctx.length == 1)
        icon = iconSwiftlet;
      else
        icon = iconStatic;
    }
    return icon;
  }

  public int getChildCount() {
    return children != null ? children.length : 0;
  }

  public NavigatorNode[] getChildren() {
    return children;
  }

  public String[] getMenuCommands() {
    return menuCommands;
  }

  private Command getDelegatedCommand(String[] args) {
    for (int i = 0; i < delegatedCommands.size(); i++) {
      Command cmd = (Command) delegatedCommands.get(i);
      // Matching relies on Command's own equals applied to the token array; null means no
      // delegated command matched.
      if (cmd.equals(args)) {
        return cmd;
      }
    }
    return null;
  }

  /**
   * Matches by command name only; a null delegate list means nothing is delegated.
   */
  private boolean isDelegated(String commandName) {
    if (delegatedCommands != null) {
      for (int i = 0; i < delegatedCommands.size(); i++) {
        Command cmd = (Command) delegatedCommands.get(i);
        if (cmd.getName().equals(commandName))
          return true;
      }
    }
    return false;
  }

  /**
   * Builds the root-first path of labels ending in the given label: with ancestors "R" and "P",
   * this node "Q" and label "Show", it returns R, P, Q, Show.
   */
  private String[] getDisplayContext(String label) {
    ArrayList ctx = new ArrayList();
    ctx.add(label);
    NavigatorNode actNode = this;
    while (actNode != null) {
      ctx.add(actNode.getLabel());
      actNode = actNode.getParent();
    }
    String[] result = new String[ctx.size()];
    int idx = 0;
    for (int i = ctx.size() - 1; i >= 0; i--)
      result[idx++] = (String) ctx.get(i);
    return result;
  }


  public String getMenuLabel(String commandName) {
    String[] cmd = SwiftUtilities.tokenize(commandName, " ");
    // This entity's registry is searched first; the delegated commands are consulted only when it
    // has no match.
    Command c = commandRegistry.findCommand(cmd);
    if (c == null)
      c = getDelegatedCommand(cmd);
    return c.getDescription();
  }

  public boolean isMenuEnabled(String commandName) {
    String[] cmd = SwiftUtilities.tokenize(commandName, " ");
    Command c = commandRegistry.findCommand(cmd);
    if (c == null)
      c = getDelegatedCommand(cmd);
    return c.isEnabled();
  }

  public void executeMenuCommand(String commandName) {
    if (commandName.equals("import")) {
      // Entities whose name starts with "tpc$" refuse import and export with an error instead of
      // opening the dialog.
      if (!entity.getName().startsWith("tpc$"))
        new ImportDialog(context, entity).setVisible(true);
      else
        Util.showError("Error", "This is a Topic Broker, import not possible!");
    } else if (commandName.equals("export")) {
      if (!entity.getName().startsWith("tpc$"))
        new ExportDialog(context, entity).setVisible(true);
      else
        Util.showError("Error", "This is a Topic Broker, export not possible!");
    } else {
      String[] rCtx = getDisplayContext(getMenuLabel(commandName));
      // The joined label path serves as the frame's resource ID, so reopening the same command
      // brings the existing frame forward rather than creating another.
      String ccfID = SwiftUtilities.concat(rCtx, "/");
      if (MainFrame.getInstance().hasResource(ccfID)) {
        MainFrame.getInstance().showResource(ccfID);
      } else {
        CustomCommandFrame ccf = null;
        try {
          // Any exception from the factory aborts the command after an error message; a null frame
          // falls through to the command-execution branches.
          ccf = CustomCommandFrameFactory.getInstance().create(commandName);
        } catch (Exception e) {
          Util.showError("Error creating Custom Command Frame", e.toString());
          return;
        }
        if (ccf != null) {
          // Frame state is looked up under the path without its last element, in the state
          // collection named by the path's first label, and created and stored on first use.
          String parentKey = SwiftUtilities.concat(SwiftUtilities.cutLast(rCtx), "/");
          StateCollection sc = StateRegistry.getInstance().getStateCollection(rCtx[0]);
          FrameState fs = sc.get(parentKey);
          if (fs == null) {
            fs = ccf.createFrameState(sc, parentKey, commandName);
            sc.add(fs);
          }
          ccf.setTitle(ccfID);
          ccf.setCtx(ctx);
          ccf.setEndpoint(context);
          ccf.setParentEntity(entity);
          // Add to resource manager
          JInternalFrameResourceProxy proxy = new JInternalFrameResourceProxy(ccfID, ccf);
          MainFrame.getInstance().addResource(ccfID, proxy);
          // The ID is remembered so close removes this frame's resource from the main frame.
          if (ccfs == null)
            ccfs = new HashSet();
          if (!ccfs.contains(ccfID))
            ccfs.add(ccfID);
          ccf.applyFrameState(fs);
          proxy.setFrameState(fs);
        } else if (commandName.equals("delete") || isDelegated(commandName)) {
          // gc and reset run without confirmation and never remove the node; other delete or
          // delegated commands ask first and remove the node unless the reply is an error.
          boolean onAll = commandName.equals("gc") || commandName.equals("reset");
          if (!onAll) {
            if (!Util.confirm("Confirm", "Are you sure to " + commandName + " Entity '" + label + "'?"))
              return;
          }
          String[] iCtx = SwiftUtilities.cutLast(ctx);
          context.setActContext(iCtx);
          // The command takes the form of the command name followed by this entity's name, run
          // with the parent context active.
          String[] tokens = new String[2];
          tokens[0] = commandName;
          tokens[1] = entity.getName();
          String[] result = context.execute(ctx, entity.getParent(), tokens);
          if ((result == null || !result[0].equals("Error:")) && !onAll) {
            // The flag is set before the parent removes this node, so the entity-removed callback
            // for the same entity is ignored.
            removeInProgress = true;
            ((EntityListNavigatorNode) parent).removeChild(this);
            close();
          }
          if (result != null)
            Util.showResult(result);
        } else {
          // Halt and reboot variants, including the active and standby forms, ask for
          // confirmation; every other plain command runs at once.
          if (commandName.equals("halt") || commandName.equals("reboot") || commandName.equals("haltactive") || commandName.equals("rebootactive") || commandName.equals("haltstandby") || commandName.equals("rebootstandby")) {
            if (!Util.confirm("Confirm", "Are you SURE to execute this Command? " + commandName))
              return;
          }
          // Plain commands run in this entity's own context with the command name as the only
          // token.
          context.setActContext(ctx);
          String[] tokens = new String[1];
          tokens[0] = commandName;
          String[] result = context.execute(ctx, entity.getParent(), tokens);
          if (result != null)
            Util.showResult(result);
        }
      }
    }
  }

  public void entityAdded(Entity parent, Entity child) {
  }

  public void entityRemoved(Entity parent, Entity child) {
    // Reacts only when the removed entity is this node's entity and this node has not already
    // begun removing itself.
    if (child == this.entity && !removeInProgress) {
      if (parent != null)
        parent.removeEntityWatchListener(this);
      removeInProgress = true;
      ((EntityListNavigatorNode) this.parent).removeChild(this);
    }
  }

  public void close() {
    // Unregisters first and then closes the child nodes recursively, so the whole subtree stops
    // listening.
    if (entity.getParent() != null)
      entity.getParent().removeEntityWatchListener(this);
    if (children != null) {
      for (int i = 0; i < children.length; i++)
        children[i].close();
    }
    if (ccfs != null) {
      for (Iterator iter = ccfs.iterator(); iter.hasNext(); ) {
        MainFrame.getInstance().removeResource((String) iter.next());
      }
    }
  }

  @Override
  public String toString() {
    // Lets the node render as its label wherever it is shown as a string.
    return getLabel();
  }
}
