package sim.engine;

/**
 * A part that owns the simulation nodes of the wires joined at it (the junctions).
 */
public interface NodeModule {
	/**
	 * Adds the nodes this part owns to the list.
	 */
	public void createNode(NodeList nodes);

	public NodeList getNodes();

	public void reset();
}
