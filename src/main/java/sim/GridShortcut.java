/*
 * Keeps a zoom choice and a grid checkbox in step with CentralPanel.ACTIVE_GRID: user events and
 * the setters both forward the new value to that grid. A zoom the grid rejects puts the choice
 * back to the grid's own zoom and shows the error in the message window.
 */
package sim;

import java.awt.Checkbox;
import java.awt.Choice;
import java.awt.FlowLayout;
import java.awt.Panel;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import sim.util.BubbleListener;

/**
 * The zoom choice and the grid checkbox; both act on the active grid.
 */
public class GridShortcut extends Panel implements ItemListener {

	private Choice zoom = new Choice();
	private Checkbox grid = new Checkbox("Grid", true);

	public GridShortcut() {
		super(new FlowLayout(FlowLayout.LEFT, 8, 0));
		zoom.add("50%");
		zoom.add("75%");
		zoom.add("100%");
		zoom.add("125%");
		zoom.add("150%");
		zoom.add("175%");
		zoom.add("200%");
		// Calling select from code fires no item event, so the grid is not touched here.
		zoom.select("100%");
		zoom.addItemListener(this);
		zoom.addMouseListener(new BubbleListener(zoom, "Zoom", WestPanel.BUBBLE_WAIT));
		grid.addItemListener(this);
		grid.addMouseListener(new BubbleListener(grid, "Show grid", WestPanel.BUBBLE_WAIT));
		add(zoom);
		add(grid);
	}

	/** Selects the zoom, given as "100%", and applies it to the active grid. */
	public void setZoom(String value) {
		zoom.select(value);
		applyZoom();
	}

	public void setGridVisibility(boolean visible) {
		grid.setState(visible);
		// The grid call takes the inverse of the checkbox state, just as itemStateChanged passes
		// it.
		CentralPanel.ACTIVE_GRID.changeGridVisibility(!visible);
	}

	public void itemStateChanged(ItemEvent event) {
		if (event.getSource() == zoom) applyZoom();
		else CentralPanel.ACTIVE_GRID.changeGridVisibility(!grid.getState());
	}

	private void applyZoom() {
		String value = zoom.getSelectedItem();
		try {
			// Drops the trailing percent sign, so "125%" becomes 125.
			CentralPanel.ACTIVE_GRID.changeZoom(Integer.parseInt(value.substring(0, value.length() - 1)));
		} catch (SimException e) {
			// Shows the zoom the grid still has, for example "100%", instead of the rejected one.
			zoom.select(CentralPanel.ACTIVE_GRID.getZoom() + "%");
			MainWindow.OK_WINDOW.setDescription("Exception occur during zooming");
			MainWindow.OK_WINDOW.setMessage(e.getMessage());
			MainWindow.OK_WINDOW.setVisible(true);
		}
	}
}
