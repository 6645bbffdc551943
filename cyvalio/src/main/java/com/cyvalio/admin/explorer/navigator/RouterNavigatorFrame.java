package com.cyvalio.admin.explorer.navigator;

import com.cyvalio.admin.mgmt.Endpoint;
import com.cyvalio.mgmt.Entity;
import com.cyvalio.mgmt.EntityWatchListener;
import com.cyvalio.tools.multiframe.NavigatorFrame;
import com.cyvalio.tools.multiframe.NavigatorNode;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * The navigator of the routers' management trees.
 */
public class RouterNavigatorFrame extends NavigatorFrame {

  /**
   * Adds a tree node for node under parent (the tree's root when null), then its children.
   */
  public void addNode(DefaultMutableTreeNode parent, NavigatorNode node) {
    DefaultMutableTreeNode treeNode = new DefaultMutableTreeNode(node);
    // The navigator node keeps its tree node so callers such as addRouter can build a TreePath to
    // it later.
    node.setTreeNode(treeNode);
    if (parent == null)
      parent = root;
    // Appending at the current child count keeps children in the order getChildren returns them.
    model.insertNodeInto(treeNode, parent, parent.getChildCount());
    NavigatorNode[] children = node.getChildren();
    if (children != null) {
      for (NavigatorNode child : children)
        addNode(treeNode, child);
    }
  }

  /**
   * Adds the router's tree; a child the router adds to its root later is added to the tree too.
   */
  public EntityNavigatorNode addRouter(Endpoint endpoint) {
    Entity rootEntity = endpoint.getRootEntity();
    EntityNavigatorNode node = new EntityNavigatorNode(endpoint, rootEntity, null);
    // A null parent places the router under the tree's root.
    addNode(null, node);
    // The path exists only once addNode has inserted the node, so expansion has to come after it.
    tree.expandPath(new TreePath(node.getTreeNode().getPath()));
    // Only the root entity is watched, so this listener sees children added to the root and no
    // deeper ones.
    rootEntity.addEntityWatchListener(new EntityWatchListener() {
      public void entityAdded(Entity parent, Entity child) {
        node.addChild(child);
      }

      public void entityRemoved(Entity parent, Entity child) {
      }
    });
    return node;
  }
}
