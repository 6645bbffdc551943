/*
 * Holds one property of an entity: internal name, display name, value type, value and a read-only
 * flag. All are set once in the constructor and exposed through getters only.
 */
package com.cyvalio.mgmt;

/**
 * A named, typed value of an entity.
 */
public class Property {
  String name;
  String displayName;
  Class type;
  Object value;
  boolean readOnly;

  public Property(String name, String displayName, Class type, Object value, boolean readOnly) {
    this.name = name;
    this.displayName = displayName;
    this.type = type;
    this.value = value;
    this.readOnly = readOnly;
  }

  public String getName() {
    return name;
  }

  public String getDisplayName() {
    return displayName;
  }

  public Class getType() {
    return type;
  }

  public Object getValue() {
    return value;
  }

  public boolean isReadOnly() {
    return readOnly;
  }
}
