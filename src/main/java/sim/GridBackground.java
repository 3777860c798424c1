package sim;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;

/**
 * The back of the grid: it covers the whole grid, so empty space belongs to it, and draws the grid
 * points unless hidden. It is never dropped, selected or saved.
 */
public class GridBackground extends WrapperPainted {

	private boolean hide = false;

	public GridBackground() {
		// The background starts at the grid origin so that it covers the whole grid.
		setGridLocation(0, 0);
	}

	protected void initializeGridSize() {
		// Reads the active grid, so a grid must exist before the background is sized.
		setGridSize(CentralPanel.ACTIVE_GRID.getGridSize());
	}

	public void setHide(boolean hide) {
		this.hide = hide;
	}

	public boolean isHidden() {
		return hide;
	}

	/** Paints even while invisible, since erasing another part repaints the area from here. */
	public void paint(Graphics g) {
		Rectangle clip = g.getClipBounds();
		if (clip == null) clip = new Rectangle(getSize());
		g.setColor(Color.white);
		g.fillRect(clip.x, clip.y, clip.width, clip.height);
		if (!hide) {
			int gap = CentralPanel.ACTIVE_GRID.getCurrentGridGap();
			g.setColor(Color.gray);
			// Points are drawn only inside the clip, and never on row or column 0. E.g. gap 10,
			// clip x 35 and width 20 give columns 3 to 5.
			for (int x = Math.max(1, clip.x / gap); x < gridSize.width && x * gap <= clip.x + clip.width; x++)
				for (int y = Math.max(1, clip.y / gap); y < gridSize.height && y * gap <= clip.y + clip.height; y++)
					g.drawLine(x * gap, y * gap, x * gap, y * gap);
		}
	}

	/**
	 * Refusing the drop keeps the background out of moves and placing.
	 */
	public boolean canDrop() {
		return false;
	}

	public void droped() {
	}

	public void selected() {
	}

	public void checkAfterSelected() {
	}

	public Wrapper createWrapper() {
		return null;
	}

	public Wrapper createWrapper(Point gridLocation) {
		return null;
	}

	public String getBubbleHelp() {
		return null;
	}

	public Image getIcon() {
		return null;
	}

	/**
	 * Null keeps the background out of saved files, since GuiFileLink.save skips such parts.
	 */
	public String getSpecificParameters() {
		return null;
	}

	public int getNumberOfSpecificParameters() {
		return 0;
	}

	public void loadWrapper(String[] specificParameters) {
	}
}
