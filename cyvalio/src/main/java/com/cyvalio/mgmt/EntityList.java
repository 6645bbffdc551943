package com.cyvalio.mgmt;

/**
 * An entity whose sub-entities are a list of like entities, such as the queues.
 */
public class EntityList extends Entity {
  public EntityList(String name, String displayName, String description) {
    // A list entity is never dynamic itself.
    super(name, displayName, description, false);
  }
}
