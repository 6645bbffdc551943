/*
 * Stores frame states by key; adding a state whose key is already present replaces the old state.
 */
package com.cyvalio.tools.multiframe.state;

import java.util.HashMap;

/**
 * Frame states by key.
 */
public class StateCollection {
  HashMap<String, FrameState> states = new HashMap<>();

  public FrameState get(String key) {
    return states.get(key);
  }

  public void add(FrameState state) {
    states.put(state.getKey(), state);
  }
}
