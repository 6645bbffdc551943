package com.cyvalio.tools.multiframe;

import com.cyvalio.tools.multiframe.state.FrameState;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JInternalFrame;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

/**
 * An internal frame held as a resource of the main frame.
 */
public class JInternalFrameResourceProxy {
  /**
   * Key this frame is held under; MainFrame keeps its own key in addResource.
   */
  String id;
  JInternalFrame frame;
  FrameState frameState = null;

  public JInternalFrameResourceProxy(String id, JInternalFrame frame) {
    this.id = id;
    this.frame = frame;
  }

  public JInternalFrame getFrame() {
    return frame;
  }

  /**
   * Keeps the frame's bounds in the state as the frame moves, is resized or closes.
   */
  public void setFrameState(FrameState frameState) {
    this.frameState = frameState;
    // Each call adds another set of listeners, so each call adds one more save per event.
    frame.addComponentListener(new ComponentAdapter() {
      public void componentMoved(ComponentEvent e) {
        saveBounds();
      }

      public void componentResized(ComponentEvent e) {
        saveBounds();
      }
    });
    frame.addInternalFrameListener(new InternalFrameAdapter() {
      // Saves once more on close, so the state keeps the bounds the frame had when it closed.
      public void internalFrameClosed(InternalFrameEvent e) {
        saveBounds();
      }
    });
  }

  /**
   * Runs only from listeners added after frameState is set, so frameState is not null here.
   */
  private void saveBounds() {
    frameState.setBounds(frame.getBounds());
  }
}
