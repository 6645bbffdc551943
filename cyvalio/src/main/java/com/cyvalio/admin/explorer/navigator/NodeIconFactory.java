package com.cyvalio.admin.explorer.navigator;

import java.net.URL;
import java.util.HashMap;

import javax.swing.ImageIcon;

/**
 * Icons of particular nodes: the image resource named after a node's key, e.g.
 * images/nodes/sys$queuemanager.png; none ships.
 */
public class NodeIconFactory {
  static final String PATH = "/com/cyvalio/admin/explorer/images/nodes/";
  /**
   * Created once when the class loads, so every caller shares one icon cache.
   */
  static NodeIconFactory instance = new NodeIconFactory();
  HashMap<String, ImageIcon> icons = new HashMap<>();

  public static NodeIconFactory getInstance() {
    return instance;
  }

  /**
   * Returns the icon for the key, or null when there is no image for it.
   */
  public ImageIcon getIcon(String key) {
    if (!icons.containsKey(key)) {
      URL url = NodeIconFactory.class.getResource(PATH + key + ".png");
      // A missing image is cached as null too, so each key's resource is looked up only once.
      // containsKey, not get, tells a cached null from an unseen key.
      icons.put(key, url == null ? null : new ImageIcon(url));
    }
    return icons.get(key);
  }
}
