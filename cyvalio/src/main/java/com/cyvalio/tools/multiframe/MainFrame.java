/*
 * Builds the application window as a split pane, with the navigator on the left and a desktop on
 * the right. Internal frames are managed as resources keyed by id: addResource shows and tracks a
 * frame, and showResource brings it forward. A frame leaves the resources when the user closes it
 * or when removeResource is called. The last MainFrame constructed is held statically and reached
 * through getInstance.
 */
package com.cyvalio.tools.multiframe;

import java.beans.PropertyVetoException;
import java.util.HashMap;

import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JSplitPane;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

/**
 * The main window: the navigator on the left, a desktop of resource frames on the right.
 */
public class MainFrame extends JFrame {
  static MainFrame instance = null;
  NavigatorFrame navigator;
  JDesktopPane desktop = new JDesktopPane();
  HashMap<String, JInternalFrameResourceProxy> resources = new HashMap<>();

  public MainFrame(String title, NavigatorFrame navigator) {
    super(title);
    // Navigator nodes reach the window through this static handle; each new MainFrame replaces it.
    instance = this;
    this.navigator = navigator;
    JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, navigator, desktop);
    split.setDividerLocation(300);
    getContentPane().add(split);
    setSize(1000, 700);
  }

  public static MainFrame getInstance() {
    return instance;
  }

  public NavigatorFrame getNavigator() {
    return navigator;
  }

  /**
   * Shows the resource's frame on the desktop; a frame the user closes leaves the resources.
   */
  public void addResource(String id, JInternalFrameResourceProxy proxy) {
    resources.put(id, proxy);
    JInternalFrame frame = proxy.getFrame();
    frame.addInternalFrameListener(new InternalFrameAdapter() {
      public void internalFrameClosed(InternalFrameEvent e) {
        // The two-argument remove drops the entry only while it still maps to this proxy, so a
        // newer resource under the same id survives.
        resources.remove(id, proxy);
      }
    });
    desktop.add(frame);
    frame.setVisible(true);
    showResource(id);
  }

  public boolean hasResource(String id) {
    return resources.containsKey(id);
  }

  public void showResource(String id) {
    // This throws NullPointerException when no resource has the id, so call hasResource first.
    JInternalFrame frame = resources.get(id).getFrame();
    frame.moveToFront();
    try {
      // A vetoed selection is ignored and the frame stays in front.
      frame.setSelected(true);
    } catch (PropertyVetoException e) {
    }
  }

  public void removeResource(String id) {
    JInternalFrameResourceProxy proxy = resources.remove(id);
    if (proxy != null)
      proxy.getFrame().dispose();
  }
}
