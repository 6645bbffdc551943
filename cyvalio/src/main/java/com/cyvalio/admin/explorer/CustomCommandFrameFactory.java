package com.cyvalio.admin.explorer;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Makes the custom command frame of a command. The frame classes are named in the resource
 * ccf.properties (command = class name); none ships with the program.
 */
public class CustomCommandFrameFactory {
  static final String RESOURCE = "/com/cyvalio/admin/explorer/ccf.properties";
  static CustomCommandFrameFactory instance = null;
  Properties frameClasses = new Properties();

  private CustomCommandFrameFactory() throws IOException {
    InputStream in = CustomCommandFrameFactory.class.getResourceAsStream(RESOURCE);
    // Without the resource the map stays empty, so create returns null for every command.
    if (in != null) {
      try (in) {
        frameClasses.load(in);
      }
    }
  }

  /**
   * Synchronized so that concurrent first calls build only one instance. If loading throws,
   * instance stays null and the next call tries again.
   */
  public static synchronized CustomCommandFrameFactory getInstance() throws IOException {
    if (instance == null)
      instance = new CustomCommandFrameFactory();
    return instance;
  }

  /**
   * Returns a new frame for the command, or null when no frame class is named for it.
   */
  public CustomCommandFrame create(String commandName) throws Exception {
    String className = frameClasses.getProperty(commandName);
    if (className == null)
      return null;
    // The named class must extend CustomCommandFrame and have a public no-argument constructor.
    // Any failure, including a class of the wrong type, is thrown to the caller.
    return (CustomCommandFrame) Class.forName(className).getDeclaredConstructor().newInstance();
  }
}
