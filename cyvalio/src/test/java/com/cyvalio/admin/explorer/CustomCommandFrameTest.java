/*
 * Checks that running the "browse" and "broken" commands on queue node q1 opens a custom command
 * frame or reports why it cannot. The first test opens a BrowseFrame and checks what it is given:
 * the node's context, the router endpoint and the parent entity. A second run while the frame is
 * open must reuse and select it. A run after closing must build a new frame with the closed
 * frame's bounds, and closing the node must close the frame. The second test checks that a frame
 * class that cannot be created gives an error dialog naming the class and sends nothing to the
 * router.
 */
package com.cyvalio.admin.explorer;

import static com.cyvalio.admin.TestRouter.child;
import static com.cyvalio.admin.TestRouter.click;
import static com.cyvalio.admin.TestRouter.dialog;
import static com.cyvalio.admin.TestRouter.execute;
import static com.cyvalio.admin.TestRouter.message;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.cyvalio.admin.TestRouter;
import com.cyvalio.tools.multiframe.MainFrame;
import com.cyvalio.tools.multiframe.NavigatorNode;
import com.cyvalio.tools.multiframe.state.StateRegistry;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * Uses the test resource ccf.properties, which names BrowseFrame for "browse" and a class that
 * does not exist for "broken".
 */
public class CustomCommandFrameTest {
  static final String ID = "r1/Queue Manager/Queues/q1/Browse";
  /**
   * Static, so it is shared by every test and never cleared; the tests read only its last element
   * and its size before and after a run, never an absolute size.
   */
  static List<BrowseFrame> made = new ArrayList<>();

  /**
   * Each construction adds the new frame to made, so an unchanged size after a second run shows
   * that the open frame was reused.
   */
  public static class BrowseFrame extends CustomCommandFrame {
    public BrowseFrame() {
      made.add(this);
    }
  }

  TestRouter router = new TestRouter();
  /**
   * JUnit 4 builds a fresh instance for each test method, so each test gets its own router and
   * node tree, unlike the static made list.
   */
  NavigatorNode q1 = child(router.start(), "Queue Manager", "Queues", "q1");

  @Test
  public void frameOpensAsResourceOncePerPathAndKeepsItsBounds() throws Exception {
    // get waits at most 10 seconds for the command task and throws if it has not finished by then.
    execute(q1, "browse").get(10, TimeUnit.SECONDS);
    BrowseFrame frame = made.get(made.size() - 1);
    assertTrue(MainFrame.getInstance().hasResource(ID));
    assertEquals(ID, frame.getTitle());
    assertTrue(frame.isShowing());
    assertArrayEquals(router.queue.getContext(), frame.ctx);
    assertSame(router, frame.endpoint);
    assertSame(router.queue, frame.parentEntity);
    assertNotNull(StateRegistry.getInstance().getStateCollection("r1").get("r1/Queue Manager/Queues/q1"));

    int count = made.size();
    // Deselecting first means the assertTrue below can only pass if the second run selected the
    // existing frame again.
    frame.setSelected(false);
    execute(q1, "browse").get(10, TimeUnit.SECONDS);
    assertEquals(count, made.size());
    assertTrue(frame.isSelected());

    Rectangle moved = new Rectangle(30, 40, 250, 150);
    // Both calls run on the event thread, and invokeAndWait lets the close finish before
    // hasResource is checked. The bounds 30, 40, 250, 150 set just before closing must come back
    // on the reopened frame.
    SwingUtilities.invokeAndWait(() -> {
      frame.setBounds(moved);
      frame.doDefaultCloseAction();
    });
    assertFalse(MainFrame.getInstance().hasResource(ID));
    execute(q1, "browse").get(10, TimeUnit.SECONDS);
    BrowseFrame reopened = made.get(made.size() - 1);
    assertEquals(count + 1, made.size());
    assertEquals(moved, reopened.getBounds());

    // Closing the node must close its open frame and drop the resource as well.
    q1.close();
    assertFalse(MainFrame.getInstance().hasResource(ID));
    assertTrue(reopened.isClosed());
  }

  @Test
  public void frameClassThatCannotBeMadeShowsTheError() throws Exception {
    // The task is not waited on; the error dialog is looked up while it is shown, and an empty
    // call list proves no command reached the router.
    execute(q1, "broken");
    assertTrue(message(dialog("Error creating Custom Command Frame")).contains("no.such.Frame"));
    click(dialog("Error creating Custom Command Frame"), "OK");
    assertTrue(router.calls.isEmpty());
  }
}
