package sim.util;

import java.awt.FileDialog;
import java.awt.Frame;
import java.io.File;
import java.io.FilenameFilter;

/**
 * File dialog that lists only directories and the program's own files: circuits (.toy), memory
 * contents (.mem) and part libraries (.lib). Callers set the title and mode before each use.
 */
public class SimFileDialog extends FileDialog
{
  public SimFileDialog(Frame owner)
  {
    super(owner);
    setFilenameFilter(new FilenameFilter()
    {
      public boolean accept(File directory, String name)
      {
        // The match ignores case, so ".TOY" also passes. Directories are kept so the user can move
        // between them.
        String lower = name.toLowerCase();
        return lower.endsWith(".toy") || lower.endsWith(".mem") || lower.endsWith(".lib")
          || new File(directory, name).isDirectory();
      }
    });
  }
}
