/*
 * Models a straight grid wire, horizontal or vertical, whose orientation follows from its grid
 * size and whose two ends are Junction objects linked back to it. Placement first uses canDrop to
 * test the cells, then droped, which recolors and calls dropedHorizontal or dropedVertical; these
 * trim, split or delete the wire so it covers only free cells, attach or create end junctions, and
 * break any crossing wire at a new junction. breakAt and mergeWith reshape a placed wire while
 * keeping junction links consistent. selected is meant to be followed by checkAfterSelected, which
 * clears both ends. All grid access goes through the shared CentralPanel.ACTIVE_GRID.
 */
package sim.lib.wires;

import java.awt.Color;
import java.awt.Component;
import java.awt.Point;

import sim.CentralPanel;
import sim.SimException;
import sim.Wrapper;
import sim.WrapperPainted;

/**
 *  Superclass for both horizontal and vertical wires.  Wire always consists
 *  of exactly two ends, each editing it in a different way.  Wire is also a
 *  unit and thus it's size and width are measured in grid cells.
 */
public abstract class Wire extends WrapperPainted {

  public static final int VERTICAL_ORIENTATION = 0;
  public static final int HORIZONTAL_ORIENTATION = 1;
  /**
   * Pixel thickness across the wire; with the 3-pixel shift in setGridLocation it covers 3 pixels
   * on each side of the grid line plus the line itself.
   */
  public static final int THICKNESS = 7;
  /**
   * Derived by setGridSize from which grid dimension is zero, never assigned anywhere else.
   */
  protected int orientation;

  /**
   * A new wire starts horizontal and one cell long, since a nonzero width selects horizontal
   * orientation.
   */
  public void initializeGridSize() {
    setGridSize(1, 0);
  }

  public void setGridLocation(int noX, int noY) {
    gridLocation.x = noX;
    gridLocation.y = noY;
    // The 3-pixel shift across the wire centres the THICKNESS-wide strip on the grid line; for
    // example, with a gap of 10 a vertical wire at (4, 2) is placed at pixel (37, 20).
    int noMove = 3;
    int currentGridGap = CentralPanel.ACTIVE_GRID.getCurrentGridGap();
    if (orientation == VERTICAL_ORIENTATION)
      setLocation(noX * currentGridGap - noMove, noY * currentGridGap);
    else
      setLocation(noX * currentGridGap, noY * currentGridGap - noMove);
  }

  /**
   * Orientation depends only on noX: zero makes the wire vertical and any other width horizontal,
   * so callers pass 0 for the unused dimension.
   */
  public void setGridSize(int noX, int noY) {
    gridSize.width = noX;
    gridSize.height = noY;
    if (noX == 0) {
      orientation = VERTICAL_ORIENTATION;
    }
    else {
      orientation = HORIZONTAL_ORIENTATION;
    }
    // Length in pixels is the cell count times the current gap, while the cross dimension stays
    // THICKNESS.
    int currentGridGap = CentralPanel.ACTIVE_GRID.getCurrentGridGap();
    if (orientation == VERTICAL_ORIENTATION)
      setSize(THICKNESS, currentGridGap * gridSize.height);
    else
      setSize(currentGridGap * gridSize.width, THICKNESS);
    // Pixel placement is recomputed because the direction of the 3-pixel shift depends on the
    // orientation just chosen.
    setGridLocation(getGridLocation());
  }

  public boolean isVertical() {
    return orientation == VERTICAL_ORIENTATION;
  }

  public boolean isHorizontal() {
    return orientation == HORIZONTAL_ORIENTATION;
  }

  /**
   * Junction at the left or top end; null until a drop or split attaches one, and cleared again by
   * checkAfterSelected.
   */
  private Junction start = null;
  private Junction end = null;
  /**
   * Node count carried by the wire; canDrop requires junctions on its cells to match it, and it is
   * saved and loaded as the only specific parameter.
   */
  private int numberOfNodes;

  public int getNumberOfNodes() {
    return numberOfNodes;
  }

  protected void setNumberOfNodes(int numberOfNodes) {
    this.numberOfNodes = numberOfNodes;
  }

  public Junction getStart() {
    return start;
  }

  public Junction getEnd() {
    return end;
  }

  /**
   *  Sets the start of the wire.
   *
   *@param  newStart  Sets the start to newStart.
   */
  private void setStart(Junction newStart) {
    start = newStart;
  }

  /**
   *  Sets the end of the wire.
   *
   *@param  newEnd  Sets the end to newEnd.
   */
  private void setEnd(Junction newEnd) {
    end = newEnd;
  }

  /**
   *  Breaks wire at newJunction.
   *
   *@param  newJunction  Breaks wire in this junction.
   */
  public void breakAt(Junction newJunction) {
    // Only a wire with both ends attached is split. The new wire runs from the junction to the old
    // end, and this wire keeps the part from its start to the junction. For example, a horizontal
    // wire at x=2 of width 6 broken at x=5 gives the new wire width 6+2-5=3 and leaves this one
    // width 3.
    if (end != null && start != null) {
      Point location2 = newJunction.getGridLocation();
      // createWrapper supplies the wire of the same kind that becomes the second half, and it is
      // given this wire's node count.
      Wire newWire = (Wire) createWrapper();
      newWire.setNumberOfNodes(getNumberOfNodes());
      newWire.setGridLocation(location2);
      if (isHorizontal()) {
        newWire.setGridSize(getGridSize().width + getGridLocation().x - location2.x, 0);
        // This wire shrinks only after the new wire's size is set, because the remaining width is
        // derived from it.
        setGridSize(getGridSize().width - newWire.getGridSize().width, 0);
        // Links are rewired on both sides: the junction gets this wire on its left and the new one
        // on its right, and the old end junction now sees the new wire on its left.
        newJunction.setWireOnRight(newWire);
        newWire.setStart(newJunction);
        newWire.setEnd(end);
        end.setWireOnLeft(newWire);
        newJunction.setWireOnLeft(this);
        end = newJunction;
      }
      else {
        newWire.setGridSize(0, getGridSize().height + getGridLocation().y - location2.y);
        setGridSize(0, getGridSize().height - newWire.getGridSize().height);
        newJunction.setWireBelow(newWire);
        newWire.setStart(newJunction);
        newWire.setEnd(end);
        end.setWireAbove(newWire);
        newJunction.setWireAbove(this);
        end = newJunction;
      }
      // The new wire is added to the grid only after its links are in place.
      CentralPanel.ACTIVE_GRID.addModule(newWire);
    }
  }

  /**
   * Appends the given wire's length and takes over its end junction, which assumes that wire
   * starts where this one ends; the absorbed wire is then removed from the grid. Nothing happens
   * unless this wire has both ends.
   */
  public void mergeWith(Wire wire) {
    if (end != null && start != null) {
      if (isHorizontal()) {
        setGridSize(getGridSize().width + wire.getGridSize().width, 0);
        Junction newEnd = wire.getEnd();
        newEnd.setWireOnLeft(this);
        setEnd(newEnd);
        CentralPanel.ACTIVE_GRID.removeModule(wire, false);
      }
      else {
        setGridSize(0, getGridSize().height + wire.getGridSize().height);
        Junction newEnd = wire.getEnd();
        newEnd.setWireAbove(this);
        setEnd(newEnd);
        CentralPanel.ACTIVE_GRID.removeModule(wire, false);
      }
    }
  }

  /**
   *  If selected, this method disconects wire from its start and end junctions.
   */
  public void selected() {
    // Both junctions drop their link to this wire while it is selected; start and end must still
    // be set here, because checkAfterSelected is what clears them.
    if (isHorizontal()) {
      start.resetWireOnRight();
      end.resetWireOnLeft();
    }
    else {
      start.resetWireBelow();
      end.resetWireAbove();
    }
    changeColor(Color.green);
  }

  /**
   * Each end junction is checked only if it is still on the grid; both references are then cleared
   * so a later drop attaches junctions afresh.
   */
  public void checkAfterSelected() {
    if (CentralPanel.ACTIVE_GRID.isAncestorOf(start))
      start.check();
    start = null;
    if (CentralPanel.ACTIVE_GRID.isAncestorOf(end))
      end.check();
    end = null;
  }

  /**
   *  Checks whether will be possible to put wire at grid location with a given size. It returns false
   *  if a junction could not be dropped at either end of the wire or if the wire would cross a
   *  junction with a different number of nodes.
   *
   *@return    The canDrop value
   */
  public boolean canDrop() {
    // Both end cells must accept a junction with this wire's node count, and any junction on an
    // interior cell must have the same count; each loop stops at the first failure. A wire one
    // cell long has no interior cells, so only its ends are tested.
    boolean result = true;
    if (isHorizontal()) {
      result = Wrapper.canDropJuncion(gridLocation, numberOfNodes);
      if (result) {
        result = Wrapper.canDropJuncion(gridLocation.x + gridSize.width, gridLocation.y, numberOfNodes);
      }
      for (int i = 1; i < gridSize.width && result; i++) {
        Component test = CentralPanel.ACTIVE_GRID.getComponentAt(CentralPanel.ACTIVE_GRID.convertToNormal(gridLocation.x + i, gridLocation.y));
        if (test instanceof Junction)
          result = ((Junction) test).getNumberOfNodes() == numberOfNodes;
      }
    }
    else {
      result = Wrapper.canDropJuncion(gridLocation, numberOfNodes);
      if (result) {
        result = Wrapper.canDropJuncion(gridLocation.x, gridLocation.y + gridSize.height, numberOfNodes);
      }
      for (int i = 1; i < gridSize.height && result; i++) {
        Component test = CentralPanel.ACTIVE_GRID.getComponentAt(CentralPanel.ACTIVE_GRID.convertToNormal(gridLocation.x, gridLocation.y + i));
        if (test instanceof Junction)
          result = ((Junction) test).getNumberOfNodes() == numberOfNodes;
      }
    }
    return result;
  }

  /**
   *  Colors wire in black and then proceedes either to dropedHorizontal() or
   *  dropedVertical.
   */
  public void droped() {
    // Black marks the wire as placed, replacing the green set in selected.
    changeColor(Color.black);
    if (isHorizontal()) { 
      dropedHorizontal();
    }
    else 
      dropedVertical();
  }

  /**
   * Samples the grid half a gap to each side of the point. The same wire at both samples means the
   * point lies inside that horizontal wire rather than at its end; otherwise null is returned.
   */
  public static Wire getOverlapedHorizontalWire(Point testLocation) {
    Point location = CentralPanel.ACTIVE_GRID.convertToNormal(testLocation);
    Point locationR = CentralPanel.ACTIVE_GRID.convertToNormal(testLocation);
    locationR.x += CentralPanel.ACTIVE_GRID.getCurrentGridGap() / 2;
    location.x -= CentralPanel.ACTIVE_GRID.getCurrentGridGap() / 2;
    Wrapper first = (Wrapper) CentralPanel.ACTIVE_GRID.getComponentAt(location);
    Wrapper second = (Wrapper) CentralPanel.ACTIVE_GRID.getComponentAt(locationR);
    Wire result = null;
    if (first instanceof Wire && first == second)
      result = (Wire) first;
    return result;
  }

  /**
   * Samples half a gap before the start and half a gap past the end of this wire; finding one wire
   * at both means this wire lies entirely on top of it.
   */
  private boolean isOverlapedByHorizontalWire() {
    Point location = CentralPanel.ACTIVE_GRID.convertToNormal(getGridLocation());
    location.x = location.x + getSize().width + CentralPanel.ACTIVE_GRID.getCurrentGridGap() / 2;

    Point locationL = CentralPanel.ACTIVE_GRID.convertToNormal(getGridLocation());
    locationL.x -= CentralPanel.ACTIVE_GRID.getCurrentGridGap() / 2;
    Wrapper first = (Wrapper) CentralPanel.ACTIVE_GRID.getComponentAt(location);
    Wrapper second = (Wrapper) CentralPanel.ACTIVE_GRID.getComponentAt(locationL);
    return (first instanceof Wire && first == second);
  }

  /**
   * Vertical counterpart of getOverlapedHorizontalWire, sampling half a gap above and below the
   * point.
   */
  public static Wire getOverlapedVerticalWire(Point testLocation) {
    Point location = CentralPanel.ACTIVE_GRID.convertToNormal(testLocation);
    Point locationD = CentralPanel.ACTIVE_GRID.convertToNormal(testLocation);
    locationD.y += CentralPanel.ACTIVE_GRID.getCurrentGridGap() / 2;
    location.y -= CentralPanel.ACTIVE_GRID.getCurrentGridGap() / 2;
    Wrapper first = (Wrapper) CentralPanel.ACTIVE_GRID.getComponentAt(location);
    Wrapper second = (Wrapper) CentralPanel.ACTIVE_GRID.getComponentAt(locationD);
    Wire result = null;
    if (first instanceof Wire && first == second)
      result = (Wire) first;
    return result;
  }

  /**
   * Vertical counterpart of isOverlapedByHorizontalWire, sampling half a gap above the top and
   * below the bottom of this wire.
   */
  private boolean isOverlapedByVerticalWire() {
    Point locationU = CentralPanel.ACTIVE_GRID.convertToNormal(getGridLocation());
    locationU.y -= CentralPanel.ACTIVE_GRID.getCurrentGridGap() / 2;

    Point locationD = CentralPanel.ACTIVE_GRID.convertToNormal(getGridLocation());
    locationD.y = locationD.y + getSize().height + CentralPanel.ACTIVE_GRID.getCurrentGridGap() / 2;
    Wrapper first = (Wrapper) CentralPanel.ACTIVE_GRID.getComponentAt(locationU);
    Wrapper second = (Wrapper) CentralPanel.ACTIVE_GRID.getComponentAt(locationD);
    return (first instanceof Wire && first == second);
  }

  /**
   *  Makes sure that wire if droped on a figure in GridPanel occupies free space
   *  only. Do it recursively for the part of the wire until
   *  the end.  Calls itself.
   */
  private void dropedHorizontal() {
    boolean deleted = false;
    boolean quit = false;
    // The local end is the grid x of the far end and shadows the end field, which is reached as
    // this.end.
    int end = getGridLocation().x + getGridSize().width;
    // A wire that lies entirely inside another horizontal wire is removed and no cells are
    // scanned.
    if (isOverlapedByHorizontalWire()) {
      deleted = true;
      quit = true;
    }
    Wrapper test = (Wrapper) CentralPanel.ACTIVE_GRID.getComponentAt(CentralPanel.ACTIVE_GRID.convertToNormal(getGridLocation()));
    if (test instanceof Junction) {
      Junction junction = ((Junction) test);
      // A junction at the start cell is adopted only if its right side is free; otherwise this
      // wire overlaps the wire that already leaves it.
      if (!junction.wireOnRight()) {
        start = junction;
        start.setWireOnRight(this);
      }
      else {
        quit = true;
        Wire wireOnRight = junction.getWireOnRight();
        // If that wire is at least as long, this one is fully covered and deleted. Otherwise this
        // wire is trimmed to begin where that wire ends and dropped again; for example, width 6
        // over an existing width 2 becomes width 4 starting two cells later.
        if (getGridSize().width <= wireOnRight.getGridSize().width)
          deleted = true;
        else {
          CentralPanel.ACTIVE_GRID.eraseComponent(this);
          setGridLocation(wireOnRight.getGridLocation().x + wireOnRight.getGridSize().width, getGridLocation().y);
          setGridSize(getGridSize().width - wireOnRight.getGridSize().width, 0);
          CentralPanel.ACTIVE_GRID.paintComponent(this);
          dropedHorizontal();
        }
      }
    }
    // Scans the cells after the start up to and including the far end, stopping at the first
    // junction found.
    for (int i = getGridLocation().x + 1; i <= end && !quit; i++) {
      Wrapper otherTest = (Wrapper) CentralPanel.ACTIVE_GRID.getComponentAt(CentralPanel.ACTIVE_GRID.convertToNormal(i, getGridLocation().y));
      if (otherTest instanceof Junction) {
        quit = true;
        Junction otherJunction = ((Junction) otherTest);
        // A junction with a free left side becomes the end. If it lies before the far end, this
        // wire is cut there and the remainder becomes a new wire that is dropped recursively; for
        // example, a wire from 2 to 8 meeting a junction at 5 keeps 2 to 5 and creates a wire from
        // 5 to 8.
        if (!otherJunction.wireOnLeft()) {
          this.end = otherJunction;
          this.end.setWireOnLeft(this);
          if (i != end) {
            setGridSize(i - getGridLocation().x, 0);
            Wire rest = (Wire) createWrapper();
            rest.setNumberOfNodes(getNumberOfNodes());
            rest.setGridLocation(i, getGridLocation().y);
            rest.setGridSize(end - i, 0);
            CentralPanel.ACTIVE_GRID.addModule(rest);
            rest.dropedHorizontal();
          }
        }
        else {
          // A junction whose left side is already taken means the cells before it are wired, so
          // this wire is moved to start at that junction and dropped again, or deleted if the
          // junction sits at the far end.
          if (i != end) {
            CentralPanel.ACTIVE_GRID.eraseComponent(this);
            setGridSize(getGridSize().width - i + getGridLocation().x, 0);
            setGridLocation(i, getGridLocation().y);
            CentralPanel.ACTIVE_GRID.paintComponent(this);
            dropedHorizontal();
          }
          else deleted = true;
        }
      }
    }
    // Removal waits until here, so the branches above only record the decision.
    if (deleted) {
      CentralPanel.ACTIVE_GRID.removeModule(this);
    }
    else if (CentralPanel.ACTIVE_GRID.isAncestorOf(this)) {
      // A missing end gets a new junction, and any vertical wire passing through that cell is
      // split at it so the crossing becomes a connection.
      if (start == null) {
        start = new Junction(getNumberOfNodes());
        start.setWireOnRight(this);
        start.setGridLocation(getGridLocation());
        CentralPanel.ACTIVE_GRID.addModule(start, false);
        Wire testedWire = getOverlapedVerticalWire(getGridLocation());
        if (testedWire != null)
          testedWire.breakAt(start);
      }
      Point endLocation = new Point(end, getGridLocation().y);
      if (this.end == null) {
        this.end = new Junction(getNumberOfNodes());
        this.end.setWireOnLeft(this);
        this.end.setGridLocation(endLocation);
        CentralPanel.ACTIVE_GRID.addModule(this.end, false);
        Wire testedWire = getOverlapedVerticalWire(endLocation);
        if (testedWire != null)
          testedWire.breakAt(this.end);
      }
      // Both junctions are checked last, after all links and splits are made.
      this.end.check();
      start.check();
    }
  }

  /**
   *  Makes sure that wire if droped on a figure in GridPanel occupies free space
   *  only. Do it recursively for the part of the wire left until
   *  the end.  Calls itself.
   */
  private void dropedVertical() {
    boolean deleted = false;
    boolean quit = false;
    // Mirrors dropedHorizontal along y: the start links through a junction's wire below, the end
    // through its wire above, and the local end is the bottom grid y.
    int end = getGridLocation().y + getGridSize().height;
    if (isOverlapedByVerticalWire()) {
      deleted = true;
      quit = true;
    }
    Wrapper test = (Wrapper) CentralPanel.ACTIVE_GRID.getComponentAt(CentralPanel.ACTIVE_GRID.convertToNormal(getGridLocation()));
    if (test instanceof Junction) {
      Junction junction = ((Junction) test);
      if (!junction.wireBelow()) {
        start = junction;
        start.setWireBelow(this);
      }
      else {
        quit = true;
        Wire wireBelow = junction.getWireBelow();
        if (getGridSize().height <= wireBelow.getGridSize().height)
          deleted = true;
        else {
          CentralPanel.ACTIVE_GRID.eraseComponent(this);
          setGridLocation(getGridLocation().x, wireBelow.getGridLocation().y + wireBelow.getGridSize().height);
          setGridSize(0, getGridSize().height - wireBelow.getGridSize().height);
          CentralPanel.ACTIVE_GRID.paintComponent(this);
          dropedVertical();
        }
      }
    }
    for (int i = getGridLocation().y + 1; i <= end && !quit; i++) {
      Wrapper otherTest = (Wrapper) CentralPanel.ACTIVE_GRID.getComponentAt(CentralPanel.ACTIVE_GRID.convertToNormal(getGridLocation().x, i));
      if (otherTest instanceof Junction) {
        quit = true;
        Junction otherJunction = ((Junction) otherTest);
        if (!otherJunction.wireAbove()) {
          this.end = otherJunction;
          this.end.setWireAbove(this);
          if (i != end) {
            setGridSize(0, i - getGridLocation().y);
            Wire rest = (Wire) createWrapper();
            rest.setNumberOfNodes(getNumberOfNodes());
            rest.setGridLocation(getGridLocation().x, i);
            rest.setGridSize(0, end - i);
            CentralPanel.ACTIVE_GRID.addModule(rest);
            rest.dropedVertical();
          }
        }
        else {
          if (i != end) {
            CentralPanel.ACTIVE_GRID.eraseComponent(this);
            setGridSize(0, getGridSize().height - i + getGridLocation().y);
            setGridLocation(getGridLocation().x, i);
            CentralPanel.ACTIVE_GRID.paintComponent(this);
            dropedVertical();
          }
          else deleted = true;
        }
      }
    }
    if (deleted) {
      CentralPanel.ACTIVE_GRID.removeModule(this);
    }
    else if (CentralPanel.ACTIVE_GRID.isAncestorOf(this)) {
      // As in dropedHorizontal, a wire removed during recursion gets no new junctions, and
      // horizontal wires crossing a new junction are broken there.
      if (start == null) {
        start = new Junction(getNumberOfNodes());
        start.setWireBelow(this);
        start.setGridLocation(getGridLocation());
        CentralPanel.ACTIVE_GRID.addModule(start, false);
        Wire testedWire = getOverlapedHorizontalWire(getGridLocation());
        if (testedWire != null)
        testedWire.breakAt(start);
      }
      Point endLocation = new Point(getGridLocation().x, end);
      if (this.end == null) {
        this.end = new Junction(getNumberOfNodes());
        this.end.setWireAbove(this);
        this.end.setGridLocation(endLocation);
        CentralPanel.ACTIVE_GRID.addModule(this.end, false);
        Wire testedWire = getOverlapedHorizontalWire(endLocation);
        if (testedWire!=null)
        testedWire.breakAt(this.end);
      }
      this.end.check();
      start.check();
    }
  }

  /**
   * These hooks are called by WireList.respond for an undefined, true or false signal before it
   * repaints the wire; reset is called by WireList.reset.
   */
  public abstract void respondToUndefined();

  public abstract void respondToTrue();

  public abstract void respondToFalse();

  public abstract void reset();

  /**
   *  Returns number of nodes of this wire followed by the separator.
   *
   *@return    The specificParameters value
   */
  public String getSpecificParameters() {
    // Written as the node count followed by SEPARATOR, which loadWrapper reads back as its single
    // value.
    return Integer.toString(numberOfNodes) + SEPARATOR;
  }

  /**
   *  Extracts number of nodes from loadedData[0].
   *
   *@param  loadedData             loadedData[0].
   *@exception  SimException  Thrown if there is incorrect parameter type or number.
   */
  public void loadWrapper(String[] loadedData) throws SimException {
    // Exactly one value is accepted. A non-numeric value raises a SimException about its type, and
    // any other count raises one about the number of parameters.
    if (loadedData.length == getNumberOfSpecificParameters()) {
      try {
        setNumberOfNodes(Integer.valueOf(loadedData[0]).intValue());
      }
      catch (NumberFormatException e) {
        throw (new SimException("incorrect parameter type"));
      }
    }
    else
      throw (new SimException("incorrect number of parameters"));
  }

  /**
   *  Wire has 1 specific parameter in number of nodes.
   *
   *@return    The numberOfSpecificParameters value
   */
  public int getNumberOfSpecificParameters() {
    return 1;
  }

}
