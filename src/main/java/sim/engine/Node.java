package sim.engine;

import sim.SimulationProperties;
import sim.lib.wires.Junction;
import sim.lib.wires.JunctionList;
import sim.lib.wires.Wire;
import sim.lib.wires.WireList;

/**
 * This class represents a node in the simulation.
 */

public class Node {
	
	/**
	 * Historical value for the node.
	 */
	
	private Signal history;
	
	/**
	 * Pending signals that the node will take, ordered by time.
	 */
	
	private SignalList future;
	
	/**
	 * List of references to the elements connected to the node.
	 */
	
	private EnginePeerList connection;
	
	/**
	 * List of wires that are physically realizing this node on the screen.
	 */
	
	private WireList wires;
	
	/**
	 * List of junctions that are physically realizing this node on the screen.
	 */
	
	private JunctionList junctions;
	
	
	/** 
	 * Constructor for the Node class. Builds the future and the history of the node.
	 */
	
	public Node() {
		future = new SignalList();
		// The starting future is a defined false from no source at time 0, so every node settles
		// to false on the first step.
		future.insertItem(new Signal(false, 0, false, null, 0));
		// The starting history is undefined and sourceless, so the first real driver never counts
		// as a conflict.
		history = new Signal(true, 0, true, null, 0);
		
		connection = new EnginePeerList();
		
		wires = new WireList();
		junctions = new JunctionList();
	}
	
	
	/**
	 * Method that gets the wires that draw this node on the screen.
	 *
	 * @return A WireList containing the wires.
	 */
	
	public WireList getWires() {
		return wires;
	}
	
	
	/**
	 * Method that gets the junctions that draw this node on the screen.
	 *
	 * @return A JunctionList containing the junctions.
	 */
	
	public JunctionList getJunctions() {
		return junctions;
	}
	
	
	/**
	 * Method that checks wheter the node is updated or not.
	 * Many useless futures are removed by this method.
	 *
	 * @return True if no pending future remains after the useless ones are removed, false otherwise.
	 */
	
	public boolean isUpdated() {
		boolean updated;
		
		updated = true;
		if (!future.isEmpty()) {
			// A floating history makes pending float signals redundant, so leading floats are
			// dropped until a driving signal is found.
			if (history.wantToFloat()) {
				while (updated && !future.isEmpty()) {
					if (future.getItemAt(0).wantToFloat()) {
						future.removeItemAt(0);
					} else {
						updated = false;
					}
				}
			} else {
				if (!future.getItemAt(0).wantToFloat()) {
					while (updated && !future.isEmpty()) {
						// A leading signal equal in value, undefined flag, source and pin to the
						// history changes nothing and is dropped.
						if( !(history.getValue()==future.getItemAt(0).getValue()  &&  history.isUndefined()==future.getItemAt(0).isUndefined()  &&  history.getSource()==future.getItemAt(0).getSource()  &&  history.getPin()==future.getItemAt(0).getPin())  ||  future.getItemAt(0).wantToFloat() ) {
							updated = false;
						} else {
							future.removeItemAt(0);
						}
					}
				} else {
					while (updated && !future.isEmpty()) {
						// Leading float signals from other drivers are dropped; the history's own
						// float or any driving signal stops the scan.
						if( (history.getSource() == future.getItemAt(0).getSource() && 
							history.getPin() == future.getItemAt(0).getPin()) || !future.getItemAt(0).wantToFloat() ) {
							updated = false;
						} else {
							future.removeItemAt(0);
						}
					}
				}
			}
		}
		
		// True means nothing is left to apply, so the engine skips this node.
		return future.isEmpty();
	}
	
	
	/**
	 * Updates the history of the node by setting it to the first future status of the node.
	 *
	 * @throws EngineException If several drivers try to drive the node at the same time.
	 */
	
	public void updateHistory() throws EngineException {		
		Signal actualSignal;
		double actualTime;
		
		actualSignal = null;
		actualTime = future.getItemAt(0).getTime();
		
		// Prefer a same-time signal from the current driver and pin so a driver updating itself is
		// not read as a conflict.
		for (int count=0; count<future.getSize() && actualSignal==null; count++) {
			actualSignal=future.getItemAt(count);
			if (actualSignal.getSource()!=history.getSource() || actualSignal.getPin()!=history.getPin() || actualSignal.getTime()!=actualTime) {
				actualSignal=null;
			}
		}
		if (actualSignal!=null) {
			future.removeItem(actualSignal);
			future.insertItemAt(0, actualSignal);
		}
		
		// A conflict needs both the old and the new signal to be driving; floating on either side
		// hands over the node.
		if (!future.getItemAt(0).wantToFloat() && !history.wantToFloat()) {
			if (future.getItemAt(0).getSource()!=history.getSource()) {
				// A null source is only the constructor's initial history, which any driver may
				// replace.
				if (history.getSource()!=null) {
					EngineException error=new EngineException("Several components are trying to drive same node");
					error.setFirstAffected(history.getSource());
					error.setSecondAffected(future.getItemAt(0).getSource());
					throw error;
				}
			} else if (future.getItemAt(0).getPin()!=history.getPin()) {
				EngineException error=new EngineException("Several pin on component are trying to drive same node");
				error.setFirstAffected(future.getItemAt(0).getSource());
				error.setSecondAffected(future.getItemAt(0).getSource());
				throw error;
			}	
		}
		
		history=future.getItemAt(0);
		
		/* Shows wire current flow during simulation */
		
		if (SimulationProperties.SHOW_FLOW) {
			wires.respond(history);
		}
		
		// The applied signal is removed only after history is set and the wires are told.
		future.removeItemAt(0);
	}
	
	
	/**
	 * Adds a reference to a component connected to the node, if it was not already present.
	 *
	 * @param myComponent Reference to the component you want to add.
	 */
	
	public void addComponent(EnginePeer myComponent) {
		// Duplicates are skipped so a peer with two inputs on one node is simulated once per
		// change.
		connection.insertDistinctItem(myComponent);
	}
	
	
	/**
	 * Removes a reference to a component connected to the node.
	 *
	 * @param myComponent Reference to the component you want to remove.
	 */
	
	public void removeComponent(EnginePeer myComponent) {
		connection.removeItem(myComponent);
	}

	
	/**
	 * Method that returns the future statuses of the node.
	 *
	 * @return SignalList containing the possible future signals for the node.
	 */
	
	public SignalList getFuture() {
		return future;
	}
	
	
	/**
	 * Method that returns the last stable value the node has assumed.
	 *
	 * @return Data indicating the last value the node has assumed.
	 */
	
	public Data getHistory() {
		return history;
	}
	
	
	/**
	 * Method that returns the next pending signal of the node.
	 *
	 * @return Signal at the head of the node's future.
	 */
	
	public Signal getCurrentSignal() {
		// Callers must check isUpdated first, since an empty future makes this throw.
		return future.getItemAt(0);
	}
	
	
	/**
	 * Method that returns the list of components connected to this node.
	 *
	 * @return EnginePeerList containing the components connected with this instance.
	 */

	public EnginePeerList getConnection() {
		return connection;
	}
	
	
	/**
	 * Adds a wire to the list of wires that are drawing the node on the screen.
	 *
	 *	@param item Wire to insert.
	 */

	public void addWire(Wire item) {
		wires.insertItem(item);
	}
	
	
	/**
	 * Adds a junction to the list of junctions that are drawing the node on the screen.
	 *
	 *	@param item Junction to insert.
	 */
	
	public void addJunction(Junction item) {
		junctions.insertItem(item);
	}
	
	
	/**
	 * Method that sets all wires to the initial status.
	 */
	
	public void reset() {
		wires.reset();
	}
}
