package sim.util;

/**
 * The owner of a LightTextField, told when its text is entered or editing is abandoned.
 */
public interface LightTextFieldParent {
	public void respondToChanges();

	/**
	 * Gets the entered text; escape is called instead when editing is abandoned.
	 */
	public void respondToString(String text);

	public void escape();
}
