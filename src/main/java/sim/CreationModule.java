package sim;

import java.awt.Image;
import java.awt.Point;

/**
 * A part that can be placed from the palette: it makes copies of itself and describes itself for
 * its palette button.
 */
public interface CreationModule {
	/**
	 * Each call returns a new part; GridBackground returns null because it is never placed.
	 */
	public Wrapper createWrapper();

	public Wrapper createWrapper(Point gridLocation);

	public String getBubbleHelp();

	public Image getIcon();
}
