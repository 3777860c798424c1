/*
 * Represents a bus wire carrying several nodes at once, its width taken at construction from the
 * shared EssentialModulePanel.BUS_SIZE or from an explicit size. It ignores logic-level responses
 * and is drawn as a thick bar along its orientation. Its property window edits the shared bus size
 * used by later buses, not this wire's width.
 */
package sim.lib.wires;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;

import sim.EssentialModulePanel;
import sim.GuiFileLink;
import sim.Wrapper;
import sim.lib.EditBusSize;

public class FatWire
	extends Wire {

	private static Image ICON = GuiFileLink.getImage("sim/lib/wires/BusIcon.gif");

	public Image getIcon () {
		return ICON;
	}


	public Wrapper createWrapper () {
		return new FatWire (EssentialModulePanel.BUS_SIZE);
	}


	public Wrapper createWrapper (Point gridP) {
		FatWire w = new FatWire (EssentialModulePanel.BUS_SIZE);
		w.setGridLocation (gridP);
		return w;
	}


	public String getBubbleHelp () {
		return "Bus";
	}


	public FatWire () {
		super ();
		setNumberOfNodes (EssentialModulePanel.BUS_SIZE);
	}


	public FatWire (int busSize) {
		super ();
		setNumberOfNodes (busSize);
	}


	public void paint (Graphics g) {
		if (!isVisible ())
			return;

		g.setColor (brush);

		Dimension d = getSize ();
		// The 3-pixel bar starts 2 pixels in across the wire's thickness.
		int pos = 2;

		if (orientation == HORIZONTAL_ORIENTATION) {
			g.fillRect (0, pos, d.width, 3);
		}
		else
			g.fillRect (pos, 0, 3, d.height);
	}


	/**
	 * Left empty, so logic levels never recolour a bus.
	 */
	public void respondToUndefined () {
	}


	public void respondToTrue () {
	}


	public void respondToFalse () {
	}


	public void reset () {
		changeColor (Color.black);
	}


	public Component getPropertyWindow () {
		return new EditBusSize (EssentialModulePanel.BUS_SIZE);
	}


	public void respondToChanges (Component propWindow) {
		EditBusSize ebs = (EditBusSize) propWindow;
		// Only the shared size changes; this wire keeps its node count, while later buses from
		// createWrapper use the new value.
		EssentialModulePanel.BUS_SIZE = ebs.getBusSize ();
	}
}
