package sim.engine;

/**
 * Extension of the Data class. Instances of the Signal class contain data and its source.
 */

public class Signal extends Data {
	
	/**
	 * The component the signal comes from.
	 */
	
	private EnginePeer source;
	
	/**
	 * Number of the pin on the source component from which the signal has to be taken.
	 */
	
	private int pin;
	
	
	/**
	 * True if the signal makes the node float.
	 */
	
	private boolean toFloat;
	
	
	/**
	 * Time associated with the signal.
	 */
	
	private double time;
	
	
	/** 
	 * Constructor for the Signal class.
	 *
	 * @param value Value of the data carried by the signal.
	 * @param undefined True if the data value is undefined, false otherwise.
	 * @param source The component that is the source of the signal.
	 * @param pin Number of pin on the source component carrying the signal.
	 * @param time Time associated with the signal.
	 */
	
	public Signal(boolean value, double time, boolean undefined, EnginePeer source, int pin) {
		super(value, undefined);
		this.time=time;
		this.source=source;
		this.pin=pin;
		this.toFloat=false;
	}
	
	
	/**
	 * Constructor for the Signal class. Initialise the signal to float.
	 *
	 * @param source The component that is the source of the signal.
	 * @param pin Number of pin on the source component carrying the signal.
	 * @param time Time associated with the signal.
	 */
	
	public Signal(double time, EnginePeer source, int pin) {
		// A floating signal carries false and undefined true, so its value is not meaningful on
		// its own.
		super(false, true);
		this.time=time;
		this.source=source;
		this.pin=pin;
		// A float takes the node's driver role away rather than setting a value; Node checks
		// wantToFloat before value.
		this.toFloat=true;
	}
	
	
	/**
	 * Returns true if the signal makes the node float.
	 *
	 * @return True if the signal wants to float, false otherwise.
	 */
	
	public boolean wantToFloat() {
		return toFloat;
	}
	
	
	/**
	 * Method that gets the number of the pin of the source component wich the signal comes from.
	 *
	 * @return Number of the source pin of the signal.
	 */
	
	public int getPin() {
		return pin;
	}
	
	
	/**
	 * Method that gets the time associated with the signal.
	 *
	 * @return Time of the signal.
	 */
	
	public double getTime() {
		return time;
	}
	
	
	/**
	 * Method that gets the source of the signal.
	 *
	 * @return The source component of the signal.
	 */
	
	public EnginePeer getSource() {
		return source;
	}
}
