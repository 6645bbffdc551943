package com.cyvalio.mgmt;

/**
 * Told when an entity gains or loses a sub-entity.
 */
public interface EntityWatchListener {
  /**
   * Called synchronously from addEntity, after the child is already in the parent's map.
   */
  void entityAdded(Entity parent, Entity child);

  void entityRemoved(Entity parent, Entity child);
}
