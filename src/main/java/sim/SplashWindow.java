/*
 * Shows a fixed 454 by 283 splash image centred on screen, and the constructor itself makes the
 * window visible. Hiding the window flushes the image's cached resources; removeNotify also
 * flushes it and then requests garbage collection.
 */
package sim;

import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Window;

public class SplashWindow extends Window {
   private Image splash;
   
   public SplashWindow (Frame f) {
      super (f);
      
      splash = GuiFileLink.getImage ("sim/images/Splash.gif");
      
      setSize (454, 283);
   
      setLocation (MainWindow.getMiddleOfScreen(this));
      
      setVisible (true);
   }
   
   public void setVisible (boolean b) {
      super.setVisible (b);
      
      if (!b) {
         splash.flush();
      }
   }
   
   public void paint (Graphics g) {
      g.drawImage (splash, 0, 0, null);
   }
   
   public void removeNotify () {
      splash.flush ();
      super.removeNotify ();
      
      System.gc();
   }
}
