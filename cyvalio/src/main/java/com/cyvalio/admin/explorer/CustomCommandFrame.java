package com.cyvalio.admin.explorer;

import com.cyvalio.admin.mgmt.Endpoint;
import com.cyvalio.mgmt.Entity;
import com.cyvalio.tools.multiframe.state.FrameState;
import com.cyvalio.tools.multiframe.state.StateCollection;

import javax.swing.JInternalFrame;

/**
 * Base of a frame that runs a command of an entity in its own way. A subclass, named for its
 * command in ccf.properties, needs a public constructor without arguments.
 */
public abstract class CustomCommandFrame extends JInternalFrame {
  protected String[] ctx = null;
  protected Endpoint endpoint = null;
  protected Entity parentEntity = null;

  public CustomCommandFrame() {
    // The title starts empty and EntityNavigatorNode sets it to the frame's path id. The frame is
    // resizable, closable, maximizable and iconifiable.
    super("", true, true, true, true);
    // This is the default size. applyFrameState replaces it when the stored state has bounds.
    setSize(400, 300);
  }

  public void setCtx(String[] ctx) {
    this.ctx = ctx;
  }

  public void setEndpoint(Endpoint endpoint) {
    this.endpoint = endpoint;
  }

  public void setParentEntity(Entity parentEntity) {
    this.parentEntity = parentEntity;
  }

  /**
   * The base state holds only the key. The collection and command name are ignored here and are
   * available to subclasses that override this.
   */
  public FrameState createFrameState(StateCollection stateCollection, String key, String commandName) {
    return new FrameState(key);
  }

  /**
   * Takes the bounds from the state where it has them.
   */
  public void applyFrameState(FrameState frameState) {
    if (frameState.getBounds() != null)
      setBounds(frameState.getBounds());
  }
}
