/*
 * Draws and wires a splitter that takes a bus of busSize lines and exposes the inclusive slice
 * start..end as a narrower bus of end - start + 1 lines. For each of four rotations, normal or
 * flipped, a canDrop method checks two pin spots, the matching droped method places the in-bus and
 * out-bus junctions at those same spots, and a paint method draws the shape. When circuits are
 * built, mergeNodes fuses each out-bus node into the in-bus node it slices. Property edits are
 * snapshotted so restoreOriginalProperties can roll them back.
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

public class Fat2FatSplitter
	extends RotatableFlippableWrapperPainted
	implements SplitterModule {

	/**
	 * One icon image is loaded once and shared by every splitter instance.
	 */
	private static Image ICON = GuiFileLink.getImage("sim/lib/wires/Fat2FatSplitterIcon.gif");
	
	/**
	 * Set only by the droped methods, so they are null until the splitter has been placed;
	 * selected, checkAfterSelected and mergeNodes all read them.
	 */
	private Junction outBus, inBus;

	/**
	 * Width of the input bus; the default constructor uses 8.
	 */
	private int busSize;
	/**
	 * Inclusive bounds of the slice taken from the input bus, indexed from zero as mergeNodes
	 * reads them; the output width is end - start + 1, so the defaults 0 and 3 give 4 lines.
	 */
	private int start, end;
	
	// these will be used for restoring back the changes done by the
	// property utility...
	private int oldBusSize = 0;
	/**
	 * An oldBusSize of zero marks that no snapshot is held; oldStart and oldEnd mean something
	 * only while it is non-zero.
	 */
	private int oldStart, oldEnd;


	public Fat2FatSplitter () {
		super ();
		setParameters (8, 0, 3);
	}


	@Override
	public void initializeGridSize () {
		// Pins sit at offsets 0 and 3 from the grid location, on opposite edges of this 3 by 3
		// block.
		setGridSize (3, 3);
	}


	public Image getIcon () {
		return ICON;
	}


	/**
	 * Builds a fresh splitter with this one's bus size and range; grid location and pins are not
	 * copied, so a copy must be placed and dropped on its own.
	 */
	private Fat2FatSplitter getCopy () {
		Fat2FatSplitter splitter = new Fat2FatSplitter ();
		splitter.setParameters (busSize, start, end);
		return splitter;
	}


	public Wrapper createWrapper () {
		return getCopy ();
	}


	/**
	 * Same as the no-argument form, but also positions the copy at gridP.
	 */
	public Wrapper createWrapper (Point gridP) {
		Wrapper w = getCopy ();
		w.setGridLocation (gridP);
		return w;
	}


	/**
	 * Unrotated, the input sits on the left edge two cells down and the output on the right edge
	 * one cell down; both spots must accept a junction of their own width.
	 */
	@Override
	protected boolean canDropNormal_0 () {
		return Wrapper.canDropJuncion (gridLocation.x, gridLocation.y +2, busSize) &&
			   Wrapper.canDropJuncion (gridLocation.x + 3, gridLocation.y +1, end - start + 1);
	}


	@Override
	protected void dropedNormal_0 () {
		// Pin spots and widths must match canDropNormal_0 exactly, or a placement could pass the
		// check and then land elsewhere.
		inBus = Wrapper.setPinAt (gridLocation.x, gridLocation.y + 2, busSize);
		outBus = Wrapper.setPinAt (gridLocation.x + 3, gridLocation.y + 1, end - start + 1);
		changeColor (Color.black);
		// Resetting the sentinel commits any property edits, so the next respondToChanges
		// snapshots the current values afresh.
		oldBusSize = 0;
	}


	@Override
	protected void paintNormal_0 (Graphics g) {

		int pixels = CentralPanel.ACTIVE_GRID.getCurrentGridGap ();
		// a is two grid gaps and b one and a half; with a gap of 10, a = 20 and b = 30/2 = 15, and
		// with a gap of 5 integer division gives b = 7.
		int a = pixels * 2, b = pixels * 3/2;

		g.setColor (brush);

		// Each bus is a 3-pixel bar centred on its row: the input spans x 0..b at y = a, the
		// output x pixels..pixels+a at y = pixels.
		g.fillRect (0, a -1, b, 3);
		g.fillRect (pixels, pixels -1, a, 3);

		// arrow
		g.drawLine (b, a, pixels, pixels);
		g.drawLine (b, a, b, pixels);
		g.drawLine (b, a, a, pixels);

		// The label font is three quarters of a gap; with a gap of 10, quarter_pixel is 2 and the
		// font size is 6, drawn just above the output bar.
		int quarter_pixel = pixels /4;
		g.setFont (new Font (FONT_NAME, Font.PLAIN, 3*quarter_pixel));
		g.drawString (Integer.toString (start) + "-" + Integer.toString (end), 
				pixels, pixels - quarter_pixel);
	}


	@Override
	protected boolean canDropFlipped_0 () {
		// The flipped form swaps the pin rows: input one cell down on the left, output two cells
		// down on the right.
		return Wrapper.canDropJuncion (gridLocation.x, gridLocation.y + 1, busSize) &&
			   Wrapper.canDropJuncion (gridLocation.x + 3, gridLocation.y + 2, end - start + 1);
	}


	@Override
	protected void dropedFlipped_0 () {
		inBus = Wrapper.setPinAt (gridLocation.x, gridLocation.y + 1, busSize);
		outBus = Wrapper.setPinAt (gridLocation.x + 3, gridLocation.y + 2, end - start + 1);
		changeColor (Color.black);
		oldBusSize = 0;
	}


	@Override
	protected void paintFlipped_0 (Graphics g) {

		int pixels = CentralPanel.ACTIVE_GRID.getCurrentGridGap ();
		int a = pixels * 2, b = pixels * 3/2;

		g.setColor (brush);

		g.fillRect (pixels, a -1, a, 3);
		g.fillRect (0, pixels -1, b, 3);

		// arrow
		g.drawLine (b, pixels, pixels, a);
		g.drawLine (b, pixels, b, a);
		g.drawLine (b, pixels, a, a);

		int quarter_pixel = pixels /4;
		g.setFont (new Font (FONT_NAME, Font.PLAIN, 3*quarter_pixel));
		g.drawString (Integer.toString (start) + "-" + Integer.toString (end), 
				pixels, pixels * 3 - quarter_pixel);
	}
	

	@Override
	protected boolean canDropNormal_90 () {
		// Rotated 90 degrees, the input comes in from the bottom edge at column two and the output
		// leaves the top edge at column one.
		return Wrapper.canDropJuncion (gridLocation.x + 2, gridLocation.y + 3, busSize) &&
			   Wrapper.canDropJuncion (gridLocation.x + 1, gridLocation.y, end - start + 1);
	}


	@Override
	protected void dropedNormal_90 () {
		inBus = Wrapper.setPinAt (gridLocation.x + 2, gridLocation.y + 3, busSize);
		outBus = Wrapper.setPinAt (gridLocation.x + 1, gridLocation.y, end - start + 1);
		changeColor (Color.black);
		oldBusSize = 0;
	}


	@Override
	protected void paintNormal_90 (Graphics g) {

		int pixels = CentralPanel.ACTIVE_GRID.getCurrentGridGap ();
		int a = pixels * 2, b = pixels * 3/2;

		g.setColor (brush);

		g.fillRect (pixels - 1, 0, 3, a);
		g.fillRect (a -1, b, 3, b);

		// arrow
		g.drawLine (a, b, pixels, pixels);
		g.drawLine (a, b, pixels, b);
		g.drawLine (a, b, pixels, a);

		int quarter_pixel = pixels /4;
		g.setFont (new Font (FONT_NAME, Font.PLAIN, 3*quarter_pixel));
		g.drawString (Integer.toString (start) + "-" + Integer.toString (end), 
				pixels + quarter_pixel, pixels - quarter_pixel);
	}


	@Override
	protected boolean canDropFlipped_90 () {
		// Flipped 90 puts the input on the top edge and the output on the bottom, in the same
		// columns as normal 90.
		return Wrapper.canDropJuncion (gridLocation.x + 2, gridLocation.y, busSize) &&
			   Wrapper.canDropJuncion (gridLocation.x + 1, gridLocation.y + 3, end - start + 1);
	}


	@Override
	protected void dropedFlipped_90 () {
		inBus = Wrapper.setPinAt (gridLocation.x + 2, gridLocation.y, busSize);
		outBus = Wrapper.setPinAt (gridLocation.x + 1, gridLocation.y + 3, end - start + 1);
		changeColor (Color.black);
		oldBusSize = 0;
	}


	@Override
	protected void paintFlipped_90 (Graphics g) {
		int pixels = CentralPanel.ACTIVE_GRID.getCurrentGridGap ();
		int a = pixels * 2, b = pixels * 3/2;

		g.setColor (brush);

		g.fillRect (pixels - 1, pixels, 3, a);
		g.fillRect (a -1, 0, 3, b);

		// arrow
		g.drawLine (a, b, pixels, a);
		g.drawLine (a, b, pixels, b);
		g.drawLine (a, b, pixels, pixels);

		int quarter_pixel = pixels /4;
		g.setFont (new Font (FONT_NAME, Font.PLAIN, 3*quarter_pixel));
		g.drawString (Integer.toString (start) + "-" + Integer.toString (end), 
				pixels + quarter_pixel, pixels*3 - quarter_pixel);
	}


	@Override
	protected boolean canDropNormal_180 () {
		// At 180 degrees the sides swap: input on the right edge one cell down, output on the left
		// edge two cells down.
		return Wrapper.canDropJuncion (gridLocation.x + 3, gridLocation.y +1, busSize) &&
			   Wrapper.canDropJuncion (gridLocation.x, gridLocation.y + 2, end - start + 1);
	}


	@Override
	protected void dropedNormal_180 () {
		inBus = Wrapper.setPinAt (gridLocation.x + 3, gridLocation.y +1, busSize);
		outBus = Wrapper.setPinAt (gridLocation.x, gridLocation.y + 2, end - start + 1);
		changeColor (Color.black);
		oldBusSize = 0;
	}


	@Override
	protected void paintNormal_180 (Graphics g) {
		int pixels = CentralPanel.ACTIVE_GRID.getCurrentGridGap ();
		int a = pixels * 2, b = pixels * 3/2;

		g.setColor (brush);

		g.fillRect (0, a -1, a, 3);
		g.fillRect (b, pixels -1, b, 3);

		// arrow
		g.drawLine (b, pixels, pixels, a);
		g.drawLine (b, pixels, b, a);
		g.drawLine (b, pixels, a, a);

		int quarter_pixel = pixels /4;
		g.setFont (new Font (FONT_NAME, Font.PLAIN, 3*quarter_pixel));
		g.drawString (Integer.toString (start) + "-" + Integer.toString (end), 
				quarter_pixel, pixels * 3);
	}


	@Override
	protected boolean canDropFlipped_180 () {
		// Flipped 180 mirrors the pin rows of normal 180.
		return Wrapper.canDropJuncion (gridLocation.x + 3, gridLocation.y + 2, busSize) &&
			   Wrapper.canDropJuncion (gridLocation.x, gridLocation.y + 1, end - start + 1);
	}


	@Override
	protected void dropedFlipped_180 () {
		inBus = Wrapper.setPinAt (gridLocation.x + 3, gridLocation.y + 2, busSize);
		outBus = Wrapper.setPinAt (gridLocation.x, gridLocation.y + 1, end - start + 1);
		changeColor (Color.black);
		oldBusSize = 0;
	}


	@Override
	protected void paintFlipped_180 (Graphics g) {
		int pixels = CentralPanel.ACTIVE_GRID.getCurrentGridGap ();
		int a = pixels * 2, b = pixels * 3/2;

		g.setColor (brush);

		g.fillRect (b, a -1, b, 3);
		g.fillRect (0, pixels -1, a, 3);

		// arrow
		g.drawLine (b, a, pixels, pixels);
		g.drawLine (b, a, b, pixels);
		g.drawLine (b, a, a, pixels);

		int quarter_pixel = pixels /4;
		g.setFont (new Font (FONT_NAME, Font.PLAIN, 3*quarter_pixel));
		g.drawString (Integer.toString (start) + "-" + Integer.toString (end), 
				quarter_pixel, pixels - quarter_pixel);
	}


	@Override
	protected boolean canDropNormal_270 () {
		// At 270 the input enters from the top at column one and the output leaves the bottom at
		// column two.
		return Wrapper.canDropJuncion (gridLocation.x + 1, gridLocation.y, busSize) &&
			   Wrapper.canDropJuncion (gridLocation.x +2, gridLocation.y +3, end - start + 1);
	}


	@Override
	protected void dropedNormal_270 () {
		inBus = Wrapper.setPinAt (gridLocation.x + 1, gridLocation.y, busSize);
		outBus = Wrapper.setPinAt (gridLocation.x +2, gridLocation.y +3, end - start + 1);
		changeColor (Color.black);
		oldBusSize = 0;
	}


	@Override
	protected void paintNormal_270 (Graphics g) {
		int pixels = CentralPanel.ACTIVE_GRID.getCurrentGridGap ();
		int a = pixels * 2, b = pixels * 3/2;

		g.setColor (brush);

		g.fillRect (pixels - 1, 0, 3, b);
		g.fillRect (a -1, pixels, 3, a);

		// arrow
		g.drawLine (pixels, b, a, pixels);
		g.drawLine (pixels, b, a, b);
		g.drawLine (pixels, b, a, a);

		int quarter_pixel = pixels /4;
		g.setFont (new Font (FONT_NAME, Font.PLAIN, 3*quarter_pixel));
		// The label is right-aligned so it ends a quarter gap left of x = a, clear of the vertical
		// bar whatever the number of digits.
		String s = Integer.toString (start) + "-" + Integer.toString (end);
		g.drawString (s, 
				a - quarter_pixel - g.getFontMetrics ().stringWidth (s), 
				pixels*3 - quarter_pixel);
	}


	@Override
	protected boolean canDropFlipped_270 () {
		// Flipped 270 swaps the top and bottom edges of normal 270.
		return Wrapper.canDropJuncion (gridLocation.x + 1, gridLocation.y +3, busSize) &&
			   Wrapper.canDropJuncion (gridLocation.x +2, gridLocation.y, end - start + 1);
	}


	@Override
	protected void dropedFlipped_270 () {
		inBus = Wrapper.setPinAt (gridLocation.x + 1, gridLocation.y +3, busSize);
		outBus = Wrapper.setPinAt (gridLocation.x +2, gridLocation.y, end - start + 1);
		changeColor (Color.black);
		oldBusSize = 0;
	}


	@Override
	protected void paintFlipped_270 (Graphics g) {
		int pixels = CentralPanel.ACTIVE_GRID.getCurrentGridGap ();
		int a = pixels * 2, b = pixels * 3/2;

		g.setColor (brush);

		g.fillRect (pixels - 1, b, 3, b);
		g.fillRect (a -1, 0, 3, a);

		// arrow
		g.drawLine (pixels, b, a, pixels);
		g.drawLine (pixels, b, a, b);
		g.drawLine (pixels, b, a, a);

		int quarter_pixel = pixels /4;
		g.setFont (new Font (FONT_NAME, Font.PLAIN, 3*quarter_pixel));
		String s = Integer.toString (start) + "-" + Integer.toString (end);
		g.drawString (s, 
				a - quarter_pixel - g.getFontMetrics ().stringWidth (s), 
				pixels - quarter_pixel);
	}


	/**
	 * Must agree with the three values written by getSpecificParameters and read by loadWrapper.
	 */
	public int getNumberOfSpecificParameters () {
		return 3;
	}


	/**
	 * Every value, the last included, is followed by SEPARATOR: the defaults become 8, SEPARATOR,
	 * 0, SEPARATOR, 3, SEPARATOR.
	 */
	public String getSpecificParameters () {
		return new StringBuffer ()
				.append(Integer.toString (busSize)).append (SEPARATOR)
				.append(Integer.toString (start)).append (SEPARATOR)
				.append(Integer.toString (end)).append (SEPARATOR)
				.toString ();
	}


	public void loadWrapper (String[] specificParameters)
		throws SimException {
		// Values arrive as busSize, start, end, in the order getSpecificParameters writes them;
		// any other count is rejected before parsing.
		if (specificParameters.length != getNumberOfSpecificParameters ())
			throw new SimException ("incorrect number of parameters");

		try {
			int busSize = Integer.valueOf (specificParameters[0]).intValue ();
			int start = Integer.valueOf (specificParameters[1]).intValue ();
			int end = Integer.valueOf (specificParameters[2]).intValue ();
			setParameters (busSize, start, end);
		}
		catch (NumberFormatException e) {
			// A non-integer field surfaces as SimException, and no field is stored, since
			// setParameters runs only after all three parse.
			throw new SimException ("incorrect parameter type");
		}
	}


	/**
	 * Needs inBus and outBus set by an earlier drop.
	 */
	public void checkAfterSelected () {
		Wrapper.checkPin (inBus);
		Wrapper.checkPin (outBus);
	}


	/**
	 * Detaches both pins and turns the splitter green; a later drop creates new junctions and
	 * restores black.
	 */
	public void selected () {
		inBus.removePin ();
		outBus.removePin ();
		changeColor (Color.green);
	}


	public boolean hasProperties () {
		return true;
	}


	public Component getPropertyWindow () {
		return new SplitterProperties (busSize, start, end, false);
	}


	public void respondToChanges (Component propWindow) {
		// Only the first edit after a drop takes the snapshot, so repeated edits still roll back
		// to the values held before the first one.
		if (oldBusSize == 0) {
			oldBusSize = busSize;
			oldStart = start;
			oldEnd = end;
		}
		SplitterProperties sp = (SplitterProperties) propWindow;
		// Erasing before setParameters clears the drawing made with the old label and shape; the
		// repaint then draws the new ones.
		CentralPanel.ACTIVE_GRID.eraseComponent (this);
		setParameters (sp.getBusSize (), sp.getFrom (), sp.getTo ());
		CentralPanel.ACTIVE_GRID.paintComponent (this);
	}


	@Override
	public void restoreOriginalProperties () {
		// With no snapshot held there is nothing to undo; after restoring, the sentinel is cleared
		// so a second call does nothing.
		if (oldBusSize != 0) {
			setParameters (oldBusSize, oldStart, oldEnd);
			oldBusSize = 0;
		}
	}


	// joins each out-bus node into the matching in-bus node of the selected range
	public void mergeNodes (NodeList nList) {
		// The in-bus list is indexed by absolute line a, the out-bus list by a - start: with start
		// 2 and end 4, out nodes 0, 1, 2 join in nodes 2, 3, 4.
		NodeList old = inBus.getNodes ();
		NodeList neo = outBus.getNodes ();
		for (int a=start; a<end+1; a++) {
			Node oldNode = old.getItemAt (a);
			Node neoNode = neo.getItemAt (a - start);
			// Already the same node, so there is nothing to move.
			if (oldNode == neoNode) 
				continue;
			
			// The out node leaves the global list, and its wires and junctions move onto the
			// surviving in node.
			nList.removeItem (neoNode);
			WireList wires = neoNode.getWires ();
			for (int b=0; b<wires.getSize (); b++)
				oldNode.addWire (wires.getItemAt (b));
			JunctionList js = neoNode.getJunctions ();
			for (int b=0; b<js.getSize (); b++) {
				oldNode.addJunction (js.getItemAt (b));
				// Each moved junction's own node list must point at the surviving node, or it
				// would keep referring to the removed one.
				NodeList temp = js.getItemAt (b).getNodes ();
				int index = temp.indexOf (neoNode);
				if (index != -1)
					temp.changeItem (index, oldNode);
			}
		}
	}


	/**
	 * Stores values without repainting; respondToChanges erases before calling it and repaints
	 * after.
	 */
	private void setParameters (int busSize, int start, int end) {
		this.busSize = busSize;
		this.start = start;
		this.end = end;
	}


	/**
	 * Erases, then repaints with the current parameters.
	 */
	protected void adjustToChanges () {
		CentralPanel.ACTIVE_GRID.eraseComponent (this, false);
		CentralPanel.ACTIVE_GRID.paintComponent (this);
	}


	public String getBubbleHelp () {
		return "Bus-to-Bus Splitter";
	}
}
