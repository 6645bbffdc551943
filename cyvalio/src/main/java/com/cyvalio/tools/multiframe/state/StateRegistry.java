package com.cyvalio.tools.multiframe.state;

import java.util.HashMap;

/**
 * The state collections by name, each made on first use. Held in memory.
 */
public class StateRegistry {
  /**
   * One registry, made when the class loads.
   */
  static StateRegistry instance = new StateRegistry();
  HashMap<String, StateCollection> collections = new HashMap<>();

  public static StateRegistry getInstance() {
    return instance;
  }

  public StateCollection getStateCollection(String name) {
    // The same name always returns the same collection, never null.
    return collections.computeIfAbsent(name, n -> new StateCollection());
  }
}
