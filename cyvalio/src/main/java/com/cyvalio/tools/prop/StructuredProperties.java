/*
 * Wraps one Properties object, empty at creation and returned directly.
 */
package com.cyvalio.tools.prop;

import java.util.Properties;

public class StructuredProperties {
  Properties baseProperties = new Properties();

  public Properties getBaseProperties() {
    return baseProperties;
  }
}
