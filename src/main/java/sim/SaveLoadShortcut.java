/*
 * Builds the file toolbar with New, Save and Load buttons and runs the matching operations on the
 * active grid, whether they come from a button or from the menu through the public methods. When
 * MainWindow.MASTER is null, files are picked with a shared FileDialog and read or written on
 * disk; otherwise Save is disabled and Load reads a file from a URL chosen in a DownloadDialog.
 * Save, Save As and Load show a wait cursor, turn a SimException or I/O failure into a message in
 * OK_WINDOW, then restore the default cursor. Loading first replaces the grid through createNew,
 * so it does nothing while the active grid is modified.
 */
package sim;

import java.awt.Cursor;
import java.awt.FileDialog;
import java.awt.FlowLayout;
import java.awt.Panel;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;

import sim.util.DownloadDialog;
import sim.util.SimButton;
import sim.util.SimButtonListener;
import sim.util.SimFileDialog;

/**
 * This is a Panel that contains the file
 * operation buttons.
 */

public class SaveLoadShortcut extends Panel {
  /**
   * Directory the file dialog opens in; it starts at the working directory and becomes the
   * directory of the last file chosen in Save As or Open.
   */
  public static String LASTPATH = System.getProperty("user.dir");
  /**
   * Created by the listener only when there is no MASTER; saveAs and the local branch of load use
   * it.
   */
  public static FileDialog FILEDIALOG;
  public static final GuiFileLink GUI_FILE_LINK = new GuiFileLink();
  /**
   * Created on the first addNotify; setEnabled and the file methods forward to it, so they need
   * the panel to have been shown first.
   */
  private SaveLoadShortcutListener listener;

  public SaveLoadShortcut() {
    setLayout(new FlowLayout(FlowLayout.LEFT, 8, 0));
  }

  public void addNotify() {
    super.addNotify();
    if (listener == null)
      listener = new SaveLoadShortcutListener(this);
  }

  /**
   * Overrides Panel.setEnabled without calling it: it toggles the New and Open menu items and the
   * buttons, and touches Save and Save As only when there is no MASTER, since saving stays off
   * otherwise.
   */
  public void setEnabled(boolean b) {
    MainWindow.MENU.NEW.setEnabled(b);
    MainWindow.MENU.OPEN.setEnabled(b);
    if (MainWindow.MASTER == null) {
      MainWindow.MENU.SAVE_AS.setEnabled(b);
      MainWindow.MENU.SAVE.setEnabled(b);
    }

    listener.setEnabled(b);
  }

  public void createNew() {
    listener.createNew("Untitled.toy");
  }

  public void save() {
    listener.save();
  }

  public void saveAs() {
    listener.saveAs();
  }

  public void load() {
    listener.load();
  }
  // Inner class that listens to the Buttons

  public class SaveLoadShortcutListener extends SimButtonListener {

    private SimButton
        create, save, load;

    /**
     * Used only when a MASTER exists, in place of FILEDIALOG.
     */
    private DownloadDialog remoteDialog;

    private boolean buttonUpOnLastMouseDown;

    public SaveLoadShortcutListener(SaveLoadShortcut outside) {
      Panel buttonsPanel = new Panel(new FlowLayout(FlowLayout.LEFT, 0, 0));
      outside.add(buttonsPanel);
      buttonUpOnLastMouseDown = true;

      create = new SimButton("sim/images/New.gif", "New", WestPanel.BUBBLE_WAIT);
      create.setListener(this);
      buttonsPanel.add(create);
      save = new SimButton("sim/images/Save.gif", "Save", WestPanel.BUBBLE_WAIT);
      save.setListener(this);
      buttonsPanel.add(save);
      load = new SimButton("sim/images/Open.gif", "Load", WestPanel.BUBBLE_WAIT);
      load.setListener(this);
      buttonsPanel.add(load);

      // With a MASTER, files come from its code base through the remote dialog, and Save stays
      // disabled.
      if (MainWindow.MASTER == null) {
        FILEDIALOG = new SimFileDialog(MainWindow.MAIN_WINDOW);
      }
      else {
        save.setEnabled(false);
        remoteDialog = new DownloadDialog(MainWindow.MASTER.getCodeBase().toString());
      }
    }

    public void setEnabled(boolean b) {
      create.setEnabled(b);
      load.setEnabled(b);
      if (MainWindow.MASTER == null) {
        save.setEnabled(b);
      }
    }

    /**
     * Each button is repainted raised before its operation, which may open a dialog, runs.
     */
    public void actionPerformed(ActionEvent e) {
      SimButton b = (SimButton) e.getSource();

      if (b == create) {
        create.paintRaised();
        createNew("Untitled.toy");
      }
      else if (b == save) {
        save.paintRaised();
        save();
      }
      else if (b == load) {
        load.paintRaised();
        load();
      }
    }

    public void activate(SimButton b) {
      b.processActionEvent();
      b.setArmed(false);
    }

    public void arm(SimButton b) {
      b.setArmed(true);
    }

    public void disarm(SimButton b) {
      b.setArmed(false);
    }

    /**
     * Unlike the run toolbar, any enabled button is pressed and armed, whether or not it is
     * currently raised.
     */
    public void mousePressed(MouseEvent e) {
      SimButton b = (SimButton) e.getSource();

      if (b.isEnabled()) {
        b.paintInset(); //Pressed down
        buttonUpOnLastMouseDown = b.isRaised();
        arm(b);
      }
    }

    public void mouseClicked(MouseEvent e) {
      SimButton b = (SimButton) e.getSource();

      if (b.isEnabled() && b.isArmed()) {
        activate(b);
      }
    }

    /**
     * A release inside the bounds fires the button; activate then disarms it, so a following click
     * event fires nothing more.
     */
    public void mouseReleased(MouseEvent e) {
      SimButton b = (SimButton) e.getSource();

      Point p = e.getPoint();
      if (b.contains(p.x, p.y)) {
        mouseClicked(e);
      }
    }

    /**
     * While armed, the look flips at the button's edge: with buttonUpOnLastMouseDown true it is
     * raised inside and inset outside, and the reverse when false.
     */
    public void mouseDragged(MouseEvent e) {
      SimButton b = (SimButton) e.getSource();

      if (b.isEnabled() && b.isArmed()) {
        Point p = e.getPoint();
        if (b.contains(p.x, p.y)) {
          if (buttonUpOnLastMouseDown) {
            if (!b.isRaised()) {
              b.paintRaised();
            }
          }
          else {
            if (b.isRaised()) {
              b.paintInset();
            }
          }
        }
        else {
          if (buttonUpOnLastMouseDown) {
            if (b.isRaised()) {
              b.paintInset();
            }
          }
          else {
            if (!b.isRaised()) {
              b.paintRaised();
            }
          }
        }
      }
    }

    //file operation
    public boolean createNew(String name) {
      // A modified grid is never replaced here, and nothing tells the user; false tells load not
      // to read into it.
      if (!CentralPanel.ACTIVE_GRID.isModified()) {
        MainWindow.MAIN_WINDOW.setCursor(new Cursor(Cursor.WAIT_CURSOR));
        MainWindow.CENTRAL_PANEL.createGrid(name);
        NorthPanel.GRID_SHORTCUT.setGridVisibility(true);
        NorthPanel.GRID_SHORTCUT.setZoom("100%");
        MainWindow.MAIN_WINDOW.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        return true;
      }
      return false;
    }

    /**
     * Writes the active grid to the file named by the grid's name; a relative name resolves
     * against the working directory, as FileWriter does.
     */
    public void save() {
      MainWindow.MAIN_WINDOW.setCursor(new Cursor(Cursor.WAIT_CURSOR));
      try {
        // Leave any other mode for edit mode, or clear the edit selection if already in it, before
        // the grid is written.
        if (WestPanel.MODE_CONTROL.getCurrentActive() !=
            WestPanel.MODE_CONTROL.getEditButton()) {
          WestPanel.MODE_CONTROL.switchToEditMode();
        }
        else {
          WestPanel.MODE_CONTROL.getEditHandler().deselect(true);
        }
        String fileName = CentralPanel.ACTIVE_GRID.getName();
        try {
          // Closed in finally so the file is released even when GUI_FILE_LINK.save throws.
          BufferedWriter w = new BufferedWriter(new FileWriter(fileName));
          try {
            GUI_FILE_LINK.save(w, CentralPanel.ACTIVE_GRID);
          }
          finally {
            w.close();
          }
        }
        catch (IOException ex) {
          // Any I/O failure, in opening, writing or closing, is reported with this one message.
          throw new SimException("can not open file");
        }
      }
      catch (SimException se) {
        MainWindow.OK_WINDOW.setDescription("Exception occur during saving");
        MainWindow.OK_WINDOW.setMessage(se.getMessage());
        MainWindow.OK_WINDOW.setVisible(true);
      }
      MainWindow.MAIN_WINDOW.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }

    /**
     * Like save, but the target comes from a modal Save As dialog; a cancelled dialog leaves
     * getFile null and nothing is written.
     */
    public void saveAs() {
      MainWindow.MAIN_WINDOW.setCursor(new Cursor(Cursor.WAIT_CURSOR));
      try {
        if (WestPanel.MODE_CONTROL.getCurrentActive() !=
            WestPanel.MODE_CONTROL.getEditButton()) {
          WestPanel.MODE_CONTROL.switchToEditMode();
        }
        else {
          WestPanel.MODE_CONTROL.getEditHandler().deselect(true);
        }
        FILEDIALOG.setDirectory(LASTPATH);
        FILEDIALOG.setTitle("Save As");
        FILEDIALOG.setMode(FileDialog.SAVE);
        FILEDIALOG.setFile("*.toy");
        FILEDIALOG.setVisible(true);
        String fileName = FILEDIALOG.getFile();
        if (fileName != null) {
          try {
            // Directory and file name are joined as given; LASTPATH takes the directory even if
            // the write then fails.
            fileName = FILEDIALOG.getDirectory() + fileName;
            LASTPATH = FILEDIALOG.getDirectory();
            BufferedWriter w
                = new BufferedWriter(new FileWriter(fileName));
            try {
              GUI_FILE_LINK.save(w, CentralPanel.ACTIVE_GRID);
            }
            finally {
              w.close();
            }
            // The grid takes the new name, and the window title shows it, only after the write and
            // close succeed.
            CentralPanel.ACTIVE_GRID.setName(fileName);
            MainWindow.MAIN_WINDOW.setTitle("ReTrO - " + fileName);
          }
          catch (IOException ex) {
            throw new SimException("can not open file");
          }
        }
      }
      catch (SimException se) {
        MainWindow.OK_WINDOW.setDescription("Exception occur during saving");
        MainWindow.OK_WINDOW.setMessage(se.getMessage());
        MainWindow.OK_WINDOW.setVisible(true);
      }
      MainWindow.MAIN_WINDOW.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }

    /**
     * Opens a grid from a local file when there is no MASTER, or from a URL otherwise, reporting
     * failures in OK_WINDOW.
     */
    public void load() {
      MainWindow.MAIN_WINDOW.setCursor(new Cursor(Cursor.WAIT_CURSOR));
      try {
        if (MainWindow.MASTER == null) {
          FILEDIALOG.setDirectory(LASTPATH);
          FILEDIALOG.setTitle("Open");
          FILEDIALOG.setMode(FileDialog.LOAD);
          FILEDIALOG.setFile("*.toy");
          FILEDIALOG.setVisible(true);
          String fileName = FILEDIALOG.getFile();
          if (fileName != null) {
            try {
              fileName = FILEDIALOG.getDirectory() + fileName;
              LASTPATH = FILEDIALOG.getDirectory();
              // The grid is created under the file's name before reading, so the load fills a
              // fresh grid; a grid that is not replaced is not read into.
              if (createNew(fileName)) {
                BufferedReader r
                    = new BufferedReader(new FileReader(fileName));
                try {
                  GUI_FILE_LINK.load(r, CentralPanel.ACTIVE_GRID);
                }
                finally {
                  r.close();
                }
                CentralPanel.ACTIVE_GRID.setName(fileName);
              }
            }
            catch (IOException ex) {
              throw new SimException("can not open file");
            }
          }
        }
        else {
          remoteDialog.setVisible(true);
          String fileName = remoteDialog.getFile();
          if (fileName != null) {
            try {
              if (createNew(fileName)) {
                // The dialog's URL text and the file name are joined with no separator added: a
                // base ending "models/" and a file "a.toy" give "models/a.toy", which also becomes
                // the grid's name.
                String address = remoteDialog.getURL() + fileName;
                URL url = new URL(address);
                BufferedReader r = new BufferedReader(new
                                                      InputStreamReader(url.openStream()));
                try {
                  GUI_FILE_LINK.load(r, CentralPanel.ACTIVE_GRID);
                }
                finally {
                  r.close();
                }
                CentralPanel.ACTIVE_GRID.setName(address);
              }
            }
            catch (MalformedURLException ex) {
              // MalformedURLException is a kind of IOException, so it is caught first to get its
              // own message.
              throw new SimException("URL does not exist");
            }
            catch (IOException ex) {
              throw new SimException("can not open file");
            }
          }
        }

      }
      catch (SimException se) {
        MainWindow.OK_WINDOW.setDescription("Exception occur during loading");
        MainWindow.OK_WINDOW.setMessage(se.getMessage());
        MainWindow.OK_WINDOW.setVisible(true);
      }
      // Runs after success or after a reported SimException alike.
      MainWindow.MAIN_WINDOW.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }
  }
}
