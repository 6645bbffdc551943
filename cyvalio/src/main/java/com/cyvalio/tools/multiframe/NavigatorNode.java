package com.cyvalio.tools.multiframe;

import javax.swing.ImageIcon;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * A node of the navigator tree: what it shows, its children and the commands of its menu.
 */
public interface NavigatorNode {
  /**
   * The tree node whose user object is this node; the navigator renders and builds menus through
   * that user object.
   */
  void setTreeNode(DefaultMutableTreeNode treeNode);

  DefaultMutableTreeNode getTreeNode();

  void setParent(NavigatorNode parent);

  NavigatorNode getParent();

  String getLabel();

  String getToolTipText();

  ImageIcon getIcon();

  NavigatorNode[] getChildren();

  /**
   * The command names of the node's menu, or null when it has none.
   */
  String[] getMenuCommands();

  /**
   * commandName is one of those returned by getMenuCommands.
   */
  String getMenuLabel(String commandName);

  boolean isMenuEnabled(String commandName);

  void executeMenuCommand(String commandName);

  /**
   * Stops listening and closes the subtree.
   */
  void close();
}
