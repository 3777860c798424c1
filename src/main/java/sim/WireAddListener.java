package sim;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

import sim.lib.wires.Junction;
import sim.lib.wires.Wire;

/**
 * <code>WireAddListener</code> deals with drawing new <code>Wire</code>s on the grid and
 * with creating or merging <code>Junction</code>s where wires cross.
 *
 */
public class WireAddListener extends MouseAdapter implements MouseMotionListener {

	/**
	 * gridPress is the grid point where the current drag began. gridDrag is the latest grid point
	 * under the pointer. isCreating stays false until the first drag decides the wire's direction.
	 */
	private Wire prototype = null;
	private boolean isDragging = false, isCreating = false;
	private Point gridPress = null, gridDrag = new Point ();

	/**
	 * Sets the type of <code>Wire</code> to be the same as the last button hit on
	 * the <code>WestPanel</code>.
	 */
	public void setStructure(CreationModule structure) {
		prototype = (Wire)structure.createWrapper();
		prototype.changeColor(Color.green);
	}

	public void mouseEntered(MouseEvent event) {
		CentralPanel.ACTIVE_GRID.setCursor (new Cursor (Cursor.CROSSHAIR_CURSOR));
	}

	public void mouseExited(MouseEvent event) {
		CentralPanel.ACTIVE_GRID.setCursor (new Cursor (Cursor.DEFAULT_CURSOR));
	}

	public void mouseClicked(MouseEvent event) { }

	/** Press places the prototype on the grid at the pressed point. */
	public void mousePressed(MouseEvent event) {
		// Only the left button starts a wire. The prototype is shown at the press point with no
		// size yet.
		if ((event.getModifiers() & InputEvent.BUTTON3_MASK) == 0 &&
			(event.getModifiers() & InputEvent.BUTTON2_MASK) == 0) {
			isDragging = true;
			gridPress = convertToGrid (event.getX(), event.getY());
			gridDrag.x = gridPress.x;
			gridDrag.y = gridPress.y;
			CentralPanel.ACTIVE_GRID.addModule (prototype, false);
			prototype.setGridLocation(gridPress);
			isCreating = false;
		}
	}

	/** Release leads to final removal of the prototype from the grid. */
	public void mouseReleased(MouseEvent event) {
		// A right-button release leaves wire mode through switchToEditMode, which also takes the
		// prototype off the grid.
		if ((event.getModifiers() & InputEvent.BUTTON3_MASK) != 0) { //Right button
			if (isDragging) {
				if (prototype.getGridLocation().x > gridPress.x) { //Drag to right
					prototype.setGridSize (prototype.getGridLocation().x - gridPress.x, 0);
					prototype.setGridLocation (gridPress);
				} else if (prototype.getGridLocation().x < gridPress.x) { //Drag to left
					prototype.setGridSize (gridPress.x - prototype.getGridLocation().x, 0);
					prototype.setGridLocation (prototype.getGridLocation());
				} else if (prototype.getGridLocation().y > gridPress.y) { //Drag down
					prototype.setGridSize (0, prototype.getGridLocation().y - gridPress.y);
					prototype.setGridLocation (gridPress);
				} else if (prototype.getGridLocation().y < gridPress.y) { //Drag up
					prototype.setGridSize (0, gridPress.y - prototype.getGridLocation().y);
					prototype.setGridLocation (prototype.getGridLocation());
				}
			}
			WestPanel.MODE_CONTROL.switchToEditMode();
			CentralPanel.ACTIVE_GRID.setCursor (new Cursor (Cursor.DEFAULT_CURSOR));
		} else if ((event.getModifiers() & InputEvent.BUTTON2_MASK) == 0) {
			SouthPanel.STATUS_BOX.resetComment();
			isDragging = false;
			CentralPanel.ACTIVE_GRID.removeModule (prototype, false);
			if (prototype.getGridLocation().x > gridPress.x) {
					Wire actual = (Wire)prototype.createWrapper (gridPress);
					actual.setGridSize (prototype.getGridLocation().x - gridPress.x, 0);
					if (actual.canDrop()) {
						CentralPanel.ACTIVE_GRID.addModule (actual);
						actual.droped ();
					} else {
						SouthPanel.STATUS_BOX.setComment("can not drop here");
						CentralPanel.ACTIVE_GRID.eraseComponent(actual);
					}
			} else if (prototype.getGridLocation().x < gridPress.x) {
					Wire actual = (Wire)prototype.createWrapper (prototype.getGridLocation());
					actual.setGridSize (gridPress.x - prototype.getGridLocation().x, 0);
					if (actual.canDrop()) {
						CentralPanel.ACTIVE_GRID.addModule (actual);
						actual.droped ();
					} else {
						SouthPanel.STATUS_BOX.setComment("can not drop here");
						CentralPanel.ACTIVE_GRID.eraseComponent (actual);
					}
			} else if (prototype.getGridLocation().y > gridPress.y) {
					Wire actual = (Wire)prototype.createWrapper (gridPress);
					actual.setGridSize (0, prototype.getGridLocation().y - gridPress.y);
					if (actual.canDrop()) {
						CentralPanel.ACTIVE_GRID.addModule (actual);
						actual.droped ();
					} else {
						SouthPanel.STATUS_BOX.setComment("can not drop here");
						CentralPanel.ACTIVE_GRID.eraseComponent (actual);
					}
			} else if (prototype.getGridLocation().y < gridPress.y) {
					Wire actual = (Wire)prototype.createWrapper (prototype.getGridLocation());
					actual.setGridSize (0, gridPress.y - prototype.getGridLocation().y);
					if (actual.canDrop()) {
						CentralPanel.ACTIVE_GRID.addModule (actual);
						actual.droped ();
					} else {
						SouthPanel.STATUS_BOX.setComment("can not drop here");
						CentralPanel.ACTIVE_GRID.eraseComponent (actual);
					}
			} else {
				Component comp = CentralPanel.ACTIVE_GRID.getComponentAt (event.getPoint());
				if (comp instanceof Junction) {
					Junction junction = (Junction)comp;
					if (junction.isFull()) {
						junction.getWireAbove().mergeWith (junction.getWireBelow());
						junction.getWireOnLeft().mergeWith (junction.getWireOnRight());
						CentralPanel.ACTIVE_GRID.removeModule (junction);
					}
				} else if (comp instanceof Wire) {
					Wire wire = (Wire)comp;
					if (wire.isHorizontal()) {
						Wire vertical = Wire.getOverlapedVerticalWire (convertToGrid (event.getPoint()));
						if (vertical != null && vertical.getNumberOfNodes() == wire.getNumberOfNodes()) {
							Junction junction = new Junction (wire.getNumberOfNodes());
							junction.setGridLocation (convertToGrid (event.getPoint()));
							wire.breakAt (junction);
							vertical.breakAt (junction);
							CentralPanel.ACTIVE_GRID.addModule (junction);
							junction.check ();
						}
					} else {
						Wire horizontal = Wire.getOverlapedHorizontalWire (convertToGrid (event.getPoint()));
						if (horizontal != null && horizontal.getNumberOfNodes() == wire.getNumberOfNodes()) {
							Junction junction = new Junction (wire.getNumberOfNodes());
							junction.setGridLocation (convertToGrid (event.getPoint()));
							wire.breakAt (junction);
							horizontal.breakAt (junction);
							CentralPanel.ACTIVE_GRID.addModule (junction);
							junction.check ();
						}
					}
				}
			}
		}
	}

	/**
	 * Dragging leads to the prototype being sized and resized and re-positioned depending on
	 * where the drag event occurs.
	 */
	public void mouseDragged(MouseEvent event) {
		if (isDragging) {
			Point oldDrag = gridDrag;
			gridDrag = convertToGrid (event.getX(), event.getY());
			// The first drag step compares distances along the two axes to fix the orientation.
			// For example, moving from (3,3) to (6,4) gives 3 > 1, so the wire is horizontal.
			if (!isCreating) { //First drag away from the press point decides the wire's direction
				isCreating = true;
				oldDrag.x = gridPress.x; oldDrag.y = gridPress.y;
				if (Math.abs (gridDrag.x - gridPress.x) > Math.abs (gridDrag.y - gridPress.y)) {
					prototype.setGridSize (1, 0);
					dragHorizontally (oldDrag);
				} else {
					prototype.setGridSize (0, 1);
					dragVertically (oldDrag);
				}
			}
			if (prototype.isVertical()) {
				dragVertically (oldDrag);
				// Returning to the press point clears isCreating, so the next drag can choose the
				// direction again.
				isCreating = gridDrag.y != gridPress.y;
			} else {
				dragHorizontally (oldDrag);
				isCreating = gridDrag.x != gridPress.x;
			}
		}
	}

	/** No need for new <code>Wire</code>s unless something is clicked. */
	public void mouseMoved(MouseEvent event) { }

	/** Converts a pixel position to the nearest grid point for the current zoom level. */
	protected Point convertToGrid (int x, int y) {
		// Rounds to the nearest grid point instead of truncating. For example, with a gap of 10,
		// x=17 gives 17%10=7, which is at least 5, so the point is rounded up by one.
		int gapSize = CentralPanel.ACTIVE_GRID.getCurrentGridGap();
		Point grid = CentralPanel.ACTIVE_GRID.convertToGrid (x, y);
		if (x % gapSize >= gapSize/2)
			grid.x++;
		if (y % gapSize >= gapSize/2)
			grid.y++;
		return grid;
	}

	protected Point convertToGrid (Point point) {
		return convertToGrid (point.x, point.y);
	}

	/** Returns the prototype. */
	public Wrapper getPrototype() {
		return prototype;
	}

	public CreationModule getStructure() {
		return prototype;
	}

	/** Allows the <code>Wire</code> type to be reset. */
	public void resetStructure() {
		prototype = null;
	}

	/** Fills in prototype's size and position. */
	private void dragHorizontally (Point oldDrag) {
		// The prototype's location moves one grid step at a time toward gridDrag. The first two
		// branches shrink the wire back toward gridPress and erase each cell they leave. The last
		// two grow it from where the shrinking left it and paint each cell. Shrinking stops at
		// gridPress, so a drag that crosses to the other side shrinks first and then grows.
		if (oldDrag.x > gridPress.x && gridDrag.x < oldDrag.x)
			while (prototype.getGridLocation().x > gridDrag.x && prototype.getGridLocation().x > gridPress.x) {
				prototype.setGridLocation (prototype.getGridLocation().x - 1, prototype.getGridLocation().y);
				CentralPanel.ACTIVE_GRID.eraseComponent (prototype);
			}
		else if (oldDrag.x < gridPress.x && gridDrag.x > oldDrag.x)
			while (prototype.getGridLocation().x < gridDrag.x && prototype.getGridLocation().x < gridPress.x) {
				CentralPanel.ACTIVE_GRID.eraseComponent (prototype);
				prototype.setGridLocation (prototype.getGridLocation().x + 1, prototype.getGridLocation().y);
			}
		if (prototype.getGridLocation().x >= gridPress.x && gridDrag.x > prototype.getGridLocation().x)
			while (prototype.getGridLocation().x < gridDrag.x) {
				CentralPanel.ACTIVE_GRID.paintComponent (prototype);
				prototype.setGridLocation (prototype.getGridLocation().x + 1, prototype.getGridLocation().y);
			}
		else if (prototype.getGridLocation().x <= gridPress.x && gridDrag.x < prototype.getGridLocation().x)
			while (prototype.getGridLocation().x > gridDrag.x) {
				prototype.setGridLocation (prototype.getGridLocation().x - 1, prototype.getGridLocation().y);
				CentralPanel.ACTIVE_GRID.paintComponent (prototype);
			}
	}

	/** Fills in prototype's size and position. */
	private void dragVertically (Point oldDrag) {
		// This is the same stepping as dragHorizontally, applied along the y axis.
		if (oldDrag.y > gridPress.y && gridDrag.y < oldDrag.y)
			while (prototype.getGridLocation().y > gridDrag.y && prototype.getGridLocation().y > gridPress.y) {
				prototype.setGridLocation (prototype.getGridLocation().x, prototype.getGridLocation().y - 1);
				CentralPanel.ACTIVE_GRID.eraseComponent (prototype);
			}
		else if (oldDrag.y < gridPress.y && gridDrag.y > oldDrag.y)
			while (prototype.getGridLocation().y < gridDrag.y && prototype.getGridLocation().y < gridPress.y) {
				CentralPanel.ACTIVE_GRID.eraseComponent (prototype);
				prototype.setGridLocation (prototype.getGridLocation().x, prototype.getGridLocation().y + 1);
			}
		if (prototype.getGridLocation().y >= gridPress.y && gridDrag.y > prototype.getGridLocation().y)
			while (prototype.getGridLocation().y < gridDrag.y) {
				CentralPanel.ACTIVE_GRID.paintComponent (prototype);
				prototype.setGridLocation (prototype.getGridLocation().x, prototype.getGridLocation().y + 1);
			}
		else if (prototype.getGridLocation().y <= gridPress.y && gridDrag.y < prototype.getGridLocation().y)
			while (prototype.getGridLocation().y > gridDrag.y) {
				prototype.setGridLocation (prototype.getGridLocation().x, prototype.getGridLocation().y - 1);
				CentralPanel.ACTIVE_GRID.paintComponent (prototype);
			}
	}
}
