package sim;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Choice;
import java.awt.Dialog;
import java.awt.FileDialog;
import java.awt.FlowLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

import sim.util.DialogButton;
import sim.util.SimFileDialog;

/**
 * The "Load Library ..." entry of the library choice: asks for a library file, adds its palette as
 * a new card named after the file and shows it. Cancel, or a file that fails to load, goes back
 * to the card that was shown.
 */
public class LibraryDialog extends Dialog implements ActionListener, ItemListener {

	private Choice library;
	private Panel components;
	private TextField file = new TextField(30);
	private DialogButton browse = new DialogButton("Browse...");
	private DialogButton ok = new DialogButton("OK");
	/** The card shown before the load entry was chosen. */
	private String shown = WestPanel.STANDARD_LIBRARY_NAME;

	public LibraryDialog(Choice library, Panel components) {
		super(MainWindow.MAIN_WINDOW, "Load Library", true);
		this.library = library;
		this.components = components;
		// The dialog follows the library choice so that it always knows the last card shown.
		library.addItemListener(this);
		setResizable(false);

		Panel line = new Panel(new FlowLayout(FlowLayout.LEFT, 10, 15));
		line.add(new Label("Library file"));
		line.add(file);
		browse.addActionListener(this);
		line.add(browse);
		add("Center", line);
		Panel buttons = new Panel(new FlowLayout(FlowLayout.RIGHT, 10, 10));
		ok.addActionListener(this);
		// Enter in the file field acts like OK.
		file.addActionListener(this);
		buttons.add(ok);
		DialogButton cancel = new DialogButton("Cancel");
		cancel.addActionListener(this);
		buttons.add(cancel);
		add("South", buttons);
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent event) {
				cancel();
			}
		});
	}

	public void setVisible(boolean visible) {
		if (visible) {
			pack();
			setLocation(MainWindow.getMiddleOfScreen(this));
		}
		super.setVisible(visible);
	}

	public void itemStateChanged(ItemEvent event) {
		// The last item is the load entry, so choosing it does not change the remembered card.
		if (library.getSelectedIndex() != library.getItemCount() - 1)
			shown = library.getSelectedItem();
	}

	public void actionPerformed(ActionEvent event) {
		if (event.getSource() == browse) {
			FileDialog dialog = new SimFileDialog(MainWindow.MAIN_WINDOW);
			dialog.setTitle("Load Library");
			dialog.setMode(FileDialog.LOAD);
			// Starts in the directory used last.
			dialog.setDirectory(SaveLoadShortcut.LASTPATH);
			dialog.setFile("*.lib");
			dialog.setVisible(true);
			if (dialog.getFile() != null)
				file.setText(dialog.getDirectory() + dialog.getFile());
		} else if (event.getSource() == ok || event.getSource() == file) {
			// The dialog is closed before loading, so any error message appears with it closed.
			setVisible(false);
			load(file.getText());
		} else cancel();
	}

	/**
	 * Loads the library file and shows its palette under the file's name; a failure is reported
	 * and adds nothing.
	 */
	void load(String fileName) {
		try {
			String name = new File(fileName).getName();
			// The card is added only if loadLibrary returns; a failure adds no card and no choice
			// item.
			components.add(name, SaveLoadShortcut.GUI_FILE_LINK.loadLibrary(new BufferedReader(new FileReader(fileName))));
			// Inserted before the load entry, which stays last.
			library.insert(name, library.getItemCount() - 1);
			library.select(name);
			shown = name;
			// The parent is laid out again so that the new card gets its size.
			components.getParent().validate();
		} catch (Exception e) {
			MainWindow.OK_WINDOW.setDescription("Exception occur during loading library");
			MainWindow.OK_WINDOW.setMessage("can not load library " + fileName);
			MainWindow.OK_WINDOW.setVisible(true);
		}
		// On success the shown card is the new library; on failure the choice leaves the load
		// entry and returns to the card shown before.
		library.select(shown);
		((CardLayout)components.getLayout()).show(components, shown);
	}

	private void cancel() {
		setVisible(false);
		library.select(shown);
	}
}
