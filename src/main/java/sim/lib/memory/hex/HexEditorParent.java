package sim.lib.memory.hex;

/**
 * The memory part whose contents a HexEditor shows.
 */
public interface HexEditorParent {
	/**
	 * Told when the editor window closes.
	 */
	public void respondToClosing();

	public void reloadMemory();
}
