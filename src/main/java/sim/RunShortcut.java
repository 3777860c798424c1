/*
 * Builds the run-control toolbar (Stop, Start, Pause, Single step and Time interval step) and
 * keeps those buttons, the main menu's run items and other panels in step with the engine. Button
 * presses and the public methods of RunShortcut both reach the same listener methods. Each of
 * these repaints and enables buttons, then signals the engine through a GuiEngineLink. A started
 * flag separates the first command of a run, which resets real time and locks editing controls,
 * from later ones; stop and halt clear it.
 */
package sim;

import java.awt.FlowLayout;
import java.awt.Panel;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;

import sim.util.SimButton;
import sim.util.SimButtonListener;

/**
 * Subclass of Panel that contains the simulation controller buttons.
 */

public class RunShortcut extends Panel {
  /**
   * Thread which runs the RealTimePlay.
   */
  public static Thread PLAY_THREAD = null;
  /**
   * The link for signaling the engine.
   */
  public static GuiEngineLink LINK = null;


  /**
   * Created on the first addNotify; every public control method forwards to it, so those methods
   * need the panel to have been added to a shown container first.
   */
  private RunShortcutListener listener;

  public RunShortcut() {
    setLayout(new FlowLayout(FlowLayout.LEFT, 8, 0));
  }

  public void addNotify() {
    super.addNotify();
    // Runs again if the peer is recreated; the buttons and the static LINK are made only once.
    if (listener == null)
      listener = new RunShortcutListener(this);
  }

  public void halt() {
    listener.halt();
  }

  public void play() {
    listener.play();
  }

  public void stop() {
    listener.stop();
  }

  public void pause() {
    listener.pause();
  }

  public void timeStep() {
    listener.timeStep();
  }

  public void singleStep() {
    listener.singleStep();
  }

  // Inner class that listens to the Buttons
  private class RunShortcutListener extends SimButtonListener {

    private SimButton
        play, playSlow, pause, step, stop;

    /**
     * Holds isRaised() as read just after the press repaints the button inset; mouseDragged uses
     * it to choose each look.
     */
    private boolean buttonUpOnLastMouseDown;
    /**
     * True from the first play, timeStep or singleStep of a run until stop or halt; it decides
     * whether a command must also do the run's one-time start-up.
     */
    private boolean started;

    private GuiEngineLink link;

    public RunShortcutListener(RunShortcut outside) {
      Panel buttonsPanel = new Panel(new FlowLayout(FlowLayout.LEFT, 0, 0));
      outside.add(buttonsPanel);
      buttonUpOnLastMouseDown = true;
      started = false;
      link = new GuiEngineLink();
      // Also published through the static LINK so other code can reach the engine; each new
      // listener replaces it.
      LINK = link;

      stop = new SimButton("sim/images/Stop.gif", "Stop", WestPanel.BUBBLE_WAIT);
      stop.setListener(this);
      buttonsPanel.add(stop);
      play = new SimButton("sim/images/Play.gif", "Start", WestPanel.BUBBLE_WAIT);
      play.setListener(this);
      buttonsPanel.add(play);
      pause = new SimButton("sim/images/Pause.gif", "Pause", WestPanel.BUBBLE_WAIT);
      pause.setListener(this);
      buttonsPanel.add(pause);
      step = new SimButton("sim/images/Step.gif", "Single step", WestPanel.BUBBLE_WAIT);
      step.setListener(this);
      buttonsPanel.add(step);
      playSlow = new SimButton("sim/images/PlaySlow.gif", "Time interval step", WestPanel.BUBBLE_WAIT);
      playSlow.setListener(this);
      buttonsPanel.add(playSlow);

      // Nothing is running yet, so only play, step and playSlow accept presses.
      stop.setEnabled(false);
      pause.setEnabled(false);
    }

    public void actionPerformed(ActionEvent e) {
      SimButton b = (SimButton) e.getSource();

      if (b == play) {
        play();
      }
      else if (b == stop) {
        stop();
      }
      else if (b == pause) {
        pause();
      }
      else if (b == step) {
        singleStep();
      }
      else if (b == playSlow) {
        timeStep();
      }

    }

    /**
     * Firing also clears the armed flag, so the click event that can follow a release inside the
     * button finds it unarmed and fires nothing twice.
     */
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
     * Only an enabled button that is currently raised is pressed and armed; play, painted inset
     * while running, ignores presses.
     */
    public void mousePressed(MouseEvent e) {
      SimButton b = (SimButton) e.getSource();

      if (b.isEnabled() && b.isRaised()) {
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
     * A release counts as a click only inside the button's bounds; releasing outside fires
     * nothing.
     */
    public void mouseReleased(MouseEvent e) {
      SimButton b = (SimButton) e.getSource();

      Point p = e.getPoint();
      if (b.contains(p.x, p.y)) {
        mouseClicked(e);
      }
    }

    /**
     * While an armed button is dragged its look flips at its edge: with buttonUpOnLastMouseDown
     * true it is painted raised inside and inset outside, and the reverse when false.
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

    /**
     * Play stays painted inset while running and both step buttons are disabled; the menu then
     * offers only Pause among its run items.
     */
    public void play() {
      if (play.isRaised()) {
        play.paintInset();
      }
      step.setEnabled(false);
      playSlow.setEnabled(false);

      // First command of a run: enable stop and pause, show "Simulating", restart the engine clock
      // at 0.0, and disable the west panel, attribute menu item and store shortcut until stop or
      // halt.
      if (!started) {
        started = true;
        stop.setEnabled(true);
        pause.setEnabled(true);
        SouthPanel.STATUS_BOX.setTitle("Simulating");
        link.setRealTime(0.0);
        MainWindow.WEST_PANEL.setEnabled(false);
        MainWindow.MENU.STOP.setEnabled(true);
        MainWindow.MENU.ATTRIBUTE.setEnabled(false);
        NorthPanel.STORE_SHORTCUT.setEnabled(false);
      }
      else {
        // An already started run is resuming, so the pause button is popped back up.
        pause.paintRaised();
      }
      link.play();
      MainWindow.MENU.STEP.setEnabled(false);
      MainWindow.MENU.TIME_STEP.setEnabled(false);
      MainWindow.MENU.RUN.setEnabled(false);
      MainWindow.MENU.PAUSE.setEnabled(true);
    }

    /**
     * Ends the run, undoes the start-up done by play, timeStep or singleStep, then tells the
     * engine to stop.
     */
    public void stop() {
      started = false;
      stop.setEnabled(false);
      stop.paintRaised();

      // An inset play button means the run was playing, so play is raised and the menu's run items
      // return; otherwise the run was paused or stepped and pause() already set the menu, so only
      // the pause button is reset.
      if (play.isInset()) {
        play.paintRaised();
        pause.setEnabled(false);
        MainWindow.MENU.PAUSE.setEnabled(false);
        MainWindow.MENU.STEP.setEnabled(true);
        MainWindow.MENU.TIME_STEP.setEnabled(true);
        MainWindow.MENU.RUN.setEnabled(true);
      }
      else {
        pause.setEnabled(false);
        pause.paintRaised();
      }
      step.setEnabled(true);
      playSlow.setEnabled(true);
      link.stop();
      MainWindow.WEST_PANEL.setEnabled(true);
      MainWindow.MENU.STOP.setEnabled(false);
      MainWindow.MENU.ATTRIBUTE.setEnabled(true);
      NorthPanel.STORE_SHORTCUT.setEnabled(true);
    }

    /**
     * Holds the run: pause inset, play raised, both step buttons and the matching menu items
     * enabled, and menu Pause disabled until play resumes.
     */
    public void pause() {
      if (pause.isRaised()) {
        pause.paintInset();
      }
      play.paintRaised();
      playSlow.setEnabled(true);
      step.setEnabled(true);
      link.pause();
      MainWindow.MENU.STEP.setEnabled(true);
      MainWindow.MENU.TIME_STEP.setEnabled(true);
      MainWindow.MENU.RUN.setEnabled(true);
      MainWindow.MENU.PAUSE.setEnabled(false);
    }

    /**
     * playSlow acts as a momentary button, repainted raised at once; each call asks the engine for
     * a slow play, and the first call of a run also starts it.
     */
    public void timeStep() {
      playSlow.paintRaised();
      if (!started) {
        started = true;
        stop.setEnabled(true);
        pause.setEnabled(true);
        // A run begun by stepping starts with pause inset, so a later play takes the resume branch
        // and raises it.
        pause.paintInset();
        SouthPanel.STATUS_BOX.setTitle("Simulating");
        link.setRealTime(0.0);
        MainWindow.WEST_PANEL.setEnabled(false);
        MainWindow.MENU.STOP.setEnabled(true);
        MainWindow.MENU.ATTRIBUTE.setEnabled(false);
        NorthPanel.STORE_SHORTCUT.setEnabled(false);
      }

      link.slowPlay();
    }

    /**
     * Same as timeStep, but the engine is asked for a single step.
     */
    public void singleStep() {
      step.paintRaised();
      if (!started) {
        started = true;
        stop.setEnabled(true);
        pause.setEnabled(true);
        pause.paintInset();
        SouthPanel.STATUS_BOX.setTitle("Simulating");
        link.setRealTime(0.0);
        MainWindow.WEST_PANEL.setEnabled(false);
        MainWindow.MENU.STOP.setEnabled(true);
        MainWindow.MENU.ATTRIBUTE.setEnabled(false);
        NorthPanel.STORE_SHORTCUT.setEnabled(false);
      }
      link.step();
    }

    /**
     * Identical to stop except that the engine receives halt.
     */
    public void halt() {
      started = false;
      stop.setEnabled(false);
      stop.paintRaised();

      if (play.isInset()) {
        play.paintRaised();
        pause.setEnabled(false);
        MainWindow.MENU.PAUSE.setEnabled(false);
        MainWindow.MENU.STEP.setEnabled(true);
        MainWindow.MENU.TIME_STEP.setEnabled(true);
        MainWindow.MENU.RUN.setEnabled(true);
      }
      else {
        pause.setEnabled(false);
        pause.paintRaised();
      }
      step.setEnabled(true);
      playSlow.setEnabled(true);
      link.halt();
      MainWindow.WEST_PANEL.setEnabled(true);
      MainWindow.MENU.STOP.setEnabled(false);
      MainWindow.MENU.ATTRIBUTE.setEnabled(true);
      NorthPanel.STORE_SHORTCUT.setEnabled(true);
    }
  }
}
