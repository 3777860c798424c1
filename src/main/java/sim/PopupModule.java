package sim;

import java.awt.Component;

/**
 * A part that offers a property window and items of its own in the right-click menu.
 */
public interface PopupModule {
	public boolean hasProperties();

	public Component getPropertyWindow();

	public void respondToChanges(Component windowContents);

	public void restoreOriginalProperties();

	public int getNumberOfMenuItems();

	public String getMenuItemName(int itemNum);

	/**
	 * Receives the item's name as returned by getMenuItemName, not its number.
	 */
	public void respondToMenuItem(String label);
}
