/*
 * A circuit-editor component that taps the inclusive bit range start..end out of a fat bus of
 * busSize bits, with one single-bit pin per tapped bit. setParameters sizes the nodes array and
 * the grid footprint, and the drop methods then place the bus junction and the thin junctions at
 * offsets that depend on orientation. The canDrop methods test those same cells, and the paint
 * methods draw matching geometry. respondToChanges and restoreOriginalProperties keep an undo
 * snapshot that is flagged by a nonzero oldBusSize. mergeNodes joins each bus bit's node with its
 * thin pin's node.
 */
package sim.lib.wires;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;

import sim.CentralPanel;
import sim.GuiFileLink;
import sim.RotatableFlippableWrapperPainted;
import sim.SimException;
import sim.Wrapper;
import sim.engine.Node;
import sim.engine.NodeList;

public class Fat2AnyThinSplitter extends RotatableFlippableWrapperPainted implements SplitterModule {
	/**
	 * Loaded once and shared by every instance; getIcon returns it.
	 */
	private static Image ICON = GuiFileLink.getImage("sim/lib/wires/HalfSplitterIcon.gif");

	/**
	 * One junction per tapped bit, where index k carries bus bit start + k (see mergeNodes).
	 * setParameters reallocates it empty, so a drop method must run before the entries are used.
	 */
	private Junction[] nodes;
	private Junction bus = null;//junction on the fat bus side of the splitter

	/**
	 * Bit width of the bus junction, passed to setPinAt and canDropJuncion for the bus pin.
	 */
	private int busSize;
	/**
	 * start and end are inclusive bus bit indices: 0 and 3 give four thin pins.
	 */
	private int start;
	private int end;

	//old values of parameters for undo
	private int oldBusSize = 0;
	/**
	 * oldStart and oldEnd only mean something while oldBusSize is nonzero, which marks that a
	 * snapshot exists.
	 */
	private int oldStart;
	private int oldEnd;

	public Fat2AnyThinSplitter() {
		// Defaults to an 8-bit bus tapping bits 0..3, which matches the 3 by 6 size in
		// initializeGridSize.
		setParameters(8, 0, 3);
	}

	//****************************************************
	//*RotatableFlippable methods

	protected void dropedNormal_0() {
		// Thin pins go in column 3 at rows 1..n and the bus sits at column 0 just below them. With
		// four pins they use rows y+1..y+4 and the bus uses y+5. Clearing oldBusSize after
		// placement drops the undo snapshot, so restore has nothing to revert.
		bus = Wrapper.setPinAt(gridLocation.x, gridLocation.y + nodes.length + 1, busSize);
		for (int i = 0; i < nodes.length; i++) {
			nodes[i] = Wrapper.setPinAt(gridLocation.x + 3, gridLocation.y + 1 + i, 1);
		}
		changeColor(Color.black);
		oldBusSize = 0;
	}

	protected void dropedNormal_180() {
		bus = Wrapper.setPinAt(gridLocation.x + 3, gridLocation.y + 1, busSize);
		for (int i = 0; i < nodes.length; i++) {
			// Filling from the end puts nodes[n-1] on the top row (y+2) and nodes[0] on the
			// bottom. This mirrors the 0 layout so that bit start keeps its place relative to the
			// bus, which here is at the top right.
			nodes[nodes.length - 1 - i] = Wrapper.setPinAt(gridLocation.x, gridLocation.y + 2 + i, 1);
		}
		changeColor(Color.black);
		oldBusSize = 0;
	}

	protected void dropedNormal_90() {
		// Horizontal form of the 0 layout: thin pins along row 0 at columns 1..n, and the bus at
		// row 3 in the column after the last pin.
		bus = Wrapper.setPinAt(gridLocation.x + nodes.length + 1, gridLocation.y + 3, busSize);
		for (int i = 0; i < nodes.length; i++) {
			nodes[i] = Wrapper.setPinAt(gridLocation.x + 1 + i, gridLocation.y, 1);
		}
		changeColor(Color.black);
		oldBusSize = 0;
	}

	protected void dropedNormal_270() {
		// Bus at the top left (x+1, y). Thin pins on row 3 are filled in reverse so that nodes[0]
		// ends up at the far right.
		bus = Wrapper.setPinAt(gridLocation.x + 1, gridLocation.y, busSize);
		for (int i = 0; i < nodes.length; i++) {
			nodes[nodes.length - 1 - i] = Wrapper.setPinAt(gridLocation.x + 2 + i, gridLocation.y + 3, 1);
		}
		changeColor(Color.black);
		oldBusSize = 0;
	}

	//*******************************************

	protected void dropedFlipped_0() {
		// Flipped 0: the bus moves to the top left and the thin pins are filled in reverse from
		// row y+2 downward.
		bus = Wrapper.setPinAt(gridLocation.x, gridLocation.y + 1, busSize);
		for (int i = 0; i < nodes.length; i++) {
			nodes[nodes.length - 1 - i] = Wrapper.setPinAt(gridLocation.x + 3, gridLocation.y + 2 + i, 1);
		}
		changeColor(Color.black);
		oldBusSize = 0;
	}

	protected void dropedFlipped_90() {
		bus = Wrapper.setPinAt(gridLocation.x + nodes.length + 1, gridLocation.y, busSize);
		for (int i = 0; i < nodes.length; i++) {
			nodes[i] = Wrapper.setPinAt(gridLocation.x + 1 + i, gridLocation.y + 3, 1);
		}
		changeColor(Color.black);
		oldBusSize = 0;
	}

	protected void dropedFlipped_180() {
		// Flipped 180: the bus is bottom right, below the thin pins, which run in order down
		// column 0 from row y+1.
		bus = Wrapper.setPinAt(gridLocation.x + 3, gridLocation.y + nodes.length + 1, busSize);
		for (int i = 0; i < nodes.length; i++) {
			nodes[i] = Wrapper.setPinAt(gridLocation.x, gridLocation.y + 1 + i, 1);
		}
		changeColor(Color.black);
		oldBusSize = 0;
	}

	protected void dropedFlipped_270() {
		// Flipped 270: the bus is at (x+1, y+3) and the thin pins on row 0 are filled in reverse.
		bus = Wrapper.setPinAt(gridLocation.x + 1, gridLocation.y + 3, busSize);
		for (int i = 0; i < nodes.length; i++) {
			nodes[nodes.length - 1 - i] = Wrapper.setPinAt(gridLocation.x + 2 + i, gridLocation.y, 1);
		}
		changeColor(Color.black);
		oldBusSize = 0;
	}

	//*******************************************

	protected boolean canDropNormal_0() {
		// Counts pins from start and end rather than nodes.length. The two agree after
		// setParameters because it sizes the array from the same formula.
		int nodeNumber = end - start + 1;
		boolean droped = true;
		// The bus cell is tested first, and the loop condition stops at the first occupied thin
		// cell. The cells tested here must match those used in dropedNormal_0, or a drop could
		// land on a cell that was never checked.
		droped = droped && Wrapper.canDropJuncion(gridLocation.x, gridLocation.y + nodeNumber + 1, busSize);
		for (int i = 0; i < nodeNumber && droped; i++) {
			droped = droped && Wrapper.canDropJuncion(gridLocation.x + 3, gridLocation.y + 1 + i, 1);
		}

		return droped;
	}

	protected boolean canDropNormal_180() {
		int nodeNumber = end - start + 1;
		boolean droped = true;
		droped = droped && Wrapper.canDropJuncion(gridLocation.x + 3, gridLocation.y + 1, busSize);
		for (int i = 0; i < nodeNumber && droped; i++) {
			droped = droped && Wrapper.canDropJuncion(gridLocation.x, gridLocation.y + 2 + i, 1);
		}
		return droped;
	}

	protected boolean canDropNormal_90() {
		int nodeNumber = end - start + 1;
		boolean droped = true;

		droped = droped && Wrapper.canDropJuncion(gridLocation.x + nodeNumber + 1, gridLocation.y + 3, busSize);
		for (int i = 0; i < nodeNumber && droped; i++) {
			droped = droped && Wrapper.canDropJuncion(gridLocation.x + 1 + i, gridLocation.y, 1);
		}

		return droped;
	}

	protected boolean canDropNormal_270() {
		int nodeNumber = end - start + 1;
		boolean droped = true;
		droped = droped && Wrapper.canDropJuncion(gridLocation.x + 1, gridLocation.y, busSize);
		for (int i = 0; i < nodeNumber && droped; i++) {
			droped = droped && Wrapper.canDropJuncion(gridLocation.x + 2 + i, gridLocation.y + 3, 1);
		}
		return droped;
	}

	//*******************************************

	protected boolean canDropFlipped_0() {
		// The flipped checks read nodes.length. It equals end - start + 1, so they test the same
		// number of cells as the normal checks.
		boolean droped = true;
		droped = droped && Wrapper.canDropJuncion(gridLocation.x, gridLocation.y + 1, busSize);
		for (int i = 0; i < nodes.length && droped; i++) {
			droped = droped && Wrapper.canDropJuncion(gridLocation.x + 3, gridLocation.y + 2 + i, 1);
		}
		return droped;
	}

	protected boolean canDropFlipped_90() {
		boolean droped = true;
		droped = droped && Wrapper.canDropJuncion(gridLocation.x + nodes.length + 1, gridLocation.y, busSize);
		for (int i = 0; i < nodes.length && droped; i++) {
			droped = droped && Wrapper.canDropJuncion(gridLocation.x + 1 + i, gridLocation.y + 3, 1);
		}
		return droped;
	}

	protected boolean canDropFlipped_180() {
		boolean droped = true;
		droped = droped && Wrapper.canDropJuncion(gridLocation.x + 3, gridLocation.y + nodes.length + 1, busSize);
		for (int i = 0; i < nodes.length && droped; i++) {
			droped = droped && Wrapper.canDropJuncion(gridLocation.x, gridLocation.y + 1 + i, 1);
		}
		return droped;
	}

	protected boolean canDropFlipped_270() {
		boolean droped = true;
		droped = droped && Wrapper.canDropJuncion(gridLocation.x + 1, gridLocation.y + 3, busSize);
		for (int i = 0; i < nodes.length && droped; i++) {
			droped = droped && Wrapper.canDropJuncion(gridLocation.x + 2 + i, gridLocation.y, 1);
		}
		return droped;
	}

	//*******************************************
	//*WRAPPER methods

	protected void paintNormal_0(Graphics g) {
		// inc is the pixel size of one grid cell, so every coordinate below is a multiple of it.
		int inc = CentralPanel.ACTIVE_GRID.getCurrentGridGap();
		int x1 = inc + inc;
		int y1 = inc;
		int x2 = inc + inc + inc;
		// y2 is the pixel row of the bus pin. With inc = 10 and four pins it is 50, which matches
		// the bus junction at grid row y+5.
		int y2 = inc + (end - start + 1) * inc;

		//DRAW THE BUS COMPONENT
		g.setColor(brush);
		// Draws a 3-pixel-thick stub centered on y2 from the left edge to x = inc, to show the fat
		// bus.
		g.fillRect(0, y2 - 1, inc, 3);

		//DRAW THE INDEX
		int indent = inc * 9 / 4;
		int fontHeight = inc * 3 / 4;

		g.setFont(new Font(FONT_NAME, Font.PLAIN, fontHeight));
		g.drawString(Integer.toString(start), indent, fontHeight);
		// A single-bit tap (start == end) shows just one label.
		if (start != end) {
			g.drawString(Integer.toString(end), indent, y2);
		}


		//DRAW THE THIN WIRES
		for (int i = 0; i < nodes.length; i++) {
			// Each pass draws the short stub to the thin pin and the diagonal from the bus point
			// (inc, y2) to that pin, then moves down one cell.
			g.drawLine(x1, y1, x2, y1);//line from part
			g.drawLine(inc, y2, x1, y1);//dash from bus
			y1 += inc;
		}
	}

	protected void paintNormal_90(Graphics g) {
		int inc = CentralPanel.ACTIVE_GRID.getCurrentGridGap();
		int x1 = inc;
		int y1 = inc + inc;
		// x2 is the bus pin's pixel column, one cell past the last thin pin.
		int x2 = inc + (end - start + 1) * inc;

		//DRAW THE BUS COMPONENT
		g.setColor(brush);
		g.fillRect(x2 - 1, y1, 3, inc);

		//DRAW THE INDEX
		int indent = inc * 3 / 4;
		g.setFont(new Font(FONT_NAME, Font.PLAIN, indent));
		g.drawString(Integer.toString(start), inc - indent, indent);
		if (start != end) {
			g.drawString(Integer.toString(end), x2 - indent, indent);
		}

		//DRAW THE THIN WIRES
		for (int i = 0; i < nodes.length; i++) {
			g.drawLine(x1, 0, x1, inc);//line from part
			g.drawLine(x2, y1, x1, inc);//dash from bus
			x1 += inc;
		}
	}

	protected void paintNormal_180(Graphics g) {
		int inc = CentralPanel.ACTIVE_GRID.getCurrentGridGap();
		int x1 = inc + inc;
		int y1 = inc + inc;

		//DRAW THE BUS COMPONENT
		g.setColor(brush);
		g.fillRect(x1, inc - 1, inc, 3);

		//DRAW THE INDEX
		int indent = inc / 4;
		g.setFont(new Font(FONT_NAME, Font.PLAIN, indent * 3));
		// The end label goes at the top here because the 180 drop puts the highest bit on the top
		// row.
		g.drawString(Integer.toString(end), indent, y1 - indent);
		if (start != end) {
			// Placed from the component height, so it follows the bottom pin whatever the bit
			// count.
			g.drawString(Integer.toString(start), indent, getSize().height - indent);
		}

		//DRAW THE THIN WIRES
		for (int i = 0; i < nodes.length; i++) {
			g.drawLine(0, y1, inc, y1);//line from part
			g.drawLine(inc, y1, x1, inc);//dash from bus
			y1 += inc;
		}
	}

	protected void paintNormal_270(Graphics g) {
		int inc = CentralPanel.ACTIVE_GRID.getCurrentGridGap();
		int x1 = inc + inc;
		int y1 = inc + inc;
		int y2 = inc + inc + inc;

		//DRAW THE BUS COMPONENT
		g.setColor(brush);
		g.fillRect(inc - 1, 0, 3, inc);

		//DRAW THE INDEX
		int indent = inc * 3 / 4;
		g.setFont(new Font(FONT_NAME, Font.PLAIN, indent));
		g.drawString(Integer.toString(end), inc + inc - indent, y1 + indent);
		if (start != end) {
			// Placed from the component width, so the start label tracks the far-right pin.
			g.drawString(Integer.toString(start), getSize().width - indent, y1 + indent);
		}

		//DRAW THE THIN WIRES
		for (int i = 0; i < nodes.length; i++) {
			g.drawLine(x1, y1, x1, y2);//line from part
			g.drawLine(x1, y1, inc, inc);//dash from bus
			x1 += inc;
		}
	}

	protected void paintFlipped_0(Graphics g) {
		int inc = CentralPanel.ACTIVE_GRID.getCurrentGridGap();
		int x1 = inc + inc;
		int y1 = inc + inc;
		int x2 = inc + inc + inc;

		//DRAW THE BUS COMPONENT
		g.setColor(brush);
		g.fillRect(0, inc - 1, inc, 3);

		//DRAW THE INDEX
		int indent = inc / 4;
		g.setFont(new Font(FONT_NAME, Font.PLAIN, indent * 3));
		g.drawString(Integer.toString(end), x1 + indent, y1 - indent);
		if (start != end) {
			g.drawString(Integer.toString(start), x1 + indent, getSize().height - indent);
		}

		//DRAW THE THIN WIRES
		for (int i = 0; i < nodes.length; i++) {
			g.drawLine(x1, y1, x2, y1);//line from part
			g.drawLine(inc, inc, x1, y1);//dash from bus
			y1 += inc;
		}
	}

	protected void paintFlipped_90(Graphics g) {
		int inc = CentralPanel.ACTIVE_GRID.getCurrentGridGap();
		int x1 = inc;
		int y1 = inc + inc;
		int x2 = inc + (end - start + 1) * inc;
		int y2 = inc + inc + inc;

		//DRAW THE BUS COMPONENT
		g.setColor(brush);
		g.fillRect(x2 - 1, 0, 3, inc);

		//DRAW THE INDEX
		int indent = inc * 3 / 4;
		g.setFont(new Font(FONT_NAME, Font.PLAIN, indent));
		g.drawString(Integer.toString(start), inc - indent, y1 + indent);
		if (start != end) {
			g.drawString(Integer.toString(end), x2 - indent, y1 + indent);
		}

		//DRAW THE THIN WIRES
		for (int i = 0; i < nodes.length; i++) {
			g.drawLine(x1, y1, x1, y2);//line from part
			g.drawLine(x2, inc, x1, y1);//dash from bus
			x1 += inc;
		}
	}

	protected void paintFlipped_180(Graphics g) {
		int inc = CentralPanel.ACTIVE_GRID.getCurrentGridGap();
		int x1 = inc;
		int y1 = inc;
		int x2 = inc + inc;
		int y2 = inc + (end - start + 1) * inc;

		//DRAW THE BUS COMPONENT
		g.setColor(brush);
		g.fillRect(x2, y2 - 1, inc, 3);

		//DRAW THE INDEX
		int indent = inc / 4;
		g.setFont(new Font(FONT_NAME, Font.PLAIN, indent * 3));
		g.drawString(Integer.toString(start), indent, y1 - indent);
		if (start != end) {
			g.drawString(Integer.toString(end), indent, y2 - indent);
		}

		//DRAW THE THIN WIRES
		for (int i = 0; i < nodes.length; i++) {
			g.drawLine(0, y1, x1, y1);//line from part
			g.drawLine(inc, y1, x2, y2);//dash from bus
			y1 += inc;
		}
	}

	protected void paintFlipped_270(Graphics g) {
		int inc = CentralPanel.ACTIVE_GRID.getCurrentGridGap();
		int x1 = inc + inc;
		int y1 = inc;
		int y2 = inc + inc;

		//DRAW THE BUS COMPONENT
		g.setColor(brush);
		g.fillRect(inc - 1, y2, 3, inc);

		//DRAW THE INDEX
		int indent = inc * 3 / 4;
		g.setFont(new Font(FONT_NAME, Font.PLAIN, indent));
		g.drawString(Integer.toString(end), inc + inc - indent, indent);
		if (start != end) {
			g.drawString(Integer.toString(start), getSize().width - indent, indent);
		}

		//DRAW THE THIN WIRES
		for (int i = 0; i < nodes.length; i++) {
			g.drawLine(x1, 0, x1, y1);//line from part
			g.drawLine(x1, y1, inc, y2);//dash from bus
			x1 += inc;
		}
	}

	protected void adjustToChanges() {
		// At 0 or 180 degrees the part is a vertical strip 3 cells wide. Its length is the pin
		// count plus two cells for the margin and the bus row: bits 0..3 give 3 by 6.
		if (angle % 180 == 0) {
			setGridSize(3, end - start + 3);
		} else {
			setGridSize(end - start + 3, 3);
		}
	}

	public void initializeGridSize() {
		setGridSize(3, 6);
	}

	public Image getIcon() {
		return ICON;
	}

	//SPLITTER methods

	public boolean hasProperties() {
		return true;
	}

	private Fat2AnyThinSplitter getCopy() {
		// Copies only the three parameters. The new part has no location and no placed junctions
		// until it is dropped.
		Fat2AnyThinSplitter splitter = new Fat2AnyThinSplitter();
		splitter.setParameters(busSize, start, end);
		return splitter;
	}

	public Wrapper createWrapper() {
		return getCopy();
	}

	public Wrapper createWrapper(Point location) {
		Wrapper w = getCopy();
		w.setGridLocation(location);
		return w;
	}

	public void loadWrapper(String[] parameters) throws SimException {
		// Expects busSize, start and end in that order, which is the order getSpecificParameters
		// writes.
		if (parameters.length == getNumberOfSpecificParameters()) {
			try {
				setParameters(Integer.valueOf(parameters[0]).intValue(), Integer.valueOf(parameters[1]).intValue(), Integer.valueOf(parameters[2]).intValue());
			} catch (NumberFormatException e) {
				throw new SimException("incorrect parameter type");
			}
		} else {
			throw new SimException("incorrect number of parameters");
		}
	}

	public int getNumberOfSpecificParameters() {
		return 3;
	}

	public String getSpecificParameters() {
		// A separator follows every value, including the last.
		return Integer.toString(busSize) + SEPARATOR + start + SEPARATOR + end + SEPARATOR;
	}

	private void setParameters(int busSize, int start, int end) {
		this.busSize = busSize;
		this.start = start;
		this.end = end;
		// Any previously placed junction references are discarded. Entries stay null until a drop
		// method fills them.
		nodes = new Junction[end - start + 1];
		adjustToChanges();
	}

	public Component getPropertyWindow() {
		return new SplitterProperties(busSize, start, end, true);
	}

	public String getBubbleHelp() {
		return "Partial Wire Splitter";
	}

	public void checkAfterSelected() {

		// Rechecks every thin pin and then the bus pin. It relies on the nodes filled by the last
		// drop.
		int nodeNumber = end - start + 1;
		for (int i = 0; i < nodeNumber; i++) {
			Wrapper.checkPin(nodes[i]);
		}
		Wrapper.checkPin(bus);
	}

	public void selected() {
		int nodeNumber = end - start + 1;
		for (int i = 0; i < nodeNumber; i++) {
			// Lifts all pins off the grid while the part is selected. Green marks the selection,
			// and the drop methods put the pins back and restore black.
			nodes[i].removePin();
		}

		bus.removePin();

		changeColor(Color.green);
	}

	public void restoreOriginalProperties() {
		// A zero oldBusSize means no snapshot exists, so restoring does nothing unless
		// respondToChanges ran since the last drop.
		if (oldBusSize != 0) {
			setParameters(oldBusSize, oldStart, oldEnd);
			oldBusSize = 0;
		}
	}

	public void respondToChanges(Component linkedTo) {
		// Only the first edit after a drop is saved, so several property changes in a row still
		// restore to the pre-edit state.
		if (oldBusSize == 0) {//if no changes have been made before
			oldBusSize = busSize;
			oldStart = start;
			oldEnd = end;
		}

		SplitterProperties p = (SplitterProperties) linkedTo;
		// The part is erased before resizing, because setParameters can change its footprint. It
		// is repainted afterwards at the new size.
		CentralPanel.ACTIVE_GRID.eraseComponent(this);
		setParameters(p.getBusSize(), p.getFrom(), p.getTo());
		CentralPanel.ACTIVE_GRID.paintComponent(this);
	}

	public void mergeNodes(NodeList original) {
		// Pairs bus node i with the single node of thin pin i - start. For start=2 and end=5, bus
		// nodes 2..5 pair with nodes[0..3].
		for (int i = start; i < end + 1; i++) {
			Node main = bus.getNodes().getItemAt(i);
			Node node = nodes[i - start].getNodes().getItemAt(0);
			// Pairs that already share a node are skipped, so repeated merges do nothing more.
			if (main != node) {
				// The thin node is dropped from the global list and the bus node takes over its
				// wires and junctions.
				original.removeItem(node);
				WireList wires = node.getWires();
				for (int j = 0; j < wires.getSize(); j++) {
					main.addWire(wires.getItemAt(j));
				}

				JunctionList junctions = node.getJunctions();
				for (int j = 0; j < junctions.getSize(); j++) {
					main.addJunction(junctions.getItemAt(j));
					NodeList junctionNodes = junctions.getItemAt(j).getNodes();
					// Each junction that listed the thin node now points at the bus node in the
					// same slot.
					int index = junctionNodes.indexOf(node);
					if (index != -1) {
						junctionNodes.changeItem(index, main);
					}
				}
			}
		}
	}
}
