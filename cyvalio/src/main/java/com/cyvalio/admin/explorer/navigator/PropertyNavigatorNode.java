/*
 * Shows one Property as a leaf of the navigator tree. Its label is the display name and value, and
 * its tooltip is the property's internal name. It registers no listeners and has no children or
 * menu.
 */
package com.cyvalio.admin.explorer.navigator;

import com.cyvalio.admin.mgmt.Endpoint;
import com.cyvalio.mgmt.Property;
import com.cyvalio.tools.multiframe.NavigatorNode;

import javax.swing.ImageIcon;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Navigator leaf that shows a property's display name and value. It has no menu.
 */
public class PropertyNavigatorNode implements NavigatorNode {
  Endpoint context = null;
  Property property = null;
  DefaultMutableTreeNode treeNode = null;
  NavigatorNode parent = null;

  public PropertyNavigatorNode(Endpoint context, Property property) {
    this.context = context;
    this.property = property;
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
    // For example, display name Max Size with value 10 gives "Max Size: 10", and a null value
    // prints as null.
    return property.getDisplayName() + ": " + property.getValue();
  }

  public String getToolTipText() {
    return property.getName();
  }

  public ImageIcon getIcon() {
    return null;
  }

  public NavigatorNode[] getChildren() {
    // Null children make RouterNavigatorFrame.addNode stop recursing here, so the node stays a
    // leaf.
    return null;
  }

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
  }
}
