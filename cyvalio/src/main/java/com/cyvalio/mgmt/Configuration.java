package com.cyvalio.mgmt;

/**
 * The configuration of one part of the router; an extension's configuration is marked as such.
 */
public class Configuration extends Entity {
  boolean extension;

  public Configuration(String name, String displayName, String description, boolean extension) {
    // A configuration is never dynamic.
    super(name, displayName, description, false);
    this.extension = extension;
  }

  public boolean isExtension() {
    return extension;
  }
}
