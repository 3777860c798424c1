/*
 * Holds a group of wires and updates them together from one Data value. respond calls the matching
 * hook on every wire, repaints each without showing it, and then copies the union of their bounds
 * to the screen in one step; reset restores and repaints each wire. The other methods are typed
 * wrappers over Vector that cast elements to Wire.
 */
package sim.lib.wires;

import java.awt.Rectangle;
import java.util.Vector;

import sim.CentralPanel;
import sim.engine.Data;

public class WireList extends Vector {

  /**
   * setSize fills the list with size null slots so that changeItem can set them by index;
   * getItemAt returns null for a slot not yet set.
   */
  public WireList(int size) {
    super(size);
    super.setSize(size);
  }

  public WireList() {
    super();
  }

  public int getSize() {
    return super.size();
  }

  public Wire getItemAt(int index) {
    return (Wire)super.elementAt(index);
  }

  public void removeItemAt(int index) {
    super.removeElementAt(index);
  }

  public void removeItem(Wire item) {
    super.removeElement(item);
  }

  public void removeAll() {
    super.removeAllElements();
  }

  public void changeItem(int index, Wire item) {
    super.setElementAt(item, index);
  }

  public void resetItem(int index) {
    super.setElementAt(null,index);
  }

  public void insertItem(Wire item) {
    super.addElement(item);
  }

  public void insertItemAt(int index, Wire item) {
    super.insertElementAt(item, index);
  }

  public boolean contains(Wire item) {
    return super.contains(item);
  }

  /**
   * Adds the wire only if contains finds no match, so adding through this method never lists a
   * wire twice.
   */
  public void insertDistinctItem(Wire item) {
    if (!contains(item)) {
      insertItem(item);
    }
  }

  public void respond(Data data) {
    if (!isEmpty()) {
      // The repaint area starts from the first wire's bounds and grows by union with each wire, so
      // one blit covers all of them.
      Rectangle updateRect = getItemAt(0).getBounds();
      // Undefined is tested before getValue, so the boolean is read only for a defined value.
      if (data.isUndefined()) {
        for (int i = 0; i < getSize(); i++) {
          getItemAt(i).respondToUndefined();
          CentralPanel.ACTIVE_GRID.paintComponent(getItemAt(i),false);
          updateRect = updateRect.union(getItemAt(i).getBounds());
        }
      }
      else if (data.getValue()) {
        for (int i = 0; i < getSize(); i++) {
          getItemAt(i).respondToTrue();
          CentralPanel.ACTIVE_GRID.paintComponent(getItemAt(i),false);
          updateRect = updateRect.union(getItemAt(i).getBounds());
        }
      }
      else {
        for (int i = 0; i < getSize(); i++) {
          getItemAt(i).respondToFalse();
          CentralPanel.ACTIVE_GRID.paintComponent(getItemAt(i),false);
          updateRect = updateRect.union(getItemAt(i).getBounds());
        }
      }
      
      CentralPanel.ACTIVE_GRID.blitWorkplaceToScreen(updateRect);
    }
  }

  /**
   * Unlike respond, this repaints each wire without blitting to the screen.
   */
  public void reset() {
    if (!isEmpty()) {
      for (int i = 0; i < getSize(); i++) {
        getItemAt(i).reset();
        CentralPanel.ACTIVE_GRID.paintComponent(getItemAt(i),false);
      }
    }
  }
  
}
