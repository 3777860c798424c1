package sim.lib.outputs;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;

import sim.CentralPanel;
import sim.Grid;
import sim.GuiFileLink;
import sim.RotatableFlippableWrapperPainted;
import sim.SimException;
import sim.Wrapper;
import sim.engine.Data;
import sim.engine.EngineModule;
import sim.engine.EnginePeer;
import sim.engine.EnginePeerList;
import sim.lib.EditBusSize;
import sim.lib.wires.Junction;

/**
 * This class represents a LED able to display information of the logical bus.
 * The information is displayed in hexadecimal number system.
 */

public class BusLed extends RotatableFlippableWrapperPainted implements EngineModule {

	/**
	 * Icon of this component.
	 */
	static private Image ICON = GuiFileLink.getImage("sim/lib/outputs/LcdIcon.gif");

	public Image getIcon() {
		return ICON;
	}

	/**
	 * Creates a new wrapper of this kind.
	 */
	public Wrapper createWrapper() {
		return getCopy();
	}

	/**
	 * Creates a new wrapper of this kind placed at the given grid location.
	 */
	public Wrapper createWrapper(Point gridPosition) {
		BusLed wrapper = getCopy();
		wrapper.setGridLocation(gridPosition);
		return wrapper;
	}

	/**
	 * BubbleHelp text for component.
	 *
	 * @return java.lang.String
	 */
	public String getBubbleHelp() {
		return "LCD";
	}

	/**
	 * Defining parametres for the LED.
	 */
	private String value;
	private int busSize;
	private int valueLength;

	/**
	 * Creates a LED able to display information of the logical bus.
	 * The information is displayed in hexadecimal number system.
	 */
	public BusLed() {
		super();

		value = null;

		setBusSize(8);
	}

	/**
	 * Creator of a copy.
	 */
	public BusLed getCopy() {
		// Only the bus size is copied. The new wrapper has no position, no pins and no displayed
		// value.
		BusLed wrapper = new BusLed();

		wrapper.setBusSize(busSize);

		return wrapper;
	}

	/**
	 * Initialises default size of the grid.
	 */
	public void initializeGridSize() {
		setGridSize(4, 4);
	}

	/**
	 * Parametres setter.
	 */
	
	public void setBusSize(int busSize) {
		this.busSize = busSize;

		//width follows the widest hexadecimal value the bus can carry
		String content = Integer.toHexString((int)Math.pow(2, this.busSize)-1).toUpperCase();
		// The grid width is the pixel width of the widest value at 12 pt divided by 16, plus 4
		// cells for the frame and the pin. The height stays 4.
		setGridSize(this.getFontMetrics(new Font(FONT_NAME, Font.PLAIN, 12)).stringWidth(content) / Grid.SIZE + 4, 4);
		this.valueLength = content.length();
	}

	/**
	 * Parametres getter.
	 */
	public int getBusSize() {
		return busSize;
	}


	/**
	 * ENGINE PART OF THE WRAPPER
	 *
	 * This part of the engins defines behaviour of the object.
	 *
	 */

	private Junction input = null;

	/**
	 * Removes selected pins and reconfigures color.
	 */
	
	public void selected() {
		//input
		input.removePin();

		//color
		changeColor(Color.green);
	}

	/**
	 * Checks the selected pins.
	 */
	
	public void checkAfterSelected() {
		//input
		Wrapper.checkPin(input);
	}

	/**
	 * This is used by engine when importing that it sets given values or states
	 * to outputs accordingly to the ative output and sets them to engine by the engine peer.
	 * And here it is our lcd display.
	 */
	public void evaluateOutput(double time, Data[] inputs, EnginePeer peer) {
		// Each pass of the outer loop reads one group of four bus lines, one hex digit, starting
		// with line 0 as the least significant bit. Digits are prepended, so the string ends up
		// most significant digit first.
		boolean undefined = false;
		int value = 0;
		int valueMultiplier = 1;
		// The loop runs busSize / 4 + 1 times, one pass more than full groups. For busSize 8 the
		// third pass reads no lines, leaves value at 0, and is kept off the display by the length
		// check below.
		for (int j = 0; j < (this.busSize / 4) + 1; j++) {
			// The inner loop stops at busSize for a partial top group, and at the first undefined
			// line, since that digit is shown as "-" whatever the other bits are.
			for (int i = (j * 4); i < (4 * (j + 1)) && i < busSize && !undefined; i++) {
				if (inputs[i].isUndefined()){
					undefined = true;
				}
				else value += (inputs[i].getValue()) ? valueMultiplier : 0;

				// Weights within a group are 1, 2, 4, 8. Example: lines 0..3 = 1,0,1,1 give 1 + 4
				// + 8 = 13, shown as "D".
				valueMultiplier *= 2;
			}
			if (j ==0) {
				if (undefined) {
					this.value = "-";
				}
				else {
					// One group holds at most 15, so toHexString yields exactly one character, and
					// a zero group gives "0". Leading zeros therefore stay on the display.
					this.value = Integer.toHexString(value);
				}
			}
			else {
				if (undefined) {
					this.value = "-" + this.value;
				}
				else {
					// This drops digits beyond the width the bus can hold. Example: busSize 8 has
					// valueLength 2, so after "FF" is built the empty third group's "0" is not
					// prepended.
					if (this.value.length() < valueLength) this.value = Integer.toHexString(value) + this.value;
				}
			}
			// The accumulators are reset so every group starts from weight 1 and a defined state.
			value = 0;
			valueMultiplier = 1;
			undefined = false;
		}
		this.value = this.value.toUpperCase();
		// The display is repainted right away because paintNormal_* reads the new string.
		CentralPanel.ACTIVE_GRID.paintComponent(this);
	}

	/**
	 * This is used by engine when creating import list.
	 */
	public void createEnginePeer(EnginePeerList list) {

		//create empty peer
		EnginePeer peer = new EnginePeer(busSize, this);

		//connect the bus nodes to the inputs of this module
		for (int i = 0; i < busSize; i++) {
			// Input pin i is wired to bus node i, so bit i of the value comes from node i.
			peer.setInputPin(i, input.getNodes().getItemAt(i));
		}

		//insert this object into the list
		list.insertItem(peer);
	}

	/**
	 * Sets the content of the display to default. 
	 */
	public void reset() {
		// A null value makes the paint methods draw an empty display.
		this.value = null;
		CentralPanel.ACTIVE_GRID.paintComponent(this);
	}

	/**
	 * Two following functions are only here for loading and saving with components.
	 */
	public Wrapper getParentWrapper() {return this;}
	public String getSpecificParameters() {return Integer.toString(busSize) + SEPARATOR;}

	/**
	 * Loads parametres for component from the string.
	 */
	
	public void loadWrapper(String[] stringInput) throws SimException {
		// Exactly one field is expected, matching the single value written by
		// getSpecificParameters.
		if (stringInput.length == getNumberOfSpecificParameters()) {

			try {
				setBusSize(Integer.valueOf(stringInput[0]).intValue());
			}
			catch (NumberFormatException ex) {
				throw new SimException("incorrect parameter type");
			}
		}
		else {
			throw new SimException("incorrect number of parameters");
		}
	}

	/**
	 * Returns number of parametres of this component.
	 */
	public int getNumberOfSpecificParameters() {return 1;}

	/**
	 * PAINTING PART OF THE WRAPPER
	 * 
	 * This part of the source draws the display and determines its size and shape.
	 */

	protected void paintNormal_0(Graphics g) {
		int wrapperSize;
		int distance = CentralPanel.ACTIVE_GRID.getCurrentGridGap();
		int totalSize = gridSize.width * distance;

		//drawing background
		g.setColor(BACKGROUND);
		g.fillRect(distance + 2, 3 * distance / 2 + 2, totalSize - 2 * distance - 3, distance - 3);

		//drawing foreground
		g.setColor(brush);
		g.drawRect(distance, 3 * distance / 2, totalSize - 2 * distance, distance);
		// The stub sits on the right edge at row 2, where dropedNormal_0 places the input pin.
		g.fillRect(totalSize - distance, (2 * distance) - 1, distance, 3);

		g.setColor(BACKGROUND.brighter());
		g.drawLine(distance + 1, 3 * distance / 2 + 1, totalSize - distance - 1, 3 * distance / 2 + 1);
		g.drawLine(distance + 1, 3 * distance / 2 + 1, distance + 1, 3 * distance / 2 + distance - 1);

		g.setColor(BACKGROUND.darker());
		g.drawLine(distance + 1, 3 * distance / 2 + distance-1, totalSize - distance -1, 3 * distance / 2 + distance - 1);
		g.drawLine(totalSize - distance - 1, 3 * distance / 2 + 2, totalSize - distance - 1, 3 * distance / 2 + distance - 1);

		

		//drawing the value centered in the display
		if (value != null) {
			String str = value;
			g.setColor(Color.blue);
			g.setFont(new Font(FONT_NAME, Font.PLAIN, 3 * distance / 4));
			// wrapperSize is the free width left beside the text inside the frame. Half of it is
			// added to the left edge to center the text.
			wrapperSize = totalSize - 2 * distance - g.getFontMetrics().stringWidth(str);
			g.drawString(str, (distance + (wrapperSize / 2)), (3 * distance / 2) + (3 * distance / 4) + 1);
		}
	}

	protected void paintNormal_90(Graphics g) {
		int wrapperSize;
		int distance = CentralPanel.ACTIVE_GRID.getCurrentGridGap();
		int totalSize = gridSize.width * distance;
		String str;

		//drawing background
		g.setColor(BACKGROUND);
		g.fillRect(distance + 2, 3 * distance / 2 + 2, totalSize - 2 * distance - 3, distance - 3);

		//drawing foreground
		g.setColor(BACKGROUND.brighter());
		g.drawLine(distance + 1, 3 * distance / 2 + 1, totalSize - distance - 1, 3 * distance / 2 + 1);
		g.drawLine(distance + 1, 3 * distance / 2 + 1, distance + 1, 3 * distance / 2 + distance - 1);

		g.setColor(BACKGROUND.darker());
		g.drawLine(distance + 1, 3 * distance / 2 + distance-1, totalSize - distance -1, 3 * distance / 2 + distance - 1);
		g.drawLine(totalSize - distance - 1, 3 * distance / 2 + 2, totalSize - distance - 1, 3 * distance / 2 + distance - 1);

		g.setColor(brush);
		g.drawRect(distance, 3 * distance / 2, totalSize - 2 * distance, distance);

		// The pin stub points up from the middle of the top edge, matching the pin set in
		// dropedNormal_90.
		g.fillRect(((getGridSize().width / 2) * distance) - 1, 0, 3, 3 * distance / 2);

		

		//drawing the value centered in the display
		if (value != null) {
			str = value;
			g.setColor(Color.blue);
			g.setFont(new Font(FONT_NAME, Font.PLAIN, 3 * distance / 4));
			wrapperSize = totalSize - 2 * distance - g.getFontMetrics().stringWidth(str);
			g.drawString(str, (distance + (wrapperSize / 2)), (3 * distance / 2) + (3 * distance / 4) + 1);
		}
	}

	protected void paintNormal_180(Graphics g) {
		int wrapperSize;
		int distance = CentralPanel.ACTIVE_GRID.getCurrentGridGap();
		int totalSize = gridSize.width * distance;

		//drawing background
		g.setColor(BACKGROUND);
		g.fillRect(distance + 2, 3 * distance / 2 + 2, totalSize - 2 * distance - 3, distance - 3);

		//drawing foreground
		g.setColor(brush);
		g.drawRect(distance, 3 * distance / 2, totalSize - 2 * distance, distance);
		g.fillRect(0, (2 * distance) - 1, distance, 3);

		g.setColor(BACKGROUND.brighter());
		g.drawLine(distance + 1, 3 * distance / 2 + 1, totalSize - distance - 1, 3 * distance / 2 + 1);
		g.drawLine(distance + 1, 3 * distance / 2 + 1, distance + 1, 3 * distance / 2 + distance - 1);

		g.setColor(BACKGROUND.darker());
		g.drawLine(distance + 1, 3 * distance / 2 + distance-1, totalSize - distance -1, 3 * distance / 2 + distance - 1);
		g.drawLine(totalSize - distance - 1, 3 * distance / 2 + 2, totalSize - distance - 1, 3 * distance / 2 + distance - 1);

		

		//drawing the value centered in the display
		if (value != null) {
			String str = value;
			g.setColor(Color.blue);
			g.setFont(new Font(FONT_NAME, Font.PLAIN, 3 * distance / 4));
			wrapperSize = totalSize - 2 * distance - g.getFontMetrics().stringWidth(str);
			g.drawString(str, (distance + (wrapperSize / 2)), (3 * distance / 2) + (3 * distance / 4) + 1);
		}
	}

	protected void paintNormal_270(Graphics g) {
		int wrapperSize;
		int distance = CentralPanel.ACTIVE_GRID.getCurrentGridGap();
		int totalSize = gridSize.width * distance;

		//drawing background
		g.setColor(BACKGROUND);
		g.fillRect(distance + 2, 3 * distance / 2 + 2, totalSize - 2 * distance - 3, distance - 3);

		//drawing foreground
		g.setColor(BACKGROUND.brighter());
		g.drawLine(distance + 1, 3 * distance / 2 + 1, totalSize - distance - 1, 3 * distance / 2 + 1);
		g.drawLine(distance + 1, 3 * distance / 2 + 1, distance + 1, 3 * distance / 2 + distance - 1);

		g.setColor(BACKGROUND.darker());
		g.drawLine(distance + 1, 3 * distance / 2 + distance-1, totalSize - distance -1, 3 * distance / 2 + distance - 1);
		g.drawLine(totalSize - distance - 1, 3 * distance / 2 + 2, totalSize - distance - 1, 3 * distance / 2 + distance - 1);

		g.setColor(brush);
		g.drawRect(distance, 3 * distance / 2, totalSize - 2 * distance, distance);

		// The pin stub points down from the middle of the bottom edge, matching the pin at y + 4
		// in dropedNormal_270.
		g.fillRect(((getGridSize().width / 2) * distance) - 1, (3 * distance / 2) + distance, 3, 3 * distance / 2);

		

		//drawing the value centered in the display
		if (value != null) {
			String str = value;
			g.setColor(Color.blue);
			g.setFont(new Font(FONT_NAME, Font.PLAIN, 3 * distance / 4));
			wrapperSize = totalSize - 2 * distance - g.getFontMetrics().stringWidth(str);
			g.drawString(str, (distance + (wrapperSize / 2)), (3 * distance / 2) + (3 * distance / 4) + 1);
		}
	}

	protected void paintFlipped_0(Graphics g) {
		paintNormal_0(g);
	}

	protected void paintFlipped_90(Graphics g) {
		// Flipping mirrors top and bottom, so the 90 and 270 layouts swap. The drop and placement
		// methods swap in the same way to keep the pin on the drawn stub.
		paintNormal_270(g);
	}

	protected void paintFlipped_180(Graphics g) {
		paintNormal_180(g);
	}

	protected void paintFlipped_270(Graphics g) {
		paintNormal_90(g);
	}

	/**
	 * Here is decided if even and where wrapper can/may be placed in the grid.
	 */

	protected boolean canDropNormal_0() {
		// The pin positions here must match the dropedNormal_* methods, or a drop could be allowed
		// where the pin cannot be set.
		return (canDropJuncion(gridLocation.x + gridSize.width, gridLocation.y + 2, busSize));
	}

	protected boolean canDropNormal_90() {
		return (canDropJuncion(gridLocation.x + gridSize.width / 2, gridLocation.y, busSize));
	}

	protected boolean canDropNormal_180() {
		return (canDropJuncion(gridLocation.x, gridLocation.y + 2, busSize));
	}

	protected boolean canDropNormal_270() {
		return (canDropJuncion(gridLocation.x + gridSize.width / 2, gridLocation.y + 4, busSize));
	}

	protected boolean canDropFlipped_0() {
		return canDropNormal_0();
	}

	protected boolean canDropFlipped_90() {
		return canDropNormal_270();
	}

	protected boolean canDropFlipped_180() {
		return canDropNormal_180();
	}

	protected boolean canDropFlipped_270() {
		return canDropNormal_90();
	}

	/**
	 * When component is dropped in the grid, this function sets new component to this location,
	 * initialises pins and sets color of the component.
	 */

	protected void dropedNormal_0() {
		input = setPinAt(gridLocation.x + gridSize.width, gridLocation.y + 2, busSize);
		changeColor(Color.black);
		// A drop ends any property editing session, so a later cancel cannot restore a size from
		// before this drop.
		oldBusSize = 0;
	}

	protected void dropedNormal_90() {
		input = setPinAt(gridLocation.x + gridSize.width / 2, gridLocation.y, busSize);
		changeColor(Color.black);
		oldBusSize = 0;
	}

	protected void dropedNormal_180() {
		input = setPinAt(gridLocation.x, gridLocation.y + 2, busSize);
		changeColor(Color.black);
		oldBusSize = 0;
	}

	protected void dropedNormal_270() {
		input = setPinAt(gridLocation.x + gridSize.width / 2, gridLocation.y + 4, busSize);
		changeColor(Color.black);
		oldBusSize = 0;
	}

	protected void dropedFlipped_0() {
		dropedNormal_0();
	}

	protected void dropedFlipped_90() {
		dropedNormal_270();
	}

	protected void dropedFlipped_180() {
		dropedNormal_180();
	}

	protected void dropedFlipped_270() {
		dropedNormal_90();
	}

	protected void adjustToChanges() {}

	/**
	 * PROPERTY WINDOW PART OF THE WRAPPER
	 * 
	 * Here is managed property window for this wrapper.
	 */

	/**
	 * Stored old parametres if user choose to cancel changes at properties.
	 */
	private int oldBusSize = 0;

	/**
	 * Has properies for this modul.
	 */
	public boolean hasProperties() {
		return true;
	}

	/**
	 * Returns instanse of the property window for the component.
	 * Never returns null.
	 */
	public Component getPropertyWindow() {
		return new EditBusSize(busSize);
	}

	/**
	 * Component creates this function when some property in property window changes.
	 */
	public void respondToChanges(Component source) {
		//store old values
		if (oldBusSize == 0) oldBusSize = busSize;

		//adjust values
		CentralPanel.ACTIVE_GRID.eraseComponent(this);
		setBusSize(((EditBusSize)source).getBusSize());
		CentralPanel.ACTIVE_GRID.paintComponent(this);
	}

	/**
	 * When user choose to cancel changes in property window, program comes here where
	 * values are restored to original state.
	 */
	public void restoreOriginalProperties() {
		//restore old values
		if (oldBusSize != 0) {
			setBusSize(oldBusSize);
			oldBusSize = 0;
		}
	}
}
