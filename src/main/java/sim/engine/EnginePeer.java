package sim.engine;

/**
 * This class represents a peer in the simulation.
 */

public class EnginePeer {
	
	/**
	 * List of nodes that represents the input pins of the peer.
	 */
	
	protected NodeList inputPins;
	
	/**
	 * List of nodes that represents the output pins of the peer.
	 */
	
	protected NodeList outputPins;
	
	/**
	 * Unit that is represented by the EnginePeer.
	 */
	
	protected EngineModule parent;
	
	/**
	 * Time at which the next action by the peer is expected to happen.
	 */
	
	protected double wakeUpTime;
	
	
	/**
	 * Constructor for the peer. Builds the EnginePeer structures so it represents a peer with inputCount input pins and outputCount output pins.
	 *
	 * @param inputCount Number of input pins for the peer.
	 * @param outputCount Number of output pins for the peer.
	 * @param parent Unit that is represented by the peer
	 */
	
	public EnginePeer(int inputCount, int outputCount, EngineModule parent) {
		inputPins = new NodeList(inputCount);
		outputPins = new NodeList(outputCount);
		this.parent = parent;
		// Positive infinity means the peer never wins the wake-up search in the engine until
		// setWakeUp is called.
		wakeUpTime = Double.POSITIVE_INFINITY;
	}
	
	
	/**
	 * Builds a new peer with inputCount input pins and no output pins.
	 */
	
	public EnginePeer(int inputCount, EngineModule myParent) {
		inputPins = new NodeList(inputCount);
		// Peers built this way have no output list, so every output-pin method here throws
		// NullPointerException on them.
		outputPins = null;
		parent = myParent;
		wakeUpTime = Double.POSITIVE_INFINITY;
	}
	
	
	/**
	 * Method that returns the parent of this instance.
	 *
	 * @return The unit that is represented by the EnginePeer.
	 */
	
	public EngineModule getParent() {
		return parent;
	}
	
	
	/**
	 * Method that connect an input pin of the peer to a node of the simulation.
	 *
	 * @param pinNumber The input pin you want to connect.
	 * @param target The Node of the simulation that must be connected to the input pin.
	 */
	
	public void setInputPin(int pinNumber, Node target) {
		// The node list was sized to inputCount by NodeList, so pinNumber must be below that
		// count.
		inputPins.changeItem(pinNumber, target);
		// Registering this peer on the node is what makes the engine re-simulate it when the node
		// changes; output pins are not registered.
		target.addComponent(this);
	}
	
	
	/**
	 * Method that connect an output pin of the peer to a Node of the simulation.
	 *
	 * @param pinNumber The output pin you want to connect.
	 * @param target The Node of the simulation that must be connected to the output pin.
	 */
	
	public void setOutputPin(int pinNumber, Node target) {
		// The node is not told about this peer, so it learns of the driver only through signals in
		// its future.
		outputPins.changeItem(pinNumber, target);
	}
	
	
	/**
	 * Resets the pin, doesn't drive input from anything.
	 *
	 * @param pinNumber Number of the pin to reset.
	 */
	
	public void resetInputPin(int pinNumber) {
		// The node still lists this peer as connected, so it keeps being simulated on that node's
		// changes.
		inputPins.resetItem(pinNumber);
	}
	
	
	/**
	 * Resets the pin, doesn't drive output to anything.
	 *
	 * @param pinNumber Number of the pin to reset.
	 */
	
	public void resetOutputPin(int pinNumber) {
		outputPins.resetItem(pinNumber);
	}
	
	
	/**
	 * Starts a simulation step for the peer. Loads the current values of the input pins and calls the evaluate output method.
	 *
	 * @param time Simulation time at which the simulation step is started.
	 * @throws EngineException if the unit wich represent the peer notices an internal error during the simulation.
	 */
	
	public void simulateComponent(double time) throws EngineException {
		Data[] inputToProcess;
		
		// Every input pin must be connected before simulation, since an unset pin holds null and
		// getHistory would fail.
		inputToProcess = new Data[inputPins.getSize()];
		for(int count=0;count<inputPins.getSize();count++) {
			// Inputs are the nodes' settled histories, not their pending futures, so a signal only
			// becomes visible once the engine applies it.
			inputToProcess[count]=inputPins.getItemAt(count).getHistory();
		}
		
		// Passing this peer lets the module schedule outputs through the same peer.
		parent.evaluateOutput(time, inputToProcess, this);
	}
	
	
	/**
	 * Tells when the EnginePeer must be waked up to be simulated.
	 *
	 * @return Time at which the EnginePeer must wake up.
	 */
	
	public double getWakeUp() {
		return wakeUpTime;
	}
	
	
	/**
	 * Sets the wakeup time for the EnginePeer.
	 *
	 * @param time Time at which the EnginePeer wants to wake up.
	 */
	
	public void setWakeUp(double time) {
		wakeUpTime = time;
	}
	
	
	/**
	 * Puts the peer in sleep mode, it doesn't want to wake up.
	 */
	
	public void sleep() {
		// Sleeping uses the same infinity sentinel as the constructor, which the engine's
		// earliest-time search ignores.
		wakeUpTime = Double.POSITIVE_INFINITY;
	}
	
	
	/** 
	 * Creates a normal transaction on the output pin, inserting the signal in time order in the pin's future.
	 *
	 * @param position The position of the output pin you want to interact with.
	 * @param action The action you want to perform on the pin.
	 */
	
	public void normalTransaction(int position, Signal action) {
		// Earlier pending signals from this pin are kept, so a pin may queue several transitions.
		outputPins.getItemAt(position).getFuture().sortedInsert(action);
	}
	
	
	/** 
	 * Creates a transaction on the output pin, removing the subsequent signals coming from the same pin.
	 *
	 * @param position The position of the output pin you want to interact with.
	 * @param action The action you want to perform on the pin.
	 */
	
	public void clearUncompletedTransaction(int position, Signal action) {
		// Only signals strictly later than action and from this same pin are dropped; earlier ones
		// stay.
		outputPins.getItemAt(position).getFuture().clearAfterInsert(action);
	}
	
	
	/**
	 * Edits the future of the output pin. Transaction on the pin will now start immediatly and last until time.
	 *
	 * @param position Position of the output pin.
	 * @param value Value for the output pin.
	 * @param time Time at wich the transaction will be completed.
	 */
	
	public void setOutputPinValue(int position, boolean value, double time) {
		// Every pending signal from this pin is dropped before insertion, whatever its time.
		outputPins.getItemAt(position).getFuture().destructiveInsert(new Signal(value, time, false, this, position));
	}
	
	
	/**
	 * Edits the future of the output pin. Transaction on the pin will now start immediatly and last until time. Resulting value will be undefined.
	 *
	 * @param position Position of the output pin.
	 * @param time Time at wich the transaction will be completed.
	 */
	
	public void setOutputPinUndefined(int position, double time) {
		outputPins.getItemAt(position).getFuture().destructiveInsert(new Signal(false, time, true, this, position));
	}

	
	/**
	 * Floats a node and removes all its future that may have been edited by the component previously. During this time node's value will be decided by the other pins of the node,
	 * if some other component will try to drive it.
	 *
	 * @param position Position of the output pin.
	 * @param time Time at wich the transaction will be completed.
	 */
	
	public void floatOutputPin(int position, double time) {
		// The float constructor marks the signal undefined, so readers see an undefined value if
		// nothing else drives the node.
		outputPins.getItemAt(position).getFuture().destructiveInsert(new Signal(time, this, position));
	}
}
