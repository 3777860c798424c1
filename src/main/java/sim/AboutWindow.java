/*
 * Shows a modal, fixed-size dialog with the about image above an OK button, stacked in one
 * GridBagLayout column and centred on screen. Clicking OK or closing the window only hides the
 * dialog. Once the native peer exists, addNotify resizes the dialog to fit the image, button and
 * window insets, then centres it again.
 */
package sim;

import java.awt.Dialog;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import sim.util.DialogButton;
import sim.util.ImagePanel;

/**
 * Dialog window with info about ReTrO.
 */


public class AboutWindow extends Dialog implements ActionListener {

    private ImagePanel about;

    public AboutWindow() {
        super(MainWindow.MAIN_WINDOW, "About");
        about = new ImagePanel(GuiFileLink.getImage("sim/images/About.gif"));
        // This size is provisional; addNotify replaces it because window insets are only known
        // after the peer is created.
        setSize(481, 260);
        setLocation(MainWindow.getMiddleOfScreen(this));
        setLayout(new GridBagLayout());
        setModal(true);
        setResizable(false);
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.fill = GridBagConstraints.NONE;
        constraints.weightx = 1.0;
        constraints.weighty = 0.0;
        constraints.gridheight = 1;
        constraints.gridwidth = 1;
        constraints.anchor = GridBagConstraints.EAST;
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.insets = new Insets(10, 15, 10, 15);
        add(about, constraints);
        DialogButton okButton = new DialogButton("OK");
        okButton.addActionListener(this);
        constraints.gridy = 1;
        constraints.insets = new Insets(10, 15, 10, 15);
        add(okButton, constraints);
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent event) {
                setVisible(false);
            }
        });
    }

    public void addNotify() {
        super.addNotify();
        // The 30 is the 15-pixel left and right margins; the 40 is the 10-pixel top and bottom
        // margins of both rows.
        setSize(30 + about.getSize().width + getInsets().left + getInsets().right,
                40 + about.getSize().height + DialogButton.HEIGHT + getInsets().top + getInsets().bottom);
        doLayout();
        // Centring again is needed because the size just changed.
        setLocation(MainWindow.getMiddleOfScreen(this));
    }

    public void actionPerformed(ActionEvent event) {
        setVisible(false);
    }
}
