/*
 * Shows an EntityList in the navigator tree and keeps the tree in step with the list. The
 * constructor collects the list's commands that are GUI-enabled and meant for children. It makes
 * an EntityNavigatorNode with those commands for each current entity, then registers as a watch
 * listener. Later additions arrive through entityAdded, which builds a child and inserts it under
 * this node's tree node through the router navigator. close unregisters the listener and closes
 * every child.
 */
package com.cyvalio.admin.explorer.navigator;

import com.cyvalio.admin.mgmt.Endpoint;
import com.cyvalio.mgmt.Command;
import com.cyvalio.mgmt.Entity;
import com.cyvalio.mgmt.EntityList;
import com.cyvalio.mgmt.EntityWatchListener;
import com.cyvalio.tools.multiframe.MainFrame;
import com.cyvalio.tools.multiframe.NavigatorNode;

import java.util.ArrayList;

import javax.swing.ImageIcon;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Navigator node of an EntityList. It has no menu of its own: the list's commands for children
 * are handed to the node of each entity in the list.
 */
public class EntityListNavigatorNode implements NavigatorNode, EntityWatchListener {
  Endpoint context = null;
  EntityList entityList = null;
  DefaultMutableTreeNode treeNode = null;
  NavigatorNode parent = null;
  /**
   * This list is filled in the constructor before any child is made, so each child receives it
   * complete.
   */
  ArrayList<Command> childDelegated = new ArrayList<>();
  ArrayList<NavigatorNode> children = new ArrayList<>();

  public EntityListNavigatorNode(Endpoint context, EntityList entityList) {
    this.context = context;
    this.entityList = entityList;
    for (Command command : entityList.getCommandRegistry().getCommands()) {
      if (command.isGuiEnabled() && command.isGuiForChild())
        childDelegated.add(command);
    }
    for (Entity entity : entityList.getEntities().values())
      createChild(entity);
    entityList.addEntityWatchListener(this);
  }

  private EntityNavigatorNode createChild(Entity entity) {
    EntityNavigatorNode child = new EntityNavigatorNode(context, entity, childDelegated);
    child.setParent(this);
    children.add(child);
    return child;
  }

  /**
   * This needs setTreeNode to have run, which RouterNavigatorFrame.addNode does when this node
   * enters the tree. It also casts the main navigator to RouterNavigatorFrame, so the navigator
   * must be one.
   */
  public void entityAdded(Entity parent, Entity child) {
    ((RouterNavigatorFrame) MainFrame.getInstance().getNavigator()).addNode(treeNode, createChild(child));
  }

  public void entityRemoved(Entity parent, Entity child) {
  }

  /**
   * Both steps are needed: the list feeds getChildren and close, while the model feeds the visible
   * tree.
   */
  public void removeChild(EntityNavigatorNode child) {
    children.remove(child);
    MainFrame.getInstance().getNavigator().removeNode(child.getTreeNode());
  }

  public void setTreeNode(DefaultMutableTreeNode treeNode) {
    this.treeNode = treeNode;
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
    return entityList.getDisplayName();
  }

  public String getToolTipText() {
    return entityList.getDescription();
  }

  /**
   * When the list has no icon of its own, this falls back to EntityNavigatorNode's static icon.
   */
  public ImageIcon getIcon() {
    return entityList.getIcon() != null ? entityList.getIcon() : EntityNavigatorNode.iconStatic;
  }

  public NavigatorNode[] getChildren() {
    return children.toArray(new NavigatorNode[0]);
  }

  /**
   * Returning null means no popup: NavigatorFrame.createMenu returns null and no menu is shown.
   */
  public String[] getMenuCommands() {
    return null;
  }

  public String getMenuLabel(String commandName) {
    return null;
  }

  public boolean isMenuEnabled(String commandName) {
    return false;
  }

  public void executeMenuCommand(String commandName) {
  }

  public void close() {
    entityList.removeEntityWatchListener(this);
    for (NavigatorNode child : children)
      child.close();
  }
}
