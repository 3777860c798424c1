package sim.engine;

/**
 * Class that identifies a simulate error in the Engine and the components involved with the error.
 */

public class EngineException extends Exception {
	
	/**
	 * Reference to the first component that is involved in the error.
	 */
	
	private EngineModule firstAffected;
	
	/**
	 * Reference to the second component that is involved in the error.
	 */
	
	private EngineModule secondAffected;
	
	
	/**
	 * Constructor for the EngineException class.
	 *
	 * @param message Description of the error.
	 */
	
	public EngineException(String message) {
		super(message);
	}
	
	
	/**
	 * Method that sets the first affected component for the EngineException instance.
	 *
	 * @param peer Reference to the affected component.
	 */
	
	public void setFirstAffected(EnginePeer peer) {
		// Only the owning module is stored, not the peer, so the affected pin cannot be recovered
		// from the exception.
		firstAffected = peer.getParent();
	}
	
	
	/**
	 * Method that sets the second affected component for the EngineException instance.
	 *
	 * @param peer Reference to the affected component.
	 */
	
	public void setSecondAffected(EnginePeer peer) {
		// A null peer here throws NullPointerException while the error is being built, hiding the
		// original message.
		secondAffected = peer.getParent();
	}
	
	/**
	 * Method that returns a reference to the first component affected by the error.
	 *
	 * @return First component affected by the error or null if the exception has not a first affected component.
	 */

	public EngineModule getFirstAffected() {
		return firstAffected;
	}

	
	/**
	 * Method that returns a reference to the second component affected by the error.
	 *
	 * @return Second component affected by the error or null if the exception has not a second affected component.
	 */
	
	public EngineModule getSecondAffected() {
		// Both getters return the same module when two pins of one component drive a node.
		return secondAffected;
	}
}
