package sim.engine;

/**
 * The engine that simulates the function of a logic circuit.
 * Each component is connected to some nodes. Each pin of a component can place a list of pending
 * signals on a node's future. When the earliest pending signal is reached, the node's history is set to it,
 * and the components connected to the node are simulated calling their evaluateOutput interfaces.
 * Components can also ask to be woken up at a given time. An EngineException might be raised during these steps.
 */

public class SimulationEngine {
	
	/**
	 * List of the components that are included in the circuit the SimulationEngine has to run.
	 */
	
	private EnginePeerList components;
	
	/**
	 * List of the nodes that connect the components in the circuit the SimulationEngine has to run.
	 */
	
	private NodeList nodes;
	
	/**
	 * Simulation time elapsed until now.
	 */
	
	private double currentTime;
	
	/**
	 * List of the components that will be simulated in the current step.
	 */
	
	private EnginePeerList currentAffected;
	
	/**
	 * List of nodes that are updated in the current step.
	 */
	
	private NodeList mostRecent;
	
	
	/**
	 * Constructor for the SimulationEngine class. Initialised both the components and the nodes of the circuits.
	 *
	 * @param myComponents Vector specifies what components are in the circuit on which the engine runs the simulation.
	 * @param myNodes Vector specifies what nodes connect the elements previously specified.
	 */
	
	public SimulationEngine(EnginePeerList myComponents, NodeList myNodes) {
		components = myComponents;
		nodes = myNodes;
		
		currentTime = 0;
		
		currentAffected = new EnginePeerList();
		mostRecent = new NodeList();
	}
	
	
	/**
	 * Method that gets the current time of the simualtion.
	 *
	 * @return The simulation time elapsed until now.
	 */
	
	public double getCurrentTime() {
		return currentTime;
	}
	
	
	/**
	 * Method that gets the NodeList of nodes of the circuit.
	 *
	 * @return NodeList of nodes simulated by the SimulationEngine.
	 */
	
	public NodeList getNodes() {
		return nodes;
	}

	
	/**
	 * Method that finds the nodes whose next pending signal comes earliest and the components that want to wake up earliest,
	 * keeping only those belonging to the earliest of the two instants.
	 *
	 * @throws EngineException If the engine has detected some internal error in the circuit.
	 */
	
	private void updateCurrentNodes() throws EngineException {
		int position;
		double earliestTime;
		int earliestCount;
		int earliestPosition;
		
		mostRecent.removeAll();
		currentAffected.removeAll();
		
		// MAX_VALUE stays finite, so a sleeping peer at positive infinity never counts as a
		// wake-up.
		earliestTime=Double.MAX_VALUE;
		earliestCount=0;
		earliestPosition=0;
		
		for (position=0;position<nodes.getSize();position++) {			
			if (!nodes.getItemAt(position).isUpdated()) {
				// isUpdated prunes futures, so it must run before getCurrentSignal, which fails on
				// an empty future.
				if (nodes.getItemAt(position).getCurrentSignal().getTime() < earliestTime) {
					earliestTime=nodes.getItemAt(position).getCurrentSignal().getTime();
					earliestPosition=position;
					earliestCount=1;
				} else if (nodes.getItemAt(position).getCurrentSignal().getTime()==earliestTime) {
					// earliestCount lets the second pass stop once all nodes at the earliest time
					// are collected.
					earliestCount++;
				}
			}
		}
		
		double wakeUpTime;
		int wakeUpCount;
		int wakeUpPosition;
		int count;
		
		wakeUpTime=Double.MAX_VALUE;
		wakeUpCount=0;
		wakeUpPosition=0;
		
		for (count=0;count<components.getSize();count++) {
			if (components.getItemAt(count).getWakeUp()<wakeUpTime) {
				wakeUpTime=components.getItemAt(count).getWakeUp();
				wakeUpPosition=count;
				wakeUpCount=1;
			} else if (components.getItemAt(count).getWakeUp()==wakeUpTime) {
				wakeUpCount++;
			}
		}
		
		/* Only the earliest of the two instants is handled in this step */
		
		if (wakeUpTime<earliestTime) {
			earliestCount=0;
		} else if (wakeUpTime>earliestTime) {
			wakeUpCount=0;
		}	
		// The scan starts at the first match since no earlier element has the earliest time.
		for (count=wakeUpPosition;count<components.getSize() && wakeUpCount>0;count++) {
			if (components.getItemAt(count).getWakeUp()==wakeUpTime) {
				wakeUpCount--;
				currentAffected.insertDistinctItem(components.getItemAt(count));
			}
		}
		
		for (count=earliestPosition;count<nodes.getSize() && earliestCount>0;count++) {
			// isUpdated is called again so the node's future is pruned exactly as in the first
			// pass.
			if (!nodes.getItemAt(count).isUpdated() && nodes.getItemAt(count).getCurrentSignal().getTime()==earliestTime) {
				earliestCount--;
				mostRecent.insertItem(nodes.getItemAt(count));
			}
		}
	}
	
	
	/**
	 * Method that adds to the currentAffected list the components connected to the nodes updated in the current step.
	 */
	
	private void updateAffectedComponents() {
		int count;
		int count2;
		int size;
		int size2;
		EnginePeerList connection;
		
		size=mostRecent.getSize();		
		
		for (count=0;count<size;count++) {
			connection=mostRecent.getItemAt(count).getConnection();
			size2=connection.getSize();
			for (count2=0;count2<size2;count2++) {
				// The node's connection list is read; this.currentAffected collects peers, once
				// each, alongside woken ones.
				this.currentAffected.insertDistinctItem(connection.getItemAt(count2));
			}
		}
	}
	
	
	/**
	 * Method that has the only purpose of stepping the simulation.
	 *
	 * @throws EngineException If the engine has detected some internal error in the circuit.
	 */
	
	public void step() throws EngineException {
		updateCurrentNodes();
		if (!mostRecent.isEmpty()) {
			// Node times take precedence; on a tie both lists share the same time anyway.
			currentTime = mostRecent.getItemAt(0).getCurrentSignal().getTime();
		} else if (!currentAffected.isEmpty()) {
			currentTime = currentAffected.getItemAt(0).getWakeUp();
		}
		
		// If nothing is pending, time stays put and skip does nothing.
		skip();
	}
	
	
	/**
	 * Method that runs the simulation until no event is pending at or before the specified time.
	 *
	 * @param untilTime Time up to which the simulation has to run.
	 * @throws EngineException If the engine has detected some internal error in the circuit.
	 */
	
	public void playSlow(double untilTime) throws EngineException {
		boolean finished;
		
		finished = false;
		
		while (!finished) {
			updateCurrentNodes();
			if (mostRecent.isEmpty() && currentAffected.isEmpty()) {
				finished = true;
			} else {
				if (!currentAffected.isEmpty()) {
					// Woken peers and nodes share one time when both lists are set, so testing the
					// peers covers both.
					if (currentAffected.getItemAt(0).getWakeUp() <= untilTime) {
						currentTime = currentAffected.getItemAt(0).getWakeUp();
						skip();
					} else {
						finished = true;
					}
				} else {
					if (mostRecent.getItemAt(0).getCurrentSignal().getTime() <= untilTime) {
						currentTime = mostRecent.getItemAt(0).getCurrentSignal().getTime();
						skip();
					} else {
						// The pending event stays queued, so a later call with a larger untilTime
						// resumes from it.
						finished = true;
					}
				}
			}
		}
	}
	
	
	/**
	 * Method that completes the simulation procedure for the instant represented by the currentTime attribute. Updates every affected node by setting it's history
	 *	to the incoming signal pending on the node's future, and then simulates the affected components.
	 *
	 * @throws EngineException If the engine has detected some internal error in the circuit.
	 */
	
	private void skip() throws EngineException {
		int count;
		int size;
		
		if (!mostRecent.isEmpty()) {
			size=mostRecent.getSize();
			for (count=0;count<size;count++) {
				// All nodes are updated before any component runs, so components see every change
				// of this instant together.
				mostRecent.getItemAt(count).updateHistory();
			}
			updateAffectedComponents();
		}
		
		if (!currentAffected.isEmpty()) {
			size=currentAffected.getSize();
			for (count=0;count<size;count++) {			
				currentAffected.getItemAt(count).simulateComponent(currentTime);
			}
			// Clearing here keeps a peer from being simulated again on the next step without a new
			// cause.
			currentAffected.removeAll();
		}
	}
}
