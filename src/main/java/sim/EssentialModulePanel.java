/*
 * Offers the editor, thin wire and fat wire buttons together with a bus-size selector whose chosen
 * value is kept in the static BUS_SIZE. Seven numeric sizes are listed, each paired with a
 * last-used time. Picking "More..." opens the property dialog on a fat-wire prototype. If BUS_SIZE
 * then holds a size that is not listed, the least recently used entry is replaced and the new size
 * is inserted in ascending order.
 */
package sim;

import java.awt.BorderLayout;
import java.awt.Choice;
import java.awt.FlowLayout;
import java.awt.Panel;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import sim.lib.wires.FatWire;
import sim.lib.wires.ThinWire;
import sim.util.BubbleListener;

/**
 * EssentialModulePanel contains the editor button, the wire/busbar buttons
 * and the bus size selector.
 */
public class EssentialModulePanel extends ModulePanel implements ItemListener {
	
	public static int BUS_SIZE = 8;
	
	private Choice busSize;
	private TrackBusUsage[] available;
	private FatWire prototype;
	
	public EssentialModulePanel() {
		busSize = new Choice();
		long timeStamp = System.currentTimeMillis();
		
		// All entries share one starting timestamp, so the first replacement takes index 0,
		// because the least-recently-used search uses a strict comparison.
		available = new TrackBusUsage[7];
		available[0] = new TrackBusUsage(timeStamp, 2);
		available[1] = new TrackBusUsage(timeStamp, 3);
		available[2] = new TrackBusUsage(timeStamp, 5);
		available[3] = new TrackBusUsage(timeStamp, 8);
		available[4] = new TrackBusUsage(timeStamp, 10);
		available[5] = new TrackBusUsage(timeStamp, 13);
		available[6] = new TrackBusUsage(timeStamp, 16);
		
		busSize.add("2"); busSize.add("3"); busSize.add("5");
		busSize.add("8"); busSize.add("10"); busSize.add("13");
		busSize.add("16");
		busSize.add("More...");
		busSize.select("8");
		busSize.addItemListener(this);

		busSize.addMouseListener(new BubbleListener(busSize, "Bus size", WestPanel.BUBBLE_WAIT));
	}
	
	public void addNotify() {
		super.addNotify();
		
		setLayout(new BorderLayout(0, 5));
		Panel busSizeP = new Panel(new FlowLayout(FlowLayout.CENTER, 0, 0));
		busSizeP.add(busSize);
		add(busSizeP, BorderLayout.NORTH);
		
		Panel temp = new Panel(new FlowLayout(FlowLayout.CENTER, 0, 0));
		ModuleButton temp2 =  WestPanel.MODE_CONTROL.getEditButton();
		initializeListeners(temp2);
		temp.add(temp2);
		temp2 = new ModuleButton(new ThinWire());
		initializeListeners(temp2);
		temp.add(temp2);
		temp2 = new ModuleButton(new FatWire());
		// Keeps the fat wire shown on this button as the object that the "More..." path hands to
		// the property dialog.
		prototype = (FatWire)temp2.getStructure();
		initializeListeners(temp2);
		temp.add(temp2);
		
		add(temp, BorderLayout.CENTER);
	}

	public void itemStateChanged(ItemEvent evt) {
		String temp = (String)evt.getItem();
		if (temp.equals("More...")) {
			// BUS_SIZE is read right after this call, so the value it holds once the dialog call
			// returns decides whether a new entry is needed.
			WrapperMenu.PROPERTY_DIALOG.activate(prototype);
			long lastTimeStamp;
			int want;
			boolean present = false;
			try {
				for (int i = 0; i < available.length; i++) {
					if (available[i].busSize == BUS_SIZE) {
						present = true;
						available[i].lastUsed = System.currentTimeMillis();
						busSize.select(Integer.toString(BUS_SIZE));
					}
				}
			} catch (NumberFormatException e) {
			}
			if (!present) {
				// replace the least recently used size with the new one
				lastTimeStamp = available[0].lastUsed;
				want = 0;
				for (int i = 1; i < available.length; i++) {
					if (available[i].lastUsed < lastTimeStamp) {
						want = i;
						lastTimeStamp = available[i].lastUsed;
					}
				}
				// Example: with the starting list and BUS_SIZE 4, entry 0 (size 2) is dropped,
				// leaving 3, 5, 8, 10, 13, 16, More...; the scan below finds 5 at index 1, and 4
				// is inserted there.
				busSize.remove(Integer.toString(available[want].busSize));
				available[want].busSize = BUS_SIZE;
				available[want].lastUsed = System.currentTimeMillis();
				// Defaults to the slot just before "More...", which is used when no listed size
				// exceeds BUS_SIZE; the scan stops before that item, so it never tries to parse
				// it.
				want = available.length - 1;
				try {
					for (int i = 0; i < want; i++) {
						if (Integer.valueOf(busSize.getItem(i)).intValue() > BUS_SIZE) {
							want = i;
							break;
						}
					}
				} catch (NumberFormatException e) {
				}
				busSize.insert(Integer.toString(BUS_SIZE), want);
				busSize.select(want);
			}
		} else {
			try {
				BUS_SIZE = Integer.valueOf(temp).intValue();
				for (int i = 0; i < available.length; i++) {
					if (available[i].busSize == BUS_SIZE) {
						available[i].lastUsed = System.currentTimeMillis();
					}
				}
			} catch (NumberFormatException e) {
			}
		}
	}
	
	private class TrackBusUsage {
		
		public long lastUsed;
		public int busSize;
		
		public TrackBusUsage(long lastUsed, int busSize) {
			this.lastUsed = lastUsed;
			this.busSize = busSize;
		}
		
	}

}
