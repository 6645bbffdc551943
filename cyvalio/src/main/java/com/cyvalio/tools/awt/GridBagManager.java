/*
 * Installs a GridBagLayout on a container and places each component in a grid cell, left-aligned
 * with a two-pixel margin.
 */
package com.cyvalio.tools.awt;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

/**
 * Lays a container out in a grid of cells.
 */
public class GridBagManager {
  public GridBagManager(Container container) {
    container.setLayout(new GridBagLayout());
  }

  /**
   * The container must be one given to the constructor, because GridBagConstraints only take
   * effect under a GridBagLayout.
   */
  public void addAt(Container container, Component component, int x, int y) {
    GridBagConstraints c = new GridBagConstraints();
    c.gridx = x;
    c.gridy = y;
    c.anchor = GridBagConstraints.WEST;
    c.insets = new Insets(2, 2, 2, 2);
    container.add(component, c);
  }
}
