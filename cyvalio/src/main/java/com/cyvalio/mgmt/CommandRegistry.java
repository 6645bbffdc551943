package com.cyvalio.mgmt;

import java.util.ArrayList;

/**
 * The commands of an entity, in the order they were added.
 */
public class CommandRegistry {
  ArrayList<Command> commands = new ArrayList<>();

  public void addCommand(Command command) {
    commands.add(command);
  }

  public ArrayList<Command> getCommands() {
    // This is the live list, so a caller's changes alter the registry.
    return commands;
  }

  /**
   * Returns the command whose name the tokens spell, or null.
   */
  public Command findCommand(String[] tokens) {
    // When two commands share a name, the first one added wins.
    for (Command c : commands)
      if (c.equals(tokens))
        return c;
    return null;
  }
}
