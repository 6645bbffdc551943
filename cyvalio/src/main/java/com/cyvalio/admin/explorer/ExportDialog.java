/*
 * Builds a modal dialog that exports messages from one queue entity into a directory on the
 * router's host. It does this by sending an "export" command through the endpoint. The constructor
 * stores the endpoint and entity and computes the parent context before the dialog is packed.
 * StandardDialog's panel hooks supply the selector, delete, XML and directory inputs. The Export
 * button reads those inputs only when it is clicked. It turns them into a token array and runs it
 * in the parent context, then reports any "Error:" or "Information:" reply.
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
 * Standard Export Dialog.
 *
 */
public class ExportDialog extends StandardDialog {
  static final String HELP_URL = "/com/cyvalio/admin/explorer/help/export.html";
  /**
   * Input widgets stay null until their pane builders run; the Export listener reads them only at
   * click time, after the panes exist.
   */
  EverythingField selectorField = null;
  JCheckBox deleteField = null;
  JCheckBox xmlField = null;
  EverythingField directoryField = null;
  Endpoint routerContext = null;
  String[] parentCtx = null;
  Entity entity = null;

  /**
   * Constructor.
   *
   * @param routerContext endpoint
   * @param entity        parent entity
   */
  public ExportDialog(Endpoint routerContext, Entity entity) {
    super(MainFrame.getInstance(), "Export from Queue " + entity.getName(), true);
    this.routerContext = routerContext;
    // The command runs one level above the queue, using the context that cutLast derives from the
    // entity's context, so the queue is addressed by its name inside that context.
    parentCtx = SwiftUtilities.cutLast(entity.getContext());
    this.entity = entity;
    // pack() sizes the dialog to its panels before centring, so the centring uses the final size.
    pack();
    Centerer.centerOnScreen(this);
  }

  public JComponent createBannerPanel() {
    // Returning null leaves the dialog without a banner area.
    return null;
  }

  public JComponent createContentPanel() {
    JPanel dataPanel = new JPanel();
    dataPanel.setLayout(new BorderLayout());
    dataPanel.add(createPropPane(), BorderLayout.NORTH);
    dataPanel.add(createExportPane(), BorderLayout.CENTER);
    return dataPanel;
  }

  private JPanel createPropPane() {
    JPanel propPanel = new JPanel();
    propPanel.setBorder(new TitledBorder("Selection Attributes"));
    propPanel.setLayout(new BoxLayout(propPanel, BoxLayout.X_AXIS));
    propPanel.add(new JLabel(" Selector: "));
    selectorField = new EverythingField(null, 20);
    selectorField.setToolTipText("Message Selector (optional)");
    propPanel.add(selectorField);
    propPanel.add(new JLabel(" Delete After Export: "));
    deleteField = new JCheckBox();
    deleteField.setSelected(false);
    propPanel.add(deleteField);
    propPanel.add(new JLabel(" As XML: "));
    xmlField = new JCheckBox();
    xmlField.setSelected(false);
    propPanel.add(xmlField);
    return propPanel;
  }

  private JPanel createExportPane() {
    JPanel exportPanel = new JPanel();
    exportPanel.setBorder(new TitledBorder("Output (Directory on Router's Host)"));
    exportPanel.setLayout(new BoxLayout(exportPanel, BoxLayout.X_AXIS));
    exportPanel.add(new JLabel(" Directory: "));
    directoryField = new EverythingField(null, 20);
    directoryField.setToolTipText("Router Directory");
    // The directory starts as "./", so the blank-directory check passes unless the user clears it.
    directoryField.setText("./");
    exportPanel.add(directoryField);
    return exportPanel;
  }

  public ButtonPanel createButtonPanel() {
    ButtonPanel buttonPanel = new ButtonPanel();
    buttonPanel.setSizeConstraint(ButtonPanel.NO_LESS_THAN);

    JButton exportButton = new JButton("Export");
    exportButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // The active context is set before validation, so it changes even when the directory check
        // then fails.
        routerContext.setActContext(parentCtx);
        // Null or whitespace-only directory text is rejected and the dialog stays open; accepted
        // text is passed on untrimmed.
        if (directoryField.getText() != null && directoryField.getText().trim().length() != 0) {
          // Options follow the three fixed tokens in a set order: with both boxes ticked and
          // selector "a=1", the array reads export, name, directory, -delete, -xml, -selector,
          // a=1.
          String[] tokens = new String[]{"export", entity.getName(), directoryField.getText()};
          if (deleteField.isSelected())
            tokens = SwiftUtilities.append(tokens, new String[]{"-delete"});
          if (xmlField.isSelected())
            tokens = SwiftUtilities.append(tokens, new String[]{"-xml"});
          // The selector is optional and is added only when it holds non-blank text; the text
          // itself is sent as typed.
          if (selectorField.getText() != null && selectorField.getText().trim().length() > 0)
            tokens = SwiftUtilities.append(tokens, new String[]{"-selector", selectorField.getText()});
          String[] result = routerContext.execute(parentCtx, entity.getParent(), tokens);
          // A null reply or one whose first element is neither "Error:" nor "Information:" shows
          // nothing, and the dialog is hidden either way.
          if (result != null) {
            if (result[0].equals("Error:"))
              Util.showError("Error during Export", result[1]);
            else if (result[0].equals("Information:"))
              Util.showInfo("Information", result[1]);
          }
          setVisible(false);
        } else
          Util.showError("Error", "Please specify a directoy!");
      }
    });
    buttonPanel.add(exportButton, ButtonPanel.AFFIRMATIVE_BUTTON);

    JButton closeButton = new JButton("Cancel");
    closeButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // Cancel only hides the dialog and sends no command.
        setVisible(false);
      }
    });
    buttonPanel.add(closeButton, ButtonPanel.CANCEL_BUTTON);

    return buttonPanel;
  }

}
