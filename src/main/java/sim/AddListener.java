/*
 * Drives add mode on the active grid. A green prototype wrapper built from the chosen
 * CreationModule follows the pointer, and a mouse release creates a real wrapper at the
 * prototype's cell. setStructure must be called before mouse events arrive, since the handlers use
 * the prototype without a null check. resetStructure clears both fields again.
 */
package sim;

import java.awt.Color;
import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

/**
 * Responds to mouse events while adding modules to the active grid.
 */


public class AddListener extends MouseAdapter implements MouseMotionListener {

    private Wrapper prototype;
    private CreationModule structure;

    public AddListener() {
        super();
        prototype = null;
        structure = null;
    }

    public void setStructure(CreationModule structure) {
        this.structure = structure;
        this.prototype = structure.createWrapper();
        prototype.changeColor(Color.green);
    }

    public void mouseClicked(MouseEvent event) {
    }

    public void mouseEntered(MouseEvent event) {
        // Entering the grid places the prototype at the pointer's cell as a preview, and
        // mouseExited removes it again.
        Point movedToGridLocation = CentralPanel.ACTIVE_GRID.convertToGrid(event.getX(), event.getY());
        prototype.setGridLocation(movedToGridLocation);
        CentralPanel.ACTIVE_GRID.addModule(prototype);
    }

    public void mouseExited(MouseEvent event) {
        CentralPanel.ACTIVE_GRID.removeModule(prototype);
    }

    public void mousePressed(MouseEvent event) {
    }

    public void mouseReleased(MouseEvent event) {
        // check if button 3 (right mouse click): leave add mode
        if ((event.getModifiers() & InputEvent.BUTTON3_MASK) != 0) {
            WestPanel.MODE_CONTROL.switchToEditMode();
        } else
            // drop unless button 2 is involved
            if ((event.getModifiers() & InputEvent.BUTTON2_MASK) == 0) {
                // drop:
                if (prototype.canDrop()) {
                    // A new wrapper is built from the structure, so the prototype stays on the
                    // grid as the preview for further drops.
                    Wrapper droped = structure.createWrapper(prototype.getGridLocation());
                    CentralPanel.ACTIVE_GRID.addModule(droped);
                    droped.droped();
                    SouthPanel.STATUS_BOX.resetComment();
                } else {
                    SouthPanel.STATUS_BOX.setComment("can not drop here");
                }
            }
    }

    public void mouseDragged(MouseEvent event) {
        // Dragging and plain moving are handled the same way, so the preview follows the pointer
        // whether or not a button is held.
        Point movedToGridLocation = CentralPanel.ACTIVE_GRID.convertToGrid(event.getX(), event.getY());
        CentralPanel.ACTIVE_GRID.moveToFree(prototype, movedToGridLocation);
    }

    public void mouseMoved(MouseEvent event) {
        Point movedToGridLocation = CentralPanel.ACTIVE_GRID.convertToGrid(event.getX(), event.getY());
        CentralPanel.ACTIVE_GRID.moveToFree(prototype, movedToGridLocation);
    }

    public Wrapper getPrototype() {
        return prototype;
    }

    public CreationModule getStructure() {
        return structure;
    }

    public void resetStructure() {
        prototype = null;
        structure = null;
    }
}
