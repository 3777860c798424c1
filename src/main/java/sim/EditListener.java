package sim;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.ScrollPane;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

import sim.lib.wires.Junction;

public class EditListener extends MouseAdapter implements MouseMotionListener {
  /** Where the button is initially pressed. */
  private Point press;
  /** The difference between the press/current points: in grid units while dragging, in pixels while selecting. */
  private Dimension draggChange;
  private boolean isDragging, isSelecting;
  /** Containes the selected modules. */
  private WrapperList selected;
  /** Used to cancel drops. They are the locations of selected components before any changed happened since they had been selected. */
  private Point[] oldGridLocations = null;
  private boolean[] oldFlips = null;
  private int[] oldAngles = null;
  /** If this is true, the next auto-scrolling request while dragging is skipped, so the scrollpane only scrolls on every other request. */
  private boolean waitForScrolling;

  /** Class constructor. */
  public EditListener() {
    press = new Point();
    draggChange = new Dimension();
    isDragging = isSelecting = false;
    selected = new WrapperList();
  }

  public void mousePressed(MouseEvent mE) {
    press.x = mE.getX();
    press.y = mE.getY();
    draggChange.width = 0;
    draggChange.height = 0;

    Wrapper obj = (Wrapper)CentralPanel.ACTIVE_GRID.getComponentAt(press);

    // Right button: adjust the selection, then show the popup menu for it.
    if ((mE.getModifiers() & MouseEvent.BUTTON3_MASK) != 0) {
      if (obj == CentralPanel.ACTIVE_GRID.getGridBackground()|| obj instanceof Junction) {
        if (!selected.isEmpty())
          deselect(true);
      } else if (selected.isEmpty()) {
        //operation on this wire or module
        obj.selected();
        obj.checkAfterSelected();
        CentralPanel.ACTIVE_GRID.paintComponent(obj);
        selected.insertItem(obj);
        //WE MUST HAVE THIS, OTHERWISE DESELECTION WILL CAUSE NULLPOINTEREXCEPTION!!
        oldGridLocations = new Point[1];
        oldGridLocations[0] = new Point(obj.getGridLocation());
        oldAngles = new int[1];
        oldAngles[0] = obj.getAngle();
        oldFlips = new boolean[1];
        oldFlips[0] = obj.isFlipped();
        NorthPanel.EDIT_SHORTCUT.selected(selected);

        //Show menu
        CentralPanel.WRAPPER_POPUP.setUp(selected);
        CentralPanel.WRAPPER_POPUP.show(CentralPanel.ACTIVE_GRID, press.x, press.y);
      } else if (!selected.contains(obj)){
        deselect(false);
        obj = (Wrapper)CentralPanel.ACTIVE_GRID.getComponentAt(mE.getPoint());
        // Junctions are never selected on their own. The popup is still shown, for an empty
        // selection.
        if (!(obj instanceof Junction)) {
          //operation on this wire or module
          obj.selected();
          obj.checkAfterSelected();
          CentralPanel.ACTIVE_GRID.paintComponent(obj);
          selected.insertItem(obj);
          //WE MUST HAVE THIS, OTHERWISE DESELECTION WILL CAUSE NULLPOINTEREXCEPTION!!
          oldGridLocations = new Point[1];
          oldGridLocations[0] = new Point(obj.getGridLocation());
          oldAngles = new int[1];
          oldAngles[0] = obj.getAngle();
          oldFlips = new boolean[1];
          oldFlips[0] = obj.isFlipped();
          NorthPanel.EDIT_SHORTCUT.selected(selected);
        }
        //Show menu
        CentralPanel.WRAPPER_POPUP.setUp(selected);
        CentralPanel.WRAPPER_POPUP.show(CentralPanel.ACTIVE_GRID, press.x, press.y);
      } else {
        //Show menu
        CentralPanel.WRAPPER_POPUP.setUp(selected);
        CentralPanel.WRAPPER_POPUP.show(CentralPanel.ACTIVE_GRID, press.x, press.y);
      }
    } else if ((mE.getModifiers() & MouseEvent.BUTTON2_MASK) == 0) {
      // Set on every press, so the first auto-scroll request of each drag is skipped.
      waitForScrolling = true;

      // Pressing on the background or a junction starts a rubber-band selection rather than a
      // drag.
      if (obj == CentralPanel.ACTIVE_GRID.getGridBackground() || obj instanceof Junction) {
        if (!selected.isEmpty())
          deselect(true);
        isSelecting = true;
      } else if (selected.isEmpty()) {
        //operation on this wire or module
        obj.selected();
        obj.checkAfterSelected();
        CentralPanel.ACTIVE_GRID.paintComponent(obj);
        selected.insertItem(obj);
        //WE MUST HAVE THIS, OTHERWISE DESELECTION WILL CAUSE NULLPOINTEREXCEPTION!!
        oldGridLocations = new Point[1];
        oldGridLocations[0] = new Point(obj.getGridLocation());
        oldAngles = new int[1];
        oldAngles[0] = obj.getAngle();
        oldFlips = new boolean[1];
        oldFlips[0] = obj.isFlipped();
        isDragging = true;
        NorthPanel.EDIT_SHORTCUT.selected(selected);
      } else if (!selected.contains(obj)){
        deselect(false);
        obj = (Wrapper)CentralPanel.ACTIVE_GRID.getComponentAt(mE.getPoint());
        if (!(obj instanceof Junction)) {
          //operation on this wire or module
          obj.selected();
          obj.checkAfterSelected();
          CentralPanel.ACTIVE_GRID.paintComponent(obj);
          selected.insertItem(obj);
          //WE MUST HAVE THIS, OTHERWISE DESELECTION WILL CAUSE NULLPOINTEREXCEPTION!!
          oldGridLocations = new Point[1];
          oldGridLocations[0] = new Point(obj.getGridLocation());
          oldAngles = new int[1];
          oldAngles[0] = obj.getAngle();
          oldFlips = new boolean[1];
          oldFlips[0] = obj.isFlipped();
          isDragging = true;
          NorthPanel.EDIT_SHORTCUT.selected(selected);
        }
      } else {
        // The pressed item is already selected, so the whole current selection is dragged.
        isDragging = true;
      }
    }
  }

  public void mouseReleased(MouseEvent mE) {
    isDragging = false;

    if (isSelecting) {
      isSelecting = false;
      Point leftCorner = new Point();

      if (draggChange.width < 0)
        leftCorner.x = press.x;
      else
        leftCorner.x = press.x - draggChange.width;

      if (draggChange.height < 0)
        leftCorner.y = press.y;
      else
        leftCorner.y = press.y - draggChange.height;

      // A zero width or height means no rectangle was ever drawn, so there is nothing to erase and
      // nothing is selected.
      if (draggChange.width == 0 || draggChange.height == 0) {
        //no selection
      } else {
        //erase the selection rectangle
        drawRectangleOnGrid(leftCorner.x, leftCorner.y, Math.abs(draggChange.width), Math.abs(draggChange.height));
        drawRectangleOnGridBuffer(leftCorner.x, leftCorner.y, Math.abs(draggChange.width), Math.abs(draggChange.height));

        //select components within the selection rectangle.
        if (draggChange.width > 0)
          press.x -= draggChange.width;
        if (draggChange.height > 0)
          press.y -= draggChange.height;
        draggChange.width = Math.abs(draggChange.width);
        draggChange.height = Math.abs(draggChange.height);

        int count = CentralPanel.ACTIVE_GRID.getNumberOfJunctions() + 
            CentralPanel.ACTIVE_GRID.getNumberOfComponents() +
            CentralPanel.ACTIVE_GRID.getNumberOfWires() + 
            CentralPanel.ACTIVE_GRID.getNumberOfSplitters();
        // Starting at the junction count skips the first children. The loop relies on the grid
        // ordering its children with junctions first, so junctions are never box-selected.
        for (int j = CentralPanel.ACTIVE_GRID.getNumberOfJunctions(); j < count; j++) {
          Wrapper tempObj = (Wrapper)CentralPanel.ACTIVE_GRID.getComponent(j);
          if (trapped(press.x, press.y, draggChange.width, draggChange.height, tempObj)) {
            //clicked on this wire or module
            selected.insertItem(tempObj);
            tempObj.selected();
          }
        }

        //update the other activeComponents of the menu bar shortcut button
        NorthPanel.EDIT_SHORTCUT.selected(selected);

        //update the selected modules
        oldGridLocations = new Point[selected.getSize()];
        oldAngles = new int[selected.getSize()];
        oldFlips = new boolean[selected.getSize()];
        for (int j = 0; j < selected.getSize(); j++) {
          Wrapper tempObj = selected.getItemAt(j);
          tempObj.checkAfterSelected();
          oldGridLocations[j] = new Point(tempObj.getGridLocation());
          oldAngles[j] = tempObj.getAngle();
          oldFlips[j] = tempObj.isFlipped();
          CentralPanel.ACTIVE_GRID.paintComponent(tempObj);
        }
      }
    }
  }

  public void mouseClicked(MouseEvent mE) {
    // Gives the grid keyboard focus after any click on it.
    CentralPanel.ACTIVE_GRID.requestFocus();
  }

  public void mouseMoved(MouseEvent mE) {}

  public void mouseDragged(MouseEvent mE) {
    //Auto-scrolling
    ScrollPane scroller = CentralPanel.ACTIVE_GRID.getScroller();
    Point tempPoint = scroller.getScrollPosition();
    boolean refresh = false;
    // When the pointer leaves the visible viewport, the scroll position is moved just far enough
    // to bring it back to the edge.
    if (mE.getX() < tempPoint.x) {
      tempPoint.x = mE.getX();
      refresh = true;
    } else if (mE.getX()  > tempPoint.x + scroller.getViewportSize().width) {
      tempPoint.x = mE.getX()  - scroller.getViewportSize().width;
      refresh = true;
    }
    if (mE.getY() < tempPoint.y) {
      tempPoint.y = mE.getY();
      refresh = true;
    } else if (mE.getY()  > tempPoint.y + scroller.getViewportSize().height) {
      tempPoint.y = mE.getY()  - scroller.getViewportSize().height;
      refresh = true;
    }
    if (refresh) {
      //Only scroll on every other request.
      if (waitForScrolling)
        waitForScrolling = false;
      else {
        scroller.setScrollPosition(tempPoint);
        waitForScrolling = true;
      }
    }

    if (isDragging) {
      Dimension currentOffset = new Dimension();
      int gridGap = CentralPanel.ACTIVE_GRID.getCurrentGridGap();
      // Offset from the press point to the pointer in whole grid cells, negated, and truncated
      // toward zero. With a gap of 10, pressing at x=100 and dragging to x=125 gives (100-125)/10
      // = -2.
      currentOffset.width = (press.x - mE.getX())/gridGap;
      currentOffset.height = (press.y - mE.getY())/gridGap;

      // draggChange holds the previous negated offset, so this leaves the step to move since the
      // last event. Continuing the example, 0 - (-2) = 2 cells right; a later move to x=131 gives
      // -3, so -2 - (-3) = 1 more cell.
      draggChange.width -= currentOffset.width;
      draggChange.height -= currentOffset.height;

      // Pointer moves inside the same cell give a zero step, so nothing is erased or repainted.
      if (Math.abs(draggChange.width) + Math.abs(draggChange.height) != 0) {
        //the dirty rectangles of erasing and repainting are added together
        Rectangle dirtyRects = CentralPanel.ACTIVE_GRID.eraseComponents(selected);

        for (int i = 0; i < selected.getSize(); i++) {
          Wrapper tempObj = selected.getItemAt(i);
          tempObj.setGridLocation(tempObj.getGridLocation().x + draggChange.width, tempObj.getGridLocation().y + draggChange.height);
        }

        //WE MUST CALCULATE DIRTY RECTANGLE AGAIN, BECAUSE THE FIRST STEP HAD SETCOORDINATE, SO RELATIVE LOCATION OF ENDPOINTS AND SOMETHING LIKE THAT ARE DESTROYED.
        dirtyRects = dirtyRects.union(CentralPanel.ACTIVE_GRID.paintComponents(selected));
        CentralPanel.ACTIVE_GRID.blitWorkplaceToScreen(dirtyRects);
      }
      // From here draggChange stores the negated total offset, which the next event subtracts
      // from. It is no longer the step just applied.
      draggChange = currentOffset;
    } else if (isSelecting) {
      //erase previous selection rectangle
      
      if (draggChange.width != 0 && draggChange.height != 0) {
        // The rectangle is drawn in XOR mode, so drawing it again at exactly the old position
        // erases it. The corner must be computed the same way as when it was drawn.
        if (draggChange.width < 0)
          tempPoint.x = press.x;
        else
          tempPoint.x = press.x - draggChange.width;

        if (draggChange.height < 0)
          tempPoint.y = press.y;
        else
          tempPoint.y = press.y - draggChange.height;
        
        drawRectangleOnGrid(tempPoint.x, tempPoint.y, Math.abs(draggChange.width), Math.abs(draggChange.height));
        drawRectangleOnGridBuffer(tempPoint.x, tempPoint.y, Math.abs(draggChange.width), Math.abs(draggChange.height));
      }

      //update drag variable.
      draggChange.width = press.x - mE.getX();
      draggChange.height = press.y - mE.getY();

      //draw selection rectangle
      if (draggChange.width != 0 && draggChange.height != 0) {
        // The top-left corner is press minus draggChange when draggChange is positive, otherwise
        // the press point itself. For example, press x=50 and pointer x=20 give width 30 and
        // corner x=20.
        if (draggChange.width < 0)
          tempPoint.x = press.x;
        else
          tempPoint.x = press.x - draggChange.width;

        if (draggChange.height < 0)
          tempPoint.y = press.y;
        else
          tempPoint.y = press.y - draggChange.height;
        
        drawRectangleOnGrid(tempPoint.x, tempPoint.y, Math.abs(draggChange.width), Math.abs(draggChange.height));
        drawRectangleOnGridBuffer(tempPoint.x, tempPoint.y, Math.abs(draggChange.width), Math.abs(draggChange.height));
      }
    }
  }

  public void mouseEntered(MouseEvent mE) {}

  public void mouseExited(MouseEvent mE) {}

  public void deselect(boolean updateNorthPanel) {
    //If nothing is selected, deselect always succeeds.
    boolean change = true;
    // Every selected item must accept its current place. The loop stops at the first refusal, and
    // an empty selection counts as accepted.
    for (int i = 0; i < selected.getSize() && change; i++) {
      change = selected.getItemAt(i).canDrop();
    }

    if (change) {
      //We stay at the new location and deselect the components.
      for (int i = 0; i < selected.getSize(); i++) {
        Wrapper obj = selected.getItemAt(i);
        obj.droped();

        //Trigger the repaint.
        obj.setVisible(true);
        CentralPanel.ACTIVE_GRID.paintComponent(obj);
      }
    } else {
      //We erase the current selection rectangles of selected modules before the restore operation.
      CentralPanel.ACTIVE_GRID.blitWorkplaceToScreen(CentralPanel.ACTIVE_GRID.eraseComponents(selected));

      //Restore all the original location for modules and lines and junctions.
      Wrapper obj = selected.getItemAt(0);
      obj.setGridLocation(oldGridLocations[0]);
      obj.restoreAngleFlipped(oldAngles[0], oldFlips[0]);
      // The index arrays must match selected in size and order here. Otherwise the wrong item is
      // restored or the lookup fails.
      obj.restoreOriginalProperties();
      for (int i = 1; i < selected.getSize(); i++) {
        obj = selected.getItemAt(i);
        obj.setGridLocation(oldGridLocations[i]);
        obj.restoreAngleFlipped(oldAngles[i], oldFlips[i]);
        obj.restoreOriginalProperties();
      }

      //Update active components
      for (int i = 0; i < selected.getSize(); i++) {
        obj = selected.getItemAt(i);
        obj.droped();
        obj.setVisible(true);

        //Repaint the components.
        CentralPanel.ACTIVE_GRID.paintComponent(obj);
      }
    }

    // Clearing the saved arrays ties them to the selection's lifetime. Every path that fills
    // selected refills them.
    selected.removeAll();
    oldGridLocations = null;
    oldAngles = null;
    oldFlips = null;

    // Callers that immediately make a new selection pass false, because they update the shortcut
    // bar themselves.
    if (updateNorthPanel)
      NorthPanel.EDIT_SHORTCUT.deselect();
  }

  /**
   * Draws in XOR mode, so calling this twice with the same arguments restores the pixels. The
   * screen and the off-screen buffer are both drawn so they stay identical.
   */
  private void drawRectangleOnGrid(int startX, int startY, int width, int height) {
    Graphics g = CentralPanel.ACTIVE_GRID.getGraphics();
    g.setColor(Color.gray);
    g.setXORMode(Color.lightGray);
    g.drawRect(startX,startY,width,height);
    g.dispose();
  }

  private void drawRectangleOnGridBuffer(int startX, int startY, int width, int height) {
    Graphics g = CentralPanel.ACTIVE_GRID.getBuffer();
    g.setColor(Color.gray);
    g.setXORMode(Color.lightGray);
    g.drawRect(startX,startY,width,height);
    g.dispose();
  }

  /**
   * Only items lying fully inside the box count. The right and bottom edges are strict, so an item
   * touching the box border is left out.
   */
  private boolean trapped(int x, int y, int width, int height, Component item) {
    Rectangle bounds = item.getBounds();
    return (bounds.x >= x && bounds.y >= y && (bounds.x + bounds.width) < x + width && (bounds.y + bounds.height) < y + height);
  }

  /**
   * Items are removed from the grid without any drop check, and the saved restore state is
   * discarded with the selection.
   */
  public void deleteSelected() {
    for (int i = 0; i < selected.getSize(); i++) {
      Wrapper obj = selected.getItemAt(i);
      CentralPanel.ACTIVE_GRID.removeModule(obj);
    }

    selected.removeAll();
    oldGridLocations = null;
    oldAngles = null;
    oldFlips = null;
  }
}
