package com.cyvalio.mgmt;

import com.cyvalio.util.SwiftUtilities;

import java.util.Arrays;

/**
 * A command an entity offers. The name may hold several words; the description is its menu label.
 * A command for children is offered on the entity's sub-entities instead of on the entity.
 */
public class Command {
  /**
   * Matched against command tokens by equals(String[]), so the blanks in it separate words.
   */
  String name;
  String description;
  boolean enabled;
  boolean guiEnabled;
  boolean guiForChild;

  public Command(String name, String description, boolean enabled, boolean guiEnabled, boolean guiForChild) {
    this.name = name;
    this.description = description;
    this.enabled = enabled;
    this.guiEnabled = guiEnabled;
    this.guiForChild = guiForChild;
  }

  public String getName() {
    return name;
  }

  public String getDescription() {
    return description;
  }

  public boolean isEnabled() {
    return enabled;
  }

  public boolean isGuiEnabled() {
    return guiEnabled;
  }

  public boolean isGuiForChild() {
    return guiForChild;
  }

  /**
   * True when the tokens are this command's name split at blanks.
   */
  public boolean equals(String[] tokens) {
    // This overloads Object.equals and does not override it. Comparing a Command with another
    // object still uses identity.
    return Arrays.equals(SwiftUtilities.tokenize(name, " "), tokens);
  }
}
