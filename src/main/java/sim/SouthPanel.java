/*
 * Builds the bottom strip of the main window: one status box filling a border layout, published
 * through the static STATUS_BOX so other code can post messages to it; clicking the box gives it
 * keyboard focus.
 */
package sim;

import java.awt.BorderLayout;
import java.awt.Panel;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import sim.util.StatusBox;

public class SouthPanel extends Panel {
   public static StatusBox STATUS_BOX;
   
   public SouthPanel () {
      setBackground (MainWindow.BACKGROUND);
      
      setLayout (new BorderLayout());
      
      STATUS_BOX = new StatusBox ("Initialising...", null, true);
      add (STATUS_BOX);
      
      STATUS_BOX.addMouseListener (new MouseAdapter () {
         public void mouseClicked (MouseEvent evt) {
            STATUS_BOX.requestFocus ();
         }
      });
   }
}
