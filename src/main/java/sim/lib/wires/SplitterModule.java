package sim.lib.wires;

import sim.engine.NodeList;

/**
 * A part that joins the nodes of a bus to those of other buses or thin wires.
 */
public interface SplitterModule {
	/**
	 * Joins the nodes on each side of this part within the list.
	 */
	public void mergeNodes(NodeList nodes);
}
