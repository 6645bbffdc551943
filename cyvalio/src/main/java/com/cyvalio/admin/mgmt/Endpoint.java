package com.cyvalio.admin.mgmt;

import com.cyvalio.mgmt.Entity;

/**
 * The management connection to one router.
 */
public interface Endpoint {
  /**
   * Sets the context the next command runs in.
   */
  void setActContext(String[] ctx);

  /**
   * Runs a command on the router. Returns null, or a marker ("Error:", "Information:" or
   * "Result:") followed by the text.
   */
  String[] execute(String[] context, Entity entity, String[] command);

  /**
   * The root of the router's management tree.
   */
  Entity getRootEntity();
}
