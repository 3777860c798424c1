/*
 * Draws and places a circuit part that splits one bus junction of busSize bits into busSize
 * one-bit junctions, and mergeNodes joins the net of each bus bit with the net of the matching
 * thin pin. setBusSize resizes the pin array and the grid footprint. The dropped method picked by
 * rotation and flip places the pins through Wrapper.setPinAt, fills nodes and bus, and clears any
 * size saved by the property dialog. The matching canDrop method checks those same grid cells
 * first, and the matching paint method draws the fan, a thick bus stub and a "0" beside bit 0.
 * Thin pins sit one per grid row or column, with the bus pin level with the middle one; for an
 * even size that middle row has no thin pin.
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
import sim.lib.EditBusSize;

/**
* a full wire splitter fat2thin
*/
public class Fat2ThinFullSplitter extends RotatableFlippableWrapperPainted 
                                  implements SplitterModule{
	
	/**
	 * Shared by every instance and loaded once, when the class is initialised.
	 */
	private static Image ICON = GuiFileLink.getImage("sim/lib/wires/FullSplitterIcon.gif");
	/**
	 * One one-bit junction per bus bit, indexed by bit number. Entries stay null after setBusSize
	 * until a dropped method fills them, and some orientations fill them in reverse grid order.
	 */
	private Junction[] nodes;

	public Image getIcon(){
		return ICON;
	}

	/**
	 * Returns a fresh part with the same bus size; location, rotation and pins are not carried
	 * over.
	 */
	public Wrapper createWrapper(){
		return getCopy();
	}

	public Wrapper createWrapper(Point q){
		// Same copy as createWrapper(), but placed at q before it is returned.
		Fat2ThinFullSplitter copy = getCopy();
		copy.setGridLocation(q);
		return copy;
	}
	
	public String getBubbleHelp(){
		return "Full Wire Splitter";
	}
	
	/**
	* creates a full splitter wrapper with bussize 8
	*/
	public Fat2ThinFullSplitter(){
		// Replaces the field default of 2, so a new part starts at 8 bits.
		setBusSize(8);
	}

	/**
	 * Copies only busSize. The new part gets its own empty nodes array from setBusSize.
	 */
	private Fat2ThinFullSplitter getCopy(){
		Fat2ThinFullSplitter splitter = new Fat2ThinFullSplitter();
		splitter.setBusSize(busSize);
		return splitter;
	}

	@Override
	public void initializeGridSize(){
		// 3 by 10 is the footprint adjustToChanges computes for the default 8 bits: 2*(8/2)+2 = 10
		// rows.
		setGridSize(3, 10);
	}
	
	/**
	 * The busSize-wide junction. mergeNodes treats entry i of its node list as the net of bit i.
	 */
	private Junction bus;
	private int busSize = 2;

	/**
	* sets the busSize
	* @param size the size of the bus
	*/
	public void setBusSize(int size){
		// The old junction references are discarded; the new array holds nulls until the next
		// drop.
		busSize = size;
		nodes = new Junction[size];
		// Recomputes the footprint from the new size and the current angle.
		adjustToChanges();

	}

	@Override
	public void selected(){
		// Detaches the pin of every thin junction and of the bus, so it relies on an earlier drop
		// having filled nodes and bus. Green marks the part as selected.
		for (int i = 0; i < busSize; i++) {
			nodes[i].removePin();
		}
		bus.removePin();
		changeColor(Color.green);
	}

	@Override
	public void checkAfterSelected(){
		// Re-checks the same junctions that selected() detached.
		for (int i = 0; i < busSize; i++) {
			Wrapper.checkPin(nodes[i]);
		}
		Wrapper.checkPin(bus);
	}
	
	/**
	 * For each bit, folds the net of thin pin i into net i of the bus, so both ends share one
	 * Node. Afterwards nodeList holds only the surviving net for that bit.
	 */
	public void mergeNodes(NodeList nodeList){
		Node net1,net2;
		for (int i = 0; i < busSize; i++) {
			// net1 survives. net2 is the single net of the one-bit junction for the same bit.
			net1 = bus.getNodes().getItemAt(i);
			net2 = nodes[i].getNodes().getItemAt(0);
			// Both ends already share a net, for example after an earlier merge, so nothing is
			// moved.
			if (net1 != net2) {
				// net2 leaves the list before its contents are copied; net1 takes over all of
				// them.
				nodeList.removeItem(net2);
				WireList tmpWires = net2.getWires();
				for (int j = 0; j < tmpWires.getSize(); j++) {
					net1.addWire(tmpWires.getItemAt(j));
				}
				// Each junction that listed net2 is added to net1. Its own node list then has net2
				// swapped for net1 at the same index, so a bus junction keeps each net at its bit
				// position.
				JunctionList tmpJ = net2.getJunctions();
				for (int j = 0; j < tmpJ.getSize(); j++) {
					net1.addJunction(tmpJ.getItemAt(j));
					int index;
					NodeList tmpL = tmpJ.getItemAt(j).getNodes();
					if ((index=tmpL.indexOf(net2)) != -1){
						tmpL.changeItem(index,net1);
					}
				}
			}
		}
	}
	
	public String getSpecificParameters(){
		// A single field, the bus size followed by the separator. loadWrapper reads it back as
		// parameters[0].
		return Integer.toString(busSize) + Wrapper.SEPARATOR;
	}

	public void loadWrapper(String[] parameters) throws SimException{
		// Exactly one parameter is accepted; any other count is rejected before parsing.
		if (parameters.length == getNumberOfSpecificParameters()) {
			try {
				setBusSize(Integer.valueOf(parameters[0]).intValue());
			} catch (NumberFormatException nfe) {
				throw new SimException("incorrect parameter type");
			}
		} else {
			throw new SimException("incorrect number of parameters");
		}
	}

	public int getNumberOfSpecificParameters(){
		return 1;
	}

	@Override
	protected void paintNormal_0(Graphics g){
		// Pixel coordinates are the grid gap times grid units, so the drawing scales with the
		// grid.
		int grid = CentralPanel.ACTIVE_GRID.getCurrentGridGap();
		// Half the pixel height is the bus row, row middle+1. For busSize 8 the height is 10 and
		// p1y = 5*grid, the row where dropedNormal_0 puts the bus pin.
		int p1y = grid*gridSize.height/2;
		int middle = busSize/2;
		int current_y = grid;
		int p1x = 2 * grid;
		int p2x = 3 * grid;
		// Font size is 3*grid/4 here, while the other orientations use 3*(grid/4). With grid 10
		// this gives 7 here and 6 there.
		int s = p2x/4;
		
		g.setColor(brush);
		// The bus stub is a bar 3 pixels tall, centred on p1y, running from x = 0 to one grid.
		g.fillRect(0,p1y-1,grid,3);
		g.setFont(new Font(FONT_NAME, Font.PLAIN, s));
		// Draws "0" at the top right because dropedNormal_0 puts nodes[0] on the top row.
		g.drawString("0", p1x, s);
		// Each row gets a stub from p1x to p2x and a diagonal from the bus point (grid, p1y).
		// current_y starts at row 1 and advances one grid per pin.
		for (int i=0; i<middle; i++) {
			g.drawLine(p1x,current_y,p2x,current_y);
			g.drawLine(grid,p1y,p1x,current_y);
			current_y += grid;
		}
		// Odd size: the rows run without a gap, and the middle bit's line is horizontal because
		// its row equals p1y.
		if (busSize % 2 != 0) {
			g.drawLine(p1x,current_y,p2x,current_y);
			g.drawLine(grid,p1y,p1x,current_y);
			current_y += grid;
			for (int i=middle+1; i<busSize; i++) {
				g.drawLine(p1x,current_y,p2x,current_y);
				g.drawLine(grid,p1y,p1x,current_y);
				current_y += grid;
			}
		} else {
			// even size: the middle row stays empty
			current_y += grid;
			for (int i=middle; i<busSize; i++) {
				g.drawLine(p1x,current_y,p2x,current_y);
				g.drawLine(grid,p1y,p1x,current_y);
				current_y += grid;
			}
		}
	}

	@Override
	protected void paintNormal_90(Graphics g){
		int grid = CentralPanel.ACTIVE_GRID.getCurrentGridGap();
		// Transposed layout: thin stubs hang from the top edge, and the bus stub runs from 2*grid
		// to 3*grid at the horizontal middle.
		int p1x = grid*gridSize.width/2;
		int middle = busSize/2;
		int current_x = grid;
		int p1y = 2 * grid;
		int s = grid/4;
		
		g.setColor(brush);
		g.fillRect(p1x-1,p1y,3,grid);
		g.setFont(new Font(FONT_NAME, Font.PLAIN, 3 * s));
		// "0" goes at the left, where dropedNormal_90 puts nodes[0].
		g.drawString("0", s, grid);
		for (int i=0; i<middle; i++) {
			g.drawLine(current_x,0,current_x,grid);
			g.drawLine(current_x,grid,p1x,p1y);
			current_x += grid;
		}
		if (busSize % 2 != 0) {
			g.drawLine(current_x,0,current_x,grid);
			g.drawLine(current_x,grid,p1x,p1y);
			current_x += grid;
			for (int i=middle+1; i<busSize; i++) {
				g.drawLine(current_x,0,current_x,grid);
				g.drawLine(current_x,grid,p1x,p1y);
				current_x += grid;
			}
		} else {
			current_x += grid;
			for (int i=middle; i<busSize; i++) {
				g.drawLine(current_x,0,current_x,grid);
				g.drawLine(current_x,grid,p1x,p1y);
				current_x += grid;
			}
		}
	}

	@Override
	protected void paintNormal_180(Graphics g){
		int grid = CentralPanel.ACTIVE_GRID.getCurrentGridGap();
		// Mirror of paintNormal_0: thin stubs span x 0 to grid on the left, and the bus stub sits
		// between 2*grid and 3*grid on the right.
		int p1y = grid*gridSize.height/2;
		int middle = busSize/2;
		int current_y = grid;
		int p1x = 2 * grid;
		int s = grid/4;
		
		g.setColor(brush);
		g.fillRect(p1x,p1y-1,grid,3);
		g.setFont(new Font(FONT_NAME, Font.PLAIN, 3 * s));
		// 2*p1y equals the pixel height, so the label sits near the bottom, where dropedNormal_180
		// puts nodes[0].
		g.drawString("0", grid-s, 2 * p1y -s);
		for (int i=0; i<middle; i++) {
			g.drawLine(0,current_y,grid,current_y);
			g.drawLine(p1x,p1y,grid,current_y);
			current_y += grid;
		}
		if (busSize % 2 != 0) {
			g.drawLine(0,current_y,grid,current_y);
			g.drawLine(p1x,p1y,grid,current_y);
			current_y += grid;
			for (int i=middle+1; i<busSize; i++) {
				g.drawLine(0,current_y,grid,current_y);
				g.drawLine(p1x,p1y,grid,current_y);
				current_y += grid;
			}
		} else {
			current_y += grid;
			for (int i=middle; i<busSize; i++) {
				g.drawLine(0,current_y,grid,current_y);
				g.drawLine(p1x,p1y,grid,current_y);
				current_y += grid;
			}
		}
	}

	@Override
	protected void paintNormal_270(Graphics g){
		int grid = CentralPanel.ACTIVE_GRID.getCurrentGridGap();
		int p1x = grid*gridSize.width/2;
		int middle = busSize/2;
		int current_x = grid;
		// Thin stubs run from 2*grid to 3*grid at the bottom, and the bus stub is at the top
		// centre.
		int p1y = 3 * grid;
		int s = grid/4;
		int f = 3*s;
		
		g.setColor(brush);
		g.fillRect(p1x-1,0,3,grid);
		g.setFont(new Font(FONT_NAME, Font.PLAIN, f));
		// Bottom right, because dropedNormal_270 reverses the order and nodes[0] ends up
		// rightmost.
		g.drawString("0",2*p1x-f,grid*gridSize.height-s);
		int p2y = 2 * grid;
		for (int i=0; i<middle; i++) {
			g.drawLine(current_x,p2y,current_x,p1y);
			g.drawLine(current_x,p2y,p1x,grid);
			current_x += grid;
		}
		if (busSize % 2 != 0) {
			g.drawLine(current_x,p2y,current_x,p1y);
			g.drawLine(current_x,p2y,p1x,grid);
			current_x += grid;
			for (int i=middle+1; i<busSize; i++) {
				g.drawLine(current_x,p2y,current_x,p1y);
				g.drawLine(current_x,p2y,p1x,grid);
				current_x += grid;
			}
		} else {
			current_x += grid;
			for (int i=middle; i<busSize; i++) {
				g.drawLine(current_x,p2y,current_x,p1y);
				g.drawLine(current_x,p2y,p1x,grid);
				current_x += grid;
			}
		}
	}

	@Override
	protected void paintFlipped_0(Graphics g){
		int grid = CentralPanel.ACTIVE_GRID.getCurrentGridGap();
		int p1y = grid*gridSize.height/2;
		int middle = busSize/2;
		int current_y = grid;
		int p1x = 2 * grid;
		int p2x = 3 * grid;
		int s = grid/4;
		
		g.setColor(brush);
		g.fillRect(0,p1y-1,grid,3);
		g.setFont(new Font(FONT_NAME, Font.PLAIN, 3 * s));
		// Same drawing as paintNormal_0, but the label is at the bottom, since dropedFlipped_0
		// puts nodes[0] on the lowest row.
		g.drawString("0", p1x, 2 * p1y -s);
		for (int i=0; i<middle; i++) {
			g.drawLine(p1x,current_y,p2x,current_y);
			g.drawLine(grid,p1y,p1x,current_y);
			current_y += grid;
		}
		if (busSize % 2 != 0) {
			g.drawLine(p1x,current_y,p2x,current_y);
			g.drawLine(grid,p1y,p1x,current_y);
			current_y += grid;
			for (int i=middle+1; i<busSize; i++) {
				g.drawLine(p1x,current_y,p2x,current_y);
				g.drawLine(grid,p1y,p1x,current_y);
				current_y += grid;
			}
		} else {
			current_y += grid;
			for (int i=middle; i<busSize; i++) {
				g.drawLine(p1x,current_y,p2x,current_y);
				g.drawLine(grid,p1y,p1x,current_y);
				current_y += grid;
			}
		}
	}

	@Override
	protected void paintFlipped_90(Graphics g){
		int grid = CentralPanel.ACTIVE_GRID.getCurrentGridGap();
		int p1x = grid*gridSize.width/2;
		int middle = busSize/2;
		int current_x = grid;
		int p1y = 2 * grid;
		int p2y = 3 * grid;
		int s = grid/4;
		
		g.setColor(brush);
		g.fillRect(p1x-1,0,3,grid);
		g.setFont(new Font(FONT_NAME, Font.PLAIN, 3 * s));
		// Thin stubs along the bottom, bus stub on top. The label is at the bottom left because
		// dropedFlipped_90 keeps nodes[0] leftmost.
		g.drawString("0", s, grid*gridSize.height-s);
		for (int i=0; i<middle; i++) {
			g.drawLine(current_x,p1y,current_x,p2y);
			g.drawLine(current_x,p1y,p1x,grid);
			current_x += grid;
		}
		if (busSize % 2 != 0) {
			g.drawLine(current_x,p1y,current_x,p2y);
			g.drawLine(current_x,p1y,p1x,grid);
			current_x += grid;
			for (int i=middle+1; i<busSize; i++) {
				g.drawLine(current_x,p1y,current_x,p2y);
				g.drawLine(current_x,p1y,p1x,grid);
				current_x += grid;
			}
		} else {
			current_x += grid;
			for (int i=middle; i<busSize; i++) {
				g.drawLine(current_x,p1y,current_x,p2y);
				g.drawLine(current_x,p1y,p1x,grid);
				current_x += grid;
			}
		}
	}

	@Override
	protected void paintFlipped_180(Graphics g){
		int grid = CentralPanel.ACTIVE_GRID.getCurrentGridGap();
		int p1y = grid*gridSize.height/2;
		int middle = busSize/2;
		int current_y = grid;
		int p1x = 2 * grid;
		int s = grid/4;
		
		g.setColor(brush);
		g.setFont(new Font(FONT_NAME, Font.PLAIN, 3 * s));
		// Top label, since dropedFlipped_180 keeps nodes[0] on the top row.
		g.drawString("0", grid-s, 3 * s);
		g.fillRect(p1x,p1y-1,grid,3);
		for (int i=0; i<middle; i++) {
			g.drawLine(0,current_y,grid,current_y);
			g.drawLine(p1x,p1y,grid,current_y);
			current_y += grid;
		}
		if (busSize % 2 != 0) {
			g.drawLine(0,current_y,grid,current_y);
			g.drawLine(p1x,p1y,grid,current_y);
			current_y += grid;
			for (int i=middle+1; i<busSize; i++) {
				g.drawLine(0,current_y,grid,current_y);
				g.drawLine(p1x,p1y,grid,current_y);
				current_y += grid;
			}
		} else {
			current_y += grid;
			for (int i=middle; i<busSize; i++) {
				g.drawLine(0,current_y,grid,current_y);
				g.drawLine(p1x,p1y,grid,current_y);
				current_y += grid;
			}
		}

	}

	@Override
	protected void paintFlipped_270(Graphics g){
		int grid = CentralPanel.ACTIVE_GRID.getCurrentGridGap();
		int p1x = grid*gridSize.width/2;
		int middle = busSize/2;
		int current_x = grid;
		int p1y = 2 * grid;
		int s = 3*grid/4;
		
		g.setColor(brush);
		g.fillRect(p1x-1,p1y,3,grid);
		g.setFont(new Font(FONT_NAME, Font.PLAIN, s));
		// Top right, since dropedFlipped_270 reverses the order along the top edge.
		g.drawString("0",2*p1x-s,grid);
		for (int i=0; i<middle; i++) {
			g.drawLine(current_x,0,current_x,grid);
			g.drawLine(current_x,grid,p1x,p1y);
			current_x += grid;
		}
		if (busSize % 2 != 0) {
			g.drawLine(current_x,0,current_x,grid);
			g.drawLine(current_x,grid,p1x,p1y);
			current_x += grid;
			for (int i=middle+1; i<busSize; i++) {
				g.drawLine(current_x,0,current_x,grid);
				g.drawLine(current_x,grid,p1x,p1y);
				current_x += grid;
			}
		} else {
			current_x += grid;
			for (int i=middle; i<busSize; i++) {
				g.drawLine(current_x,0,current_x,grid);
				g.drawLine(current_x,grid,p1x,p1y);
				current_x += grid;
			}
		}
	}

	@Override
	protected boolean canDropNormal_0(){
		boolean toDo = true;
		int middle = busSize/2;
		for (int i=0; i<middle && toDo; i++) {
			toDo = Wrapper.canDropJuncion(gridLocation.x+gridSize.width,gridLocation.y+1+i,1);
		}
		if (toDo) {
			if (busSize % 2 != 0) {
				toDo = Wrapper.canDropJuncion(gridLocation.x+gridSize.width,gridLocation.y+1+middle,1);
				for (int i=middle+1; i<busSize && toDo; i++) {
					toDo = Wrapper.canDropJuncion(gridLocation.x+gridSize.width,gridLocation.y+1+i,1);
				}
			} else {
				for (int i=middle; i<busSize && toDo; i++) {
					// The +2 skips the bus row. For busSize 8 the thin pins are rows 1 to 4 and 6
					// to 9, and row 5 is the bus.
					toDo = Wrapper.canDropJuncion(gridLocation.x+gridSize.width,gridLocation.y+2+i,1);
				}
			}
		}
		if (toDo) {
			// The bus pin is on the left column, level with the middle row.
			toDo = Wrapper.canDropJuncion(gridLocation.x,
								gridLocation.y+1+middle,busSize);
		}
		return toDo;
	}

	@Override
	protected boolean canDropNormal_90(){
		boolean toDo = true;
		int middle = busSize/2;
		for (int i=0; i<middle && toDo; i++) {
			toDo = Wrapper.canDropJuncion(gridLocation.x+1+i,gridLocation.y,1);
		}
		if (toDo) {
			if (busSize % 2 != 0) {
				toDo = Wrapper.canDropJuncion(gridLocation.x+1+middle,gridLocation.y,1);
				for (int i=middle+1; i<busSize && toDo; i++) {
					toDo = Wrapper.canDropJuncion(gridLocation.x+1+i,gridLocation.y,1);
				}
			} else {
				for (int i=middle; i<busSize && toDo; i++) {
					toDo = Wrapper.canDropJuncion(gridLocation.x+2+i,gridLocation.y,1);
				}
			}
		}
		if (toDo) {
			toDo = Wrapper.canDropJuncion(gridLocation.x+1+middle,
								gridLocation.y+gridSize.height,busSize);
		}
		return toDo;
	}

	@Override
	protected boolean canDropNormal_180(){
		boolean toDo = true;
		int middle = busSize/2;
		for (int i=0; i<middle && toDo; i++) {
			toDo = Wrapper.canDropJuncion(gridLocation.x,gridLocation.y+1+i,1);
		}
		if (toDo) {
			if (busSize % 2 != 0) {
				toDo = Wrapper.canDropJuncion(gridLocation.x,gridLocation.y+1+middle,1);
				for (int i=middle+1; i<busSize && toDo; i++) {
					toDo = Wrapper.canDropJuncion(gridLocation.x,gridLocation.y+1+i,1);
				}
			} else {
				for (int i=middle; i<busSize && toDo; i++) {
					toDo = Wrapper.canDropJuncion(gridLocation.x,gridLocation.y+2+i,1);
				}
			}
		}
		if (toDo) {
			toDo = Wrapper.canDropJuncion(gridLocation.x+gridSize.width,
								gridLocation.y+1+middle,busSize);
		}
		return toDo;
	}

	@Override
	protected boolean canDropNormal_270(){
		boolean toDo = true;
		int middle = busSize/2;
		for (int i=0; i<middle && toDo; i++) {
			toDo = Wrapper.canDropJuncion(gridLocation.x+1+i,gridLocation.y+gridSize.height,1);
		}
		if (toDo) {
			if (busSize % 2 != 0) {
				toDo = Wrapper.canDropJuncion(gridLocation.x+1+middle,gridLocation.y+gridSize.height,1);
				for (int i=middle+1; i<busSize && toDo; i++) {
					toDo = Wrapper.canDropJuncion(gridLocation.x+1+i,gridLocation.y+gridSize.height,1);
				}
			} else {
				for (int i=middle; i<busSize && toDo; i++) {
					toDo = Wrapper.canDropJuncion(gridLocation.x+2+i,gridLocation.y+gridSize.height,1);
				}
			}
		}
		if (toDo) {
			toDo = Wrapper.canDropJuncion(gridLocation.x+1+middle,gridLocation.y,busSize);
		}
		return toDo;
	}

	@Override
	protected boolean canDropFlipped_0(){
		// Flipped 0 uses the same cells as normal 0; only the bit order stored in nodes differs.
		return canDropNormal_0();
	}	

	@Override
	protected boolean canDropFlipped_90(){
		// Flipped 90 puts the thin pins on the bottom edge and the bus on top, the same cells as
		// normal 270.
		return canDropNormal_270();
	}

	@Override
	protected boolean canDropFlipped_180(){
		return canDropNormal_180();
	}

	@Override
	protected boolean canDropFlipped_270(){
		// Flipped 270 puts the thin pins on top and the bus at the bottom, the same cells as
		// normal 90.
		return canDropNormal_90();
	}

	@Override
	protected void dropedNormal_0(){
		int middle = busSize/2;
		for (int i=0; i<middle; i++) {
			nodes[i] = Wrapper.setPinAt(gridLocation.x+gridSize.width,gridLocation.y+1+i,1);
		}
		if (busSize % 2 != 0) {
			nodes[middle] = Wrapper.setPinAt(gridLocation.x+gridSize.width,gridLocation.y+1+middle,1);
			for (int i=middle+1; i<busSize; i++) {
				nodes[i] = Wrapper.setPinAt(gridLocation.x+gridSize.width,gridLocation.y+1+i,1);
			}
		} else {
			for (int i=middle; i<busSize; i++) {
				nodes[i] = Wrapper.setPinAt(gridLocation.x+gridSize.width,gridLocation.y+2+i,1);
			}
		}
		bus = Wrapper.setPinAt(gridLocation.x,
							gridLocation.y+1+middle, busSize);
		// Black marks the part as placed. Clearing oldBusSize commits any size edit, so a later
		// restore cannot revert to a size from before this drop.
		changeColor(Color.black);
		oldBusSize = 0;
	}

	@Override
	protected void dropedNormal_90(){
		int middle = busSize/2;
		for (int i=0; i<middle; i++) {
			nodes[i] = Wrapper.setPinAt(gridLocation.x+1+i,gridLocation.y,1);
		}
		if (busSize % 2 != 0) {
			nodes[middle] = Wrapper.setPinAt(gridLocation.x+1+middle,gridLocation.y,1);
			for (int i=middle+1; i<busSize; i++) {
				nodes[i] = Wrapper.setPinAt(gridLocation.x+1+i,gridLocation.y,1);
			}
		} else {
			for (int i=middle; i<busSize; i++) {
				nodes[i] = Wrapper.setPinAt(gridLocation.x+2+i,gridLocation.y,1);
			}
		}
		bus = Wrapper.setPinAt(gridLocation.x+1+middle,
							gridLocation.y+gridSize.height, busSize);
		changeColor(Color.black);
		oldBusSize = 0;
	}

	@Override
	protected void dropedNormal_180(){
		int middle = busSize/2;
		for (int i=0; i<middle; i++) {
			// The order is reversed, so the top row holds the highest bit. For busSize 4, rows 1,
			// 2, 4 and 5 get nodes[3], nodes[2], nodes[1] and nodes[0], and row 3 is the bus.
			nodes[busSize-1-i] = Wrapper.setPinAt(gridLocation.x,gridLocation.y+1+i,1);
		}
		if (busSize % 2 != 0) {
			// For an odd size busSize-1-middle equals middle (5-1-2 = 2), so the middle bit keeps
			// its index in either order.
			nodes[middle] = Wrapper.setPinAt(gridLocation.x,gridLocation.y+1+middle,1);
			for (int i=middle+1; i<busSize; i++) {
				nodes[busSize-1-i] = Wrapper.setPinAt(gridLocation.x,gridLocation.y+1+i,1);
			}
		} else {
			for (int i=middle; i<busSize; i++) {
				nodes[busSize-1-i] = Wrapper.setPinAt(gridLocation.x,gridLocation.y+2+i,1);
			}
		}
		bus = Wrapper.setPinAt(gridLocation.x+gridSize.width,
							gridLocation.y+1+middle, busSize);
		changeColor(Color.black);
		oldBusSize = 0;
	}

	@Override
	protected void dropedNormal_270(){
		int middle = busSize/2;
		for (int i=0; i<middle; i++) {
			// Reversed order along the bottom edge: the leftmost column holds the highest bit.
			nodes[busSize-1-i] = Wrapper.setPinAt(gridLocation.x+1+i,gridLocation.y+gridSize.height,1);
		}
		if (busSize % 2 != 0) {
			nodes[middle] = Wrapper.setPinAt(gridLocation.x+1+middle,gridLocation.y+gridSize.height,1);
			for (int i=middle+1; i<busSize; i++) {
				nodes[busSize-1-i] = Wrapper.setPinAt(gridLocation.x+1+i,gridLocation.y+gridSize.height,1);
			}
		} else {
			for (int i=middle; i<busSize; i++) {
				nodes[busSize-1-i] = Wrapper.setPinAt(gridLocation.x+2+i,gridLocation.y+gridSize.height,1);
			}
		}
		bus = Wrapper.setPinAt(gridLocation.x+1+middle,
							gridLocation.y, busSize);
		changeColor(Color.black);
		oldBusSize = 0;
	}

	@Override
	protected void dropedFlipped_0(){
		int middle = busSize/2;
		for (int i=0; i<middle; i++) {
			// Like dropedNormal_0, but reversed, so the top row holds the highest bit and nodes[0]
			// is at the bottom.
			nodes[busSize-1-i] = Wrapper.setPinAt(gridLocation.x+gridSize.width,gridLocation.y+1+i,1);
		}
		if (busSize % 2 != 0) {
			nodes[middle] = Wrapper.setPinAt(gridLocation.x+gridSize.width,gridLocation.y+1+middle,1);
			for (int i=middle+1; i<busSize; i++) {
				nodes[busSize-1-i] = Wrapper.setPinAt(gridLocation.x+gridSize.width,gridLocation.y+1+i,1);
			}
		} else {
			for (int i=middle; i<busSize; i++) {
				nodes[busSize-1-i] = Wrapper.setPinAt(gridLocation.x+gridSize.width,gridLocation.y+2+i,1);
			}
		}
		bus = Wrapper.setPinAt(gridLocation.x,
							gridLocation.y+1+middle, busSize);
		changeColor(Color.black);
		oldBusSize = 0;
	}

	@Override
	protected void dropedFlipped_90(){
		int middle = busSize/2;
		for (int i=0; i<middle; i++) {
			// Pins on the bottom edge in ascending order from the left; the bus is on the top
			// edge.
			nodes[i] = Wrapper.setPinAt(gridLocation.x+1+i,gridLocation.y+gridSize.height,1);
		}
		if (busSize % 2 != 0) {
			nodes[middle] = Wrapper.setPinAt(gridLocation.x+1+middle,gridLocation.y+gridSize.height,1);
			for (int i=middle+1; i<busSize; i++) {
				nodes[i] = Wrapper.setPinAt(gridLocation.x+1+i,gridLocation.y+gridSize.height,1);
			}
		} else {
			for (int i=middle; i<busSize; i++) {
				nodes[i] = Wrapper.setPinAt(gridLocation.x+2+i,gridLocation.y+gridSize.height,1);
			}
		}
		bus = Wrapper.setPinAt(gridLocation.x+1+middle,
							gridLocation.y, busSize);
		changeColor(Color.black);
		oldBusSize = 0;
	}

	@Override
	protected void dropedFlipped_180(){
		int middle = busSize/2;
		for (int i=0; i<middle; i++) {
			// Pins on the left column in ascending order from the top; the bus is on the right.
			nodes[i] = Wrapper.setPinAt(gridLocation.x,gridLocation.y+1+i,1);
		}
		if (busSize % 2 != 0) {
			nodes[middle] = Wrapper.setPinAt(gridLocation.x,gridLocation.y+1+middle,1);
			for (int i=middle+1; i<busSize; i++) {
				nodes[i] = Wrapper.setPinAt(gridLocation.x,gridLocation.y+1+i,1);
			}
		} else {
			for (int i=middle; i<busSize; i++) {
				nodes[i] = Wrapper.setPinAt(gridLocation.x,gridLocation.y+2+i,1);
			}
		}
		bus = Wrapper.setPinAt(gridLocation.x+gridSize.width,
							gridLocation.y+1+middle, busSize);
		changeColor(Color.black);
		oldBusSize = 0;
	}

	@Override
	protected void dropedFlipped_270(){
		int middle = busSize/2;
		for (int i=0; i<middle; i++) {
			// Pins on the top edge in reverse order; the bus is on the bottom edge.
			nodes[busSize-1-i] = Wrapper.setPinAt(gridLocation.x+1+i,gridLocation.y,1);
		}
		if (busSize % 2 != 0) {
			nodes[middle] = Wrapper.setPinAt(gridLocation.x+1+middle,gridLocation.y,1);
			for (int i=middle+1; i<busSize; i++) {
				nodes[busSize-1-i] = Wrapper.setPinAt(gridLocation.x+1+i,gridLocation.y,1);
			}
		} else {
			for (int i=middle; i<busSize; i++) {
				nodes[busSize-1-i] = Wrapper.setPinAt(gridLocation.x+2+i,gridLocation.y,1);
			}
		}
		bus = Wrapper.setPinAt(gridLocation.x+1+middle,
							gridLocation.y+gridSize.height, busSize);
		changeColor(Color.black);
		oldBusSize = 0;
	}

	@Override
	protected void adjustToChanges(){
		// At 0 or 180 degrees the part is 3 wide and 2*(busSize/2)+2 tall; otherwise the sizes
		// swap. Examples: busSize 5 gives 3 by 6, and at 90 degrees 6 by 3.
		if (angle%180 == 0) {
			setGridSize(3, (2*(busSize/2)+2));
		} else {
			setGridSize((2*(busSize/2)+2),3);
		}
	}
	
	/**
	 * 0 means no size has been saved since the last drop.
	 */
	private int oldBusSize = 0;
	
	@Override
	public boolean hasProperties(){
		return true;
	}
	
	@Override
	public Component getPropertyWindow(){
		// The dialog opens with the current size.
		return new EditBusSize(busSize);
	}

	@Override
	public void respondToChanges(Component src){
		// Only the first edit after a drop saves the size. Changing 8 to 4 and then to 6 keeps 8
		// as the value to restore.
		if (oldBusSize == 0) 
			oldBusSize = busSize;
		// Erasing before the resize clears the old footprint; the repaint afterwards draws the new
		// size.
		CentralPanel.ACTIVE_GRID.eraseComponent(this);
		// src must be the EditBusSize window from getPropertyWindow, or the cast fails.
		setBusSize(((EditBusSize)src).getBusSize());
		CentralPanel.ACTIVE_GRID.paintComponent(this);
	}

	@Override
	public void restoreOriginalProperties(){
		// Reverts to the saved size only if an edit happened since the last drop, then clears the
		// saved value.
		if (oldBusSize != 0) {
			setBusSize(oldBusSize);
			oldBusSize = 0;
		}
	}
}
