package com.cyvalio.tools.dataset;

import com.cyvalio.tools.prop.StructuredProperties;

/**
 * Holds the properties shared by the datasets; empty at start.
 */
public class DatasetFactory {
  /**
   * Created when the class loads, so every caller reads and writes one set of properties.
   */
  static DatasetFactory instance = new DatasetFactory();
  StructuredProperties structuredProperties = new StructuredProperties();

  public static DatasetFactory Singleton() {
    return instance;
  }

  public StructuredProperties getStructuredProperties() {
    return structuredProperties;
  }
}
