/*
 * Builds a modal dialog that imports message files from a directory on the router's host into one
 * queue entity. It does this by sending an "import" command through the endpoint. The constructor
 * records the endpoint, the entity and the parent context derived from it, then packs and centres
 * the dialog. StandardDialog's hooks create the directory, filter, delete and new-id inputs. The
 * Import button checks the directory, assembles the tokens, runs them in the parent context and
 * shows any error or information reply before hiding the dialog.
 */
package com.cyvalio.admin.explorer;

import com.jidesoft.dialog.ButtonPanel;
import com.jidesoft.dialog.StandardDialog;
import com.cyvalio.admin.util.Util;
import com.cyvalio.admin.mgmt.Endpoint;
import com.cyvalio.mgmt.Entity;
import com.cyvalio.tools.multiframe.MainFrame;
import com.cyvalio.tools.swing.field.EverythingField;
import com.cyvalio.tools.swing.util.Centerer;
import com.cyvalio.util.SwiftUtilities;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

/**
 * Standard Import Dialog.
 *
 */
public class ImportDialog extends StandardDialog {
  static final String HELP_URL = "/com/cyvalio/admin/explorer/help/import.html";
  EverythingField filterField = null;
  JCheckBox deleteField = null;
  JCheckBox newidField = null;
  EverythingField directoryField = null;
  Endpoint routerContext = null;
  /**
   * Context one level above the queue, derived with cutLast; it is both set as the active context
   * and passed to execute.
   */
  String[] parentCtx = null;
  Entity entity = null;

  /**
   * Constructor.
   *
   * @param routerContext endpoint
   * @param entity        parent entity
   */
  public ImportDialog(Endpoint routerContext, Entity entity) {
    super(MainFrame.getInstance(), "Import to Queue " + entity.getName(), true);
    this.routerContext = routerContext;
    parentCtx = SwiftUtilities.cutLast(entity.getContext());
    this.entity = entity;
    pack();
    Centerer.centerOnScreen(this);
  }

  public JComponent createBannerPanel() {
    return null;
  }

  public JComponent createContentPanel() {
    JPanel dataPanel = new JPanel();
    dataPanel.setLayout(new BorderLayout());
    dataPanel.add(createImportPane(), BorderLayout.NORTH);
    // The directory and filter row sits above the property checkboxes, in the reverse order of the
    // export dialog.
    dataPanel.add(createPropPane(), BorderLayout.SOUTH);
    return dataPanel;
  }

  private JPanel createImportPane() {
    JPanel importPanel = new JPanel();
    importPanel.setBorder(new TitledBorder("Input (Directory on Router's Host)"));
    importPanel.setLayout(new BoxLayout(importPanel, BoxLayout.X_AXIS));
    importPanel.add(new JLabel(" Directory: "));
    directoryField = new EverythingField(null, 20);
    directoryField.setToolTipText("Router Directory");
    // Pre-filled with "./" so a default directory is always present unless the user erases it.
    directoryField.setText("./");
    importPanel.add(directoryField);
    importPanel.add(new JLabel(" Filter: "));
    filterField = new EverythingField(null, 20);
    // The filter text is passed through as typed; the tooltip describes it as a regex on file
    // names.
    filterField.setToolTipText("Regex to filter the file names");
    importPanel.add(filterField);
    return importPanel;
  }

  private JPanel createPropPane() {
    JPanel propPanel = new JPanel();
    propPanel.setBorder(new TitledBorder("Properties"));
    propPanel.setLayout(new BoxLayout(propPanel, BoxLayout.X_AXIS));
    propPanel.add(new JLabel(" Delete After Import: "));
    deleteField = new JCheckBox();
    deleteField.setSelected(false);
    propPanel.add(deleteField);
    propPanel.add(new JLabel(" Generate new Message Ids: "));
    newidField = new JCheckBox();
    newidField.setSelected(false);
    propPanel.add(newidField);
    return propPanel;
  }

  public ButtonPanel createButtonPanel() {
    ButtonPanel buttonPanel = new ButtonPanel();
    buttonPanel.setSizeConstraint(ButtonPanel.NO_LESS_THAN);

    JButton importButton = new JButton("Import");
    importButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        routerContext.setActContext(parentCtx);
        // Empty or blank directory text shows an error and keeps the dialog open, without running
        // any command.
        if (directoryField.getText() != null && directoryField.getText().trim().length() != 0) {
          // Unlike export, the directory precedes the queue name: with both boxes ticked and
          // filter ".*\.xml" the tokens are import, directory, name, -newid, -delete, -filter,
          // .*\.xml.
          String[] tokens = new String[]{"import", directoryField.getText(), entity.getName()};
          if (newidField.isSelected())
            tokens = SwiftUtilities.append(tokens, new String[]{"-newid"});
          if (deleteField.isSelected())
            tokens = SwiftUtilities.append(tokens, new String[]{"-delete"});
          // -filter and its value are appended only for non-blank filter text.
          if (filterField.getText() != null && filterField.getText().trim().length() > 0)
            tokens = SwiftUtilities.append(tokens, new String[]{"-filter", filterField.getText()});
          String[] result = routerContext.execute(parentCtx, entity.getParent(), tokens);
          // Only replies starting with "Error:" or "Information:" are shown; a null reply is
          // silently accepted and the dialog still closes.
          if (result != null) {
            if (result[0].equals("Error:"))
              Util.showError("Error during Import", result[1]);
            else if (result[0].equals("Information:"))
              Util.showInfo("Information", result[1]);
          }
          setVisible(false);
        } else
          Util.showError("Error", "Please specify a directoy!");
      }
    });
    buttonPanel.add(importButton, ButtonPanel.AFFIRMATIVE_BUTTON);

    JButton closeButton = new JButton("Close");
    closeButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // Close hides the dialog without importing anything.
        setVisible(false);
      }
    });
    buttonPanel.add(closeButton, ButtonPanel.CANCEL_BUTTON);
    return buttonPanel;
  }

}
