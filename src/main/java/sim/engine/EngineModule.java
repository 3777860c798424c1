package sim.engine;

import sim.Wrapper;

/**
 * A part that takes part in a simulation through its own EnginePeer.
 */
public interface EngineModule {
	/** Adds this part's peer, bound to the nodes at its pins, to the list. */
	public void createEnginePeer(EnginePeerList peers);

	/** Computes the outputs for the given inputs and schedules them on the peer's output nodes. */
	public void evaluateOutput(double time, Data[] inputs, EnginePeer peer) throws EngineException;

	/** Drops the peer and any state of the last run. */
	public void reset();

	/**
	 * The Wrapper that stands for this part on the grid.
	 */
	public Wrapper getParentWrapper();
}
