/*
 * Starts the program from one argument, the name of an Endpoint class. It creates that class
 * through its no-argument constructor, adds the class's router tree to a navigator and shows the
 * navigator in a new main window.
 */
package com.cyvalio.admin.explorer;

import com.cyvalio.admin.explorer.navigator.RouterNavigatorFrame;
import com.cyvalio.admin.mgmt.Endpoint;
import com.cyvalio.tools.multiframe.MainFrame;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * Starts the administration program. The argument names the Endpoint class that connects to the
 * router.
 */
public class Explorer {
  public static void main(String[] args) throws Exception {
    if (args.length != 1) {
      System.err.println("Usage: Explorer <endpoint class>");
      System.exit(1);
    }
    Endpoint endpoint = (Endpoint) Class.forName(args[0]).getDeclaredConstructor().newInstance();
    // invokeAndWait builds the window on the Swing event thread and blocks main until the window
    // is visible.
    SwingUtilities.invokeAndWait(() -> {
      RouterNavigatorFrame navigator = new RouterNavigatorFrame();
      MainFrame frame = new MainFrame("Explorer", navigator);
      frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
      navigator.addRouter(endpoint);
      frame.setVisible(true);
    });
  }
}
