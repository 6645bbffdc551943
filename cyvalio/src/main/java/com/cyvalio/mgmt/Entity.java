package com.cyvalio.mgmt;

import com.cyvalio.util.SwiftUtilities;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.ImageIcon;

/**
 * A management entity of the router: properties, sub-entities and commands, kept in insertion
 * order. The router side builds the tree; watch listeners are told of sub-entities added or
 * removed.
 */
public class Entity {
  String name;
  String displayName;
  String description;
  boolean dynamic;
  protected ImageIcon icon = null;
  Entity parent = null;
  Map<String, Property> properties = new LinkedHashMap<>();
  Map<String, Entity> entities = new LinkedHashMap<>();
  CommandRegistry commandRegistry = new CommandRegistry();
  ArrayList<EntityWatchListener> listeners = new ArrayList<>();

  public Entity(String name, String displayName, String description, boolean dynamic) {
    this.name = name;
    this.displayName = displayName;
    this.description = description;
    this.dynamic = dynamic;
  }

  public String getName() {
    return name;
  }

  public String getDisplayName() {
    return displayName;
  }

  public String getDescription() {
    return description;
  }

  public boolean isDynamic() {
    return dynamic;
  }

  public ImageIcon getIcon() {
    return icon;
  }

  public Entity getParent() {
    return parent;
  }

  /**
   * This is the live map, so a caller that changes it bypasses the watch listeners.
   */
  public Map<String, Property> getProperties() {
    return properties;
  }

  public Property getProperty(String name) {
    return properties.get(name);
  }

  public void addProperty(Property property) {
    // A property with a name already present replaces the old one and keeps its original position.
    properties.put(property.getName(), property);
  }

  public Map<String, Entity> getEntities() {
    return entities;
  }

  public Entity getEntity(String name) {
    return entities.get(name);
  }

  public CommandRegistry getCommandRegistry() {
    return commandRegistry;
  }

  /**
   * The names from below the root down to this entity; the root's context is empty.
   */
  public String[] getContext() {
    if (parent == null)
      return new String[0];
    // The recursion runs once per ancestor. The root's own name is never part of the context.
    return SwiftUtilities.append(parent.getContext(), new String[]{name});
  }

  public void addEntity(Entity child) {
    // parent is set before the listeners run, so they can already call child.getContext().
    child.parent = this;
    // A child with an existing name replaces the old child without any entityRemoved call.
    entities.put(child.getName(), child);
    // Listeners are told over a copy: a listener may register or unregister others meanwhile.
    for (EntityWatchListener l : new ArrayList<>(listeners))
      l.entityAdded(this, child);
  }

  public void removeEntity(Entity child) {
    // Removal is by name. The removed child keeps its parent reference.
    entities.remove(child.getName());
    for (EntityWatchListener l : new ArrayList<>(listeners))
      l.entityRemoved(this, child);
  }

  public void addEntityWatchListener(EntityWatchListener l) {
    // There is no duplicate check, so a listener added twice gets every event twice.
    listeners.add(l);
  }

  public void removeEntityWatchListener(EntityWatchListener l) {
    listeners.remove(l);
  }
}
