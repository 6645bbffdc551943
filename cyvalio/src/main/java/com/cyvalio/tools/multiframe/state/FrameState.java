package com.cyvalio.tools.multiframe.state;

import java.awt.Rectangle;

/**
 * The bounds a frame had, under a key; no bounds until the frame was shown.
 */
public class FrameState {
  String key;
  Rectangle bounds = null;

  public FrameState(String key) {
    this.key = key;
  }

  public String getKey() {
    return key;
  }

  public Rectangle getBounds() {
    // Null until setBounds is first called.
    return bounds;
  }

  public void setBounds(Rectangle bounds) {
    this.bounds = bounds;
  }
}
