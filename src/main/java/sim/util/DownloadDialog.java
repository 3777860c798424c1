/*
 * Modal dialog that lets the user enter a base URL and pick one of the file names listed in
 * catalog.tbl at that location. The catalog is fetched again whenever the URL text has changed, on
 * focus loss, Enter or a button press; any failure empties and disables the choice. OK with an
 * enabled choice stores the selected name, while Cancel, OK on a disabled choice or closing the
 * window leaves it null.
 */
package sim.util;

import java.awt.BorderLayout;
import java.awt.Choice;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

import sim.MainWindow;
import sim.SimException;

public class DownloadDialog extends Dialog implements ActionListener, FocusListener
{
    private static final String CATALOG = "catalog.tbl";
  private static final char SEPARATOR = '|';
  
  private TextField url = new TextField(15);
  private Choice files = new Choice();
  /**
   * Base URL the choice was last loaded from, always ending in a slash; compared with the text
   * field to decide whether to reload.
   */
  private String sourceURL;
  /**
   * Result of the dialog: the chosen file name, or null after Cancel, closing, or OK without a
   * usable catalog.
   */
  private String fileName;

  public DownloadDialog(String url)
  {
    super(MainWindow.MAIN_WINDOW, "Download");
    this.setLayout(new GridBagLayout());
    setModal(true);

    this.url.setText(url);
    this.url.addFocusListener(this);
    this.url.addActionListener(this);
    // Loads the catalog once up front, which also sets sourceURL before getURL first compares
    // against it.
    downloadFileNames();

    Panel p = new Panel(new FlowLayout(FlowLayout.RIGHT, 10, 10));
    DialogButton button = new DialogButton("OK");
    button.addActionListener(this);
    p.add(button);
    button = new DialogButton("Cancel");
    button.addActionListener(this);
    p.add(button);

    // One constraints object is reused for all three rows; the insets and horizontal fill set for
    // row 0 carry over to row 1, while the button row, added first, has no insets and anchors
    // right.
    GridBagConstraints c = new GridBagConstraints();
    c.gridx = 0;
    c.gridy = 2;
    c.gridwidth = 1;
    c.weightx = 1.0;
    c.weighty = 0.0;
    c.gridheight = 1;
    c.anchor = GridBagConstraints.EAST;
    c.fill = GridBagConstraints.NONE;
    add(p, c);

    p = new Panel(new BorderLayout(10, 10));
    p.add(new Label("URL"), BorderLayout.WEST);
    p.add(this.url, BorderLayout.CENTER);
    c.gridy = 0;
    c.insets = new Insets(10, 10, 10, 10);
    c.fill = GridBagConstraints.HORIZONTAL;
    add(p, c);

    p = new Panel(new BorderLayout(10, 10));
    p.add(new Label("File name"), BorderLayout.WEST);
    p.add(files, BorderLayout.CENTER);
    c.gridy = 1;
    add(p, c);

    addWindowListener(new WindowAdapter()
    {
      public void windowClosing(WindowEvent e)
      {
        setVisible(false);
        fileName = null;
      }
    });
  }

  public void addNotify()
  {
    super.addNotify();
    // As high as the three rows need with this look and feel, so the OK and Cancel row shows.
    setSize(300, getPreferredSize().height);
    setResizable(false);
    setLocation(MainWindow.getMiddleOfScreen(this));
  }
  
  public void setVisible(boolean visible)
  {
    // Center on screen
    if(visible)
      setLocation(MainWindow.getMiddleOfScreen(this));
    super.setVisible(visible);
  }

  public void actionPerformed(ActionEvent e)
  {
    // Reloads the catalog first if the URL text was edited without losing focus, so OK reads an
    // up-to-date choice.
    getURL();
    if (e.getSource() instanceof DialogButton)
    {
      if (((DialogButton) e.getSource()).getLabel().equals("OK")
        && files.isEnabled())
      {
        fileName = files.getSelectedItem();
      }
      else
        fileName = null;
      dispose();
    }
  }

  public void focusGained(FocusEvent e)
  {
  }

  public void focusLost(FocusEvent e)
  {
    getURL();
  }

  public String getURL()
  {
    // A typed URL without the trailing slash differs from sourceURL and so reloads, after which
    // the field shows the slash.
    if (!sourceURL.equals(url.getText()))
      downloadFileNames();
    return sourceURL;
  }

  public String getFile()
  {
    return fileName;
  }

  // Reads the catalog text file: a count followed by that many file names, each terminated by the separator.
  private void downloadFileNames()
  {
    sourceURL = url.getText();
    if (sourceURL.length() == 0 || sourceURL.charAt(sourceURL.length() - 1) != '/')
    {
      sourceURL = sourceURL + '/';
      url.setText(sourceURL);
    }

    try
    {
      URL source = new URL(sourceURL + CATALOG);
      InputStream stream = source.openStream();
      String buffer = new String();
      byte b[] = new byte[1];
      try
      {
        b[0] = (byte) stream.read();
        while (b[0] != -1)
        {
          buffer = buffer + new String(b);
          b[0] = (byte) stream.read();
        }
      }
      finally
      {
        stream.close();
      }
      // The count token is itself closed by the separator, so the names start one character past
      // it. For 2|a.txt|b.txt| the count is 2, names start at index 2 and give a.txt and b.txt.
      String count = extractParameter(buffer, 0);
      int size = Integer.valueOf(count).intValue();
      if (size <= 0)
        throw new SimException("incorrect file format");
      String values[] = extractParameters(1 + count.length(), size, buffer);
      files.removeAll();
      for (int i = 0; i < values.length; i++)
      {
        files.addItem(values[i]);
      }
      files.setEnabled(true);
      files.invalidate();
    }
    catch (MalformedURLException e)
    {
      files.removeAll();
      files.setEnabled(false);
    }
    catch (IOException | NumberFormatException | SimException e1)
    {
      files.removeAll();
      files.setEnabled(false);
    }
  }

  private String[] extractParameters(int i, int count, String buffer)
    throws SimException
  {
    String[] parameters = new String[count];
    int position = i;
    for (int j = 0; j < count; j++)
    {
      parameters[j] = extractParameter(buffer, position);
      // Skips the token and its separator: with a.txt at index 2 the next token starts at 8.
      position += parameters[j].length() + 1;
    }
    return parameters;
  }

  private String extractParameter(String buffer, int i) throws SimException
  {
    String token = new String();
    // Fails on a start past the end, an empty token, or a token with no closing separator before
    // the end of the buffer.
    if (i >= buffer.length())
      throw new SimException("incorrect file format");
    if (buffer.charAt(i) == SEPARATOR)
      throw new SimException("incorrect file format");
    boolean found = false;
    while (!found)
    {
      if (buffer.charAt(i) != SEPARATOR)
        token = token + buffer.charAt(i);
      else
        found = true;
      i++;
      if (!found && i >= buffer.length())
        throw new SimException("incorrect file format");
    }
    return token;
  }
}
