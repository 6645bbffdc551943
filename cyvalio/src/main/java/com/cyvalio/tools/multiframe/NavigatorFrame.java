/*
 * Shows NavigatorNodes in a JTree whose root stays hidden; each tree node holds its NavigatorNode
 * as its user object. The cell renderer takes the label, tooltip and icon from that NavigatorNode.
 * A popup trigger on a row selects the row and opens a menu built from the node's commands, and
 * each menu item calls executeMenuCommand. Subclasses insert nodes through the protected model and
 * root.
 */
package com.cyvalio.tools.multiframe;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.ToolTipManager;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * The navigator: a tree of NavigatorNodes. A right-click on a node shows its menu commands.
 */
public class NavigatorFrame extends JPanel {
  protected DefaultMutableTreeNode root = new DefaultMutableTreeNode();
  protected DefaultTreeModel model = new DefaultTreeModel(root);
  protected JTree tree = new JTree(model);

  public NavigatorFrame() {
    super(new BorderLayout());
    tree.setRootVisible(false);
    tree.setShowsRootHandles(true);
    // A JTree shows no tooltips until it is registered with the shared ToolTipManager.
    ToolTipManager.sharedInstance().registerComponent(tree);
    tree.setCellRenderer(new DefaultTreeCellRenderer() {
      public Component getTreeCellRendererComponent(JTree t, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean focus) {
        super.getTreeCellRendererComponent(t, value, sel, expanded, leaf, row, focus);
        Object o = ((DefaultMutableTreeNode) value).getUserObject();
        if (o instanceof NavigatorNode) {
          NavigatorNode node = (NavigatorNode) o;
          setText(node.getLabel());
          setToolTipText(node.getToolTipText());
          // A node without its own icon keeps the renderer's default leaf or folder icon.
          if (node.getIcon() != null)
            setIcon(node.getIcon());
        }
        return this;
      }
    });
    // Both press and release are checked because platforms differ in which of the two events is
    // the popup trigger.
    tree.addMouseListener(new MouseAdapter() {
      public void mousePressed(MouseEvent e) {
        showMenu(e);
      }

      public void mouseReleased(MouseEvent e) {
        showMenu(e);
      }
    });
    add(new JScrollPane(tree), BorderLayout.CENTER);
  }

  private void showMenu(MouseEvent e) {
    TreePath path = tree.getPathForLocation(e.getX(), e.getY());
    if (!e.isPopupTrigger() || path == null)
      return;
    // The clicked row is selected first, so the menu visibly applies to that node.
    tree.setSelectionPath(path);
    JPopupMenu menu = createMenu((NavigatorNode) ((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject());
    if (menu != null)
      menu.show(tree, e.getX(), e.getY());
  }

  /**
   * The node's menu commands by their menu labels, enabled as the node says; null without any.
   */
  public JPopupMenu createMenu(NavigatorNode node) {
    String[] commands = node.getMenuCommands();
    if (commands == null)
      return null;
    JPopupMenu menu = new JPopupMenu();
    for (String command : commands) {
      JMenuItem item = new JMenuItem(node.getMenuLabel(command));
      item.setEnabled(node.isMenuEnabled(command));
      // Each listener captures its own command name from the loop variable.
      item.addActionListener(e -> node.executeMenuCommand(command));
      menu.add(item);
    }
    return menu;
  }

  public void removeNode(DefaultMutableTreeNode treeNode) {
    // Removing through the model takes out the whole subtree and notifies the tree so it repaints.
    model.removeNodeFromParent(treeNode);
  }
}
