/*
 * Hosts the circuit's wrappers on a square-celled drawing surface and converts between grid cells
 * and pixels through a gap that scales with the zoom percentage. Children are kept grouped by
 * kind: junctions first, then wires, splitters and other modules, and finally non-module items
 * such as the background. Four counters record the group boundaries that insertion indexes and
 * loops rely on. Zoom and grid-size changes resize the container, rebuild the buffers and repaint,
 * rolling back on failure; getParameters and loadGrid write and read the same nine settings.
 */
package sim;

import gjt.BulletinLayout;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.ScrollPane;

import sim.lib.wires.Junction;
import sim.lib.wires.SplitterModule;
import sim.lib.wires.Wire;
import sim.util.BufferedContainer;

/**
 * A grid is the component where components of the circuit are placed. 
 *
 * @see		ScrollCanvas
 * @see     Wrapper
 */
public class Grid extends BufferedContainer {
	
	public  static final int SIZE = 16;
	public  static final Dimension INITIAL_SIZE = new Dimension(50, 50);
	
	private int zoom;
	private Dimension gridSize;
	private GridBackground back;
	private ScrollCanvas scroller;
	private int wires, components, junctions, splitters;
	
	public Grid(ScrollCanvas scroller, String title) {
		super();
		zoom = 100;
		gridSize = new Dimension(INITIAL_SIZE);
		this.setLayout(new BulletinLayout());
		this.setSize(getCurrentSize());
		// Constructing a grid makes it the active one at once.
		CentralPanel.ACTIVE_GRID = this;
		back = new GridBackground();
		this.scroller = scroller;
		wires = 0;
		components = 0;
		junctions = 0;
		splitters = 0;
		setName(title);
	}
	
	public ScrollPane getScroller() {
		return scroller;
	}
	
	public GridBackground getGridBackground() {
		return back;
	}
	
	public void addModule(Wrapper temp) {
		addModule(temp, true);
	}

	/**
	 * Each kind is inserted at the front of its group. Example: with 2 junctions, 3 wires and 1
	 * splitter, a new wire goes to index 2 and any other module to index 6; the counters must stay
	 * exact here and in the remove methods, or these indexes drift.
	 */
	public void addModuleAndPaint(Wrapper temp, boolean performEarlyPaint) {
		if (temp instanceof Junction) {
			super.add(temp, 0);
			junctions++;
		} else if (temp instanceof Wire) {
			super.add(temp, junctions);
			wires++;
		} else if (temp instanceof SplitterModule) {
			super.add(temp, wires + junctions);
			splitters++;
		} else {
			super.add(temp,  wires + junctions + splitters);
			components++;
		}
		paintComponent(temp, performEarlyPaint);
	}

	public void addModule(Wrapper temp, boolean isPainted) {
		if (temp instanceof Junction) {
			super.add(temp, 0);
			junctions++;
		} else if (temp instanceof Wire) {
			super.add(temp, junctions);
			wires++;
		} else if (temp instanceof SplitterModule) {
			super.add(temp, wires + junctions);
			splitters++;			
		} else {
			super.add(temp,  wires + junctions + splitters);
			components++;
		}
		if (isPainted) paintComponent(temp);
	}
	
	/**
	 * Non-modules go after every module and are not counted, so each one added lands ahead of
	 * earlier non-modules, including the background added in addNotify.
	 */
	public void addNonModule(Wrapper temp, boolean performEarlyPaint) {
		super.add(temp,  wires + components + junctions + splitters);
		if (performEarlyPaint) paintComponent(temp);
	}

	public void addNonModule(Wrapper temp) {
		addNonModule(temp, true);
	}

	public int getNumberOfWires() {
		return wires;
	}

	public int getNumberOfComponents() {
		return components;
	}

	public int getNumberOfJunctions() {
		return junctions;
	}

	public int getNumberOfSplitters() {
		return splitters;
	}

	/**
	 * The counter to decrement is chosen by the same type tests as in the add methods, so a
	 * wrapper must be removed as the kind it was added as.
	 */
	public void removeModuleAndPaint(Wrapper temp, boolean performEarlyErase) {
		if (temp instanceof Junction) {
			junctions--;
		} else if (temp instanceof Wire) {
			wires--;
		} else if (temp instanceof SplitterModule) {
			splitters--;
		} else {
			components--;
		}
		super.remove(temp);
		eraseComponent(temp, performEarlyErase);
	}

	public void removeModule(Wrapper temp, boolean performEarlyErase) {
		if (temp instanceof Junction) {
			junctions--;
		} else if (temp instanceof Wire) {
			wires--;
		} else if (temp instanceof SplitterModule) {
			splitters--;
		} else {
			components--;
		}
		super.remove(temp);
		if (performEarlyErase) eraseComponent(temp);
	}

	public void removeModule(Wrapper temp) {
		removeModule(temp, true);
	}

	public void removeNonModule(Wrapper temp) {
		eraseComponent(temp);
		super.remove(temp);
	}

	public Dimension getCurrentSize() {
		int gap = getCurrentGridGap();
		return new Dimension(gridSize.width * gap, gridSize.height * gap);
	}

	public Dimension getGridSize() {
		return gridSize;
	}

	/**
	 * Uses integer division: zoom 75 gives 12 pixels per cell, and zoom 110 gives 17 because
	 * 1760/100 truncates. The initial 50 by 50 grid is 800 by 800 pixels at zoom 100.
	 */
	public int getCurrentGridGap() {
		return (SIZE * zoom) / 100;
	}

	/**
	 * The old bounds are captured before the move, so one blit of their union with the new bounds
	 * clears the old spot and shows the new one; an unchanged position does nothing.
	 */
	public void moveToFree(Wrapper module, Point pos) {
		if (module.getGridLocation().x != pos.x || module.getGridLocation().y != pos.y) {
			Rectangle dirty = module.getBounds();
			super.eraseComponent(module, false);
			module.setGridLocation(pos);
			super.paintComponent(module, false);
			blitWorkplaceToScreen(dirty.union(module.getBounds()));
		}
	}

	public void addNotify() {
		super.addNotify();
		addNonModule(back);
	}
	
	/**
	 * Truncating division maps any pixel inside a cell to that cell; for example, pixel 40 at gap
	 * 16 gives cell 2.
	 */
	public Point convertToGrid(int x, int y) {
		x /= getCurrentGridGap();
		y /= getCurrentGridGap();
		return new Point(x, y);	
	}

	public Point convertToGrid(Point p1) {
		return convertToGrid(p1.x, p1.y);
	}

	public Point convertToNormal(int x, int y) {
		x *= getCurrentGridGap();
		y *= getCurrentGridGap();
		return new Point(x, y);	
	}

	public Point convertToNormal(Point p1) {
		return convertToNormal(p1.x, p1.y);
	}
	
	public void blitWorkplaceToScreen(Rectangle regionToUpdate) {
		buffers.blitWorkplaceToScreen(regionToUpdate);
	}

	public void paintAll() {
		eraseComponent(back);
	}

	public int getZoom() {
		return zoom;
	}

	/**
	 * Only the first count children, the modules, are placed again and scaled; the background is
	 * handled separately. Any Throwable, such as a failed buffer allocation, restores the old zoom
	 * and size and is reported as a SimException.
	 */
	public void changeZoom(int newZoom) throws SimException {
		if (newZoom != zoom) {
			int previous = zoom;
			try {
				zoom = newZoom;
				setSize(getCurrentSize());
				updateBuffers();
				int count = junctions + wires + components + splitters;
				for (int i = 0; i < count; i++) {
					Wrapper comp = (Wrapper)getComponent(i);
					comp.setGridLocation(comp.getGridLocation());
					comp.setGridSize(comp.getGridSize());
					comp.scale();
				}
				back.setGridSize(getGridSize());
				back.scale();
				paintComponent(back, false);
				eraseComponent(back, false);
				scroller.validate();
				ModuleButton temp = WestPanel.MODE_CONTROL.getCurrentActive();
				// When a placement tool rather than the editor is active, changeStructure is
				// called again with that button after the zoom change.
				if (temp != WestPanel.MODE_CONTROL.getEditButton()) WestPanel.MODE_CONTROL.changeStructure(temp);
				scroller.realUpdate();
				System.gc();
			} catch (Throwable e) {
				zoom = previous;
				setSize(getCurrentSize());
				throw new SimException("fail to allocate memory for screen buffering");
			}
		}
	}

	public void changeGridVisibility(boolean hide) {
		back.setHide(hide);
		paintComponent(back);
		eraseComponent(back);
	}

	/**
	 * gridSize is changed in place before the check, so the candidate size is in effect while
	 * canDrop runs; junctions are skipped because the loop starts at their count. A failed check
	 * or a failed buffer allocation restores the previous size before throwing.
	 */
	public void changeGridSize(int newWidth, int newHeight) throws SimException {
		int previousWidth = gridSize.width;
		int previousHeight = gridSize.height;
		gridSize.width = newWidth;
		gridSize.height = newHeight;
		boolean valid = true;
		int count = junctions + wires + components + splitters;
		for (int i = junctions; i < count && valid; i++) {
			Wrapper comp = (Wrapper)getComponent(i);
			if (!comp.canDrop()) valid = false;
		}
		if (valid) {
			try {
				back.setGridSize(newWidth, newHeight);
				setSize(getCurrentSize());
				updateBuffers();
				paintComponent(back);
				eraseComponent(back);
				scroller.validate();
				scroller.realUpdate();
			} catch (Throwable e) {
				gridSize.width = previousWidth;
				gridSize.height = previousHeight;
				back.setGridSize(previousWidth, previousHeight);
				setSize(getCurrentSize());
				throw new SimException("fail to allocate memory for screen buffering");
			}
		} else {
			gridSize.width = previousWidth;
			gridSize.height = previousHeight;
			throw new SimException("some components will be out of specified bounds");
		}
	}
	
	public boolean isModified() {
		return false;
	}
	
	/**
	 * Writes nine fields, each followed by SEPARATOR, in the order loadGrid reads them: width,
	 * height, zoom, hidden flag, step size, speed, show-flow flag, and the one and zero colour
	 * names.
	 */
	public String getParameters() {
		String retVal = Integer.toString(gridSize.width) + Wrapper.SEPARATOR + Integer.toString(gridSize.height) + Wrapper.SEPARATOR;
		retVal += Integer.toString(zoom) + Wrapper.SEPARATOR;
		retVal += Boolean.toString(back.isHidden()) + Wrapper.SEPARATOR;
		retVal += Double.toString(SimulationProperties.STEP_SIZE) + Wrapper.SEPARATOR;
		retVal += Long.toString(SimulationProperties.SPEED) + Wrapper.SEPARATOR;
		retVal += Boolean.toString(SimulationProperties.SHOW_FLOW) + Wrapper.SEPARATOR;
		retVal += SimulationProperties.getColorName(SimulationProperties.ONE_COLOR) + Wrapper.SEPARATOR;
		retVal += SimulationProperties.getColorName(SimulationProperties.ZERO_COLOR) + Wrapper.SEPARATOR;
		return retVal;
	}
	
	public int getNumberOfParameters() {
		return 9;
	}
	
	public void loadGrid(String[] parameters) throws SimException {
		if (parameters.length == 9) {
			try {
				changeGridSize(Integer.valueOf(parameters[0]).intValue(), Integer.valueOf(parameters[1]).intValue());
				// Zoom goes through the shortcut as text with a percent sign, and the stored
				// hidden flag is inverted into visibility. Boolean.valueOf yields false for any
				// text other than true (ignoring case), so only the numeric fields raise
				// NumberFormatException; the grid size is applied before the other fields are
				// parsed.
				NorthPanel.GRID_SHORTCUT.setZoom(parameters[2] + "%");
				NorthPanel.GRID_SHORTCUT.setGridVisibility(!Boolean.valueOf(parameters[3]).booleanValue());
				SimulationProperties.STEP_SIZE = Double.valueOf(parameters[4]).doubleValue();
				SimulationProperties.SPEED = Long.valueOf(parameters[5]).longValue();
				SimulationProperties.SHOW_FLOW = Boolean.valueOf(parameters[6]).booleanValue();
				SimulationProperties.ONE_COLOR = SimulationProperties.getColor(parameters[7]);
				SimulationProperties.ZERO_COLOR = SimulationProperties.getColor(parameters[8]);
			} catch (NumberFormatException e) {
				throw new SimException("incorrect parameter type");
			}
		} else {
			throw new SimException("incorrect number of parameters");
		}
	}
}
