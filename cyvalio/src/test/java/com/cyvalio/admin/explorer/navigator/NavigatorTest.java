/*
 * Checks that the navigator tree mirrors the entity tree of a TestRouter. It covers the node
 * labels, the icons picked for each kind of node, the menu commands and a queue node's popup menu.
 * It then runs commands from nodes and checks the calls the router records as "context:command"
 * with '|'-joined arguments. Halt and delete ask for confirmation, while stats and reset do not.
 * It also checks that entities added or removed on the router side, or on a node itself, show up
 * in both the navigator nodes and their Swing tree nodes.
 */
package com.cyvalio.admin.explorer.navigator;

import static com.cyvalio.admin.TestRouter.child;
import static com.cyvalio.admin.TestRouter.click;
import static com.cyvalio.admin.TestRouter.dialog;
import static com.cyvalio.admin.TestRouter.execute;
import static com.cyvalio.admin.TestRouter.message;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.cyvalio.admin.TestRouter;
import com.cyvalio.mgmt.Entity;
import com.cyvalio.tools.multiframe.MainFrame;
import com.cyvalio.tools.multiframe.NavigatorNode;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.Test;

public class NavigatorTest {
  TestRouter router = new TestRouter();
  EntityNavigatorNode root = router.start();

  /**
   * Returns the labels of the node's children in their tree order.
   */
  static String[] labels(NavigatorNode node) {
    return Arrays.stream(node.getChildren()).map(NavigatorNode::getLabel).toArray(String[]::new);
  }

  @Test
  public void treeShowsLabelsIconsChildrenAndMenus() {
    assertEquals("r1", root.getLabel());
    assertArrayEquals(new String[]{"Env", "Queue Manager", "Extension"}, labels(root));
    NavigatorNode qm = child(root, "Queue Manager");
    // The "Size: 5" entry is listed ahead of the Queues list.
    assertArrayEquals(new String[]{"Size: 5", "Queues"}, labels(qm));
    assertArrayEquals(new String[]{"q1", "q2", "tpc$t"}, labels(child(qm, "Queues")));
    // The Swing tree holds the same children, and each tree node's user object is the navigator
    // node itself, as index 1 shows for Queue Manager.
    assertEquals(3, root.getTreeNode().getChildCount());
    assertSame(qm, ((DefaultMutableTreeNode) root.getTreeNode().getChildAt(1)).getUserObject());

    // Each kind of node gets a different shared icon: Env gets iconInfo, Queue Manager
    // iconSwiftlet, the root iconStatic and queue q1 iconDynamic.
    assertSame(EntityNavigatorNode.iconInfo, child(root, "Env").getIcon());
    assertSame(EntityNavigatorNode.iconSwiftlet, qm.getIcon());
    assertSame(EntityNavigatorNode.iconStatic, root.getIcon());
    NavigatorNode q1 = child(qm, "Queues", "q1");
    assertSame(EntityNavigatorNode.iconDynamic, q1.getIcon());

    assertArrayEquals(new String[]{"save", "halt"}, root.getMenuCommands());
    // A node with no commands gives null, not an empty array.
    assertNull(qm.getMenuCommands());
    assertArrayEquals(new String[]{"reset", "stats"}, child(root, "Extension").getMenuCommands());
    JPopupMenu menu = MainFrame.getInstance().getNavigator().createMenu(q1);
    List<String> items = Arrays.stream(menu.getSubElements()).map(e -> ((JMenuItem) e).getText()).toList();
    // The popup shows the command names capitalised, in this order, and the fifth item, "Broken",
    // is disabled.
    assertEquals(List.of("Import", "Export", "Delete", "Browse", "Broken"), items);
    assertFalse(((JMenuItem) menu.getComponent(4)).isEnabled());
  }

  @Test
  public void ownCommandRunsInItsContextAndShowsTheResult() throws Exception {
    // The call "xt$ext:stats" shows that the command ran in the Extension's context with no
    // arguments.
    FutureTask<Object> stats = execute(child(root, "Extension"), "stats");
    assertEquals("done", message(dialog("Information")));
    click(dialog("Information"), "OK");
    stats.get(10, TimeUnit.SECONDS);
    assertEquals(List.of("xt$ext:stats"), router.calls);

    FutureTask<Object> halt = execute(root, "halt");
    // Answering No must send nothing, so the call count stays at the 1 left by stats.
    assertEquals("Are you SURE to execute this Command? halt", message(dialog("Confirm")));
    click(dialog("Confirm"), "No");
    halt.get(10, TimeUnit.SECONDS);
    assertEquals(1, router.calls.size());
  }

  @Test
  public void deleteIsConfirmedRunOneLevelUpAndRemovesTheNode() throws Exception {
    // Delete is sent from the Queues list one level up, as "sys$qm/queues:delete|q1", with the
    // queue name as its argument.
    EntityListNavigatorNode list = (EntityListNavigatorNode) child(root, "Queue Manager", "Queues");
    NavigatorNode q1 = child(list, "q1");
    // The first answer is an error, so after the confirmation and the error dialog the list must
    // still hold all 3 queues.
    router.answer = new String[]{"Error:", "in use"};
    FutureTask<Object> refused = execute(q1, "delete");
    assertEquals("Are you sure to delete Entity 'q1'?", message(dialog("Confirm")));
    click(dialog("Confirm"), "Yes");
    click(dialog("Error"), "OK");
    refused.get(10, TimeUnit.SECONDS);
    assertEquals(3, list.getChildren().length);

    router.answer = new String[]{"Information:", "deleted"};
    FutureTask<Object> delete = execute(q1, "delete");
    click(dialog("Confirm"), "Yes");
    click(dialog("Information"), "OK");
    delete.get(10, TimeUnit.SECONDS);
    assertEquals(List.of("sys$qm/queues:delete|q1", "sys$qm/queues:delete|q1"), router.calls);
    assertArrayEquals(new String[]{"q2", "tpc$t"}, labels(list));
    // After a successful delete the node is detached from the tree at once.
    assertNull(q1.getTreeNode().getParent());
    // The router's notification arrives later and must not remove the node a second time.
    router.queues.removeEntity(router.queue);
    // Still 2, so the later router notification found nothing left to remove.
    assertEquals(2, list.getTreeNode().getChildCount());
  }

  @Test
  public void resetRunsWithoutQuestionAndKeepsTheNode() throws Exception {
    NavigatorNode ext = child(root, "Extension");
    FutureTask<Object> reset = execute(ext, "reset");
    click(dialog("Information"), "OK");
    reset.get(10, TimeUnit.SECONDS);
    // Reset needs no confirmation, and its call carries an empty context with the extension name
    // as its argument; the node stays under the root.
    assertEquals(List.of(":reset|xt$ext"), router.calls);
    assertSame(root.getTreeNode(), ext.getTreeNode().getParent());
  }

  @Test
  public void routerChangesReachTheTree() throws Exception {
    EntityListNavigatorNode list = (EntityListNavigatorNode) child(root, "Queue Manager", "Queues");
    NavigatorNode q2 = child(list, "q2");
    // Removing q2 on the router side removes its node and detaches its tree node.
    router.queues.removeEntity(router.queues.getEntity("q2"));
    assertArrayEquals(new String[]{"q1", "tpc$t"}, labels(list));
    assertNull(q2.getTreeNode().getParent());

    // An entity added to the router list is appended as the last child, and its menu offers only
    // import, export and delete.
    router.queues.addEntity(new Entity("q3", "Queue q3", "queue q3", true));
    NavigatorNode q3 = child(list, "q3");
    assertSame(list.getTreeNode().getLastChild(), q3.getTreeNode());
    assertArrayEquals(new String[]{"import", "export", "delete"}, q3.getMenuCommands());

    // A new top-level entity is appended last under the root and shown by its label "New Part".
    router.root.addEntity(new Entity("sys$new", "New Part", "added later", false));
    assertEquals("New Part", ((NavigatorNode) ((DefaultMutableTreeNode) root.getTreeNode().getLastChild()).getUserObject()).getLabel());

    EntityNavigatorNode env = (EntityNavigatorNode) child(root, "Env");
    // Adding and then removing through the node itself leaves only the Version entry, in the
    // node's children and in its tree node.
    env.addChild(new Entity("usage", "Usage", "usage", false));
    env.removeChild("usage");
    assertArrayEquals(new String[]{"Version: 1.0"}, labels(env));
    assertEquals(1, env.getTreeNode().getChildCount());
  }
}
