package sim.engine;

/**
 * A container class for information contained in the Simulation Engine.
 */

public class Data {
	
	/**
	 * Internal value of the data.
	 */
	
	private boolean value;
	
	/**
	 * Value indicating if the data is undefined.
	 */
	
	private boolean undefined;
	
	
	/**
	 * Constructor for the Data class.
	 *
	 * @param value Internal value for the data.
	 * @param undefined True if the data is undefined, false if is not.
	 */
	
	public Data(boolean value, boolean undefined) {
		// The value field is kept even when undefined is true, so readers must test isUndefined
		// before trusting getValue.
		this.value = value;
		this.undefined = undefined;
	}
	
	
	/** 
	 * Method that returns the value of the data.
	 *
	 * @return Value of the data.
	 */
	
	public boolean getValue() {
		return value;
	}
	
	
	/**
	 * Method that returns a value indicating if the data is undefined.
	 *
	 * @return True if the data is undefined, false if is not.
	 */
	
	public boolean isUndefined() {
		// A Data built by the float constructor of Signal always reports undefined true with value
		// false.
		return undefined;
	}
}
