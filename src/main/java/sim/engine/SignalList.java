package sim.engine;

import java.util.Vector;

/**
 * Vector which holds a sequence of Signal elements.
 */

public class SignalList extends Vector {
	
	/**
	 * Constructor for the SignalList (engine) data stracture class. The object is built to hold initialCapacity elements.
	 *
	 * @param initialCapacity Initial capacity of the vector.
	 */
	
	public SignalList(int initialCapacity) {
		super(initialCapacity);
	}
	
	
	/**
	 * Constructor for the SignalList (engine) data stracture class. A generic vector is built.
	 */
	
	public SignalList() {
	}
	
	
	/**
	 * Method that returns the number of Signal in the SignalList.
	 *
	 * @return The number of signals in the vector.
	 */
	
	public int getSize() {
		return super.size();
	}
	
	
	/**
	 * Method that returns the n-th signal in the vector.
	 *
	 * @param position The position in the vector of the signal you want to retrive.
	 * @return The n-th signal in the vector.
	 */
	
	public Signal getItemAt(int position) {
		return (Signal)super.elementAt(position);
	}
	
	
	/**
	 * Method that removes the n-th signal in the vector, subsitituiting every signal from position position+1 to size-1 with their predecessor.
	 *
	 * @param position The position in the vector of the signal you want to remove.
	 */
	
	public void removeItemAt(int position) {
		super.removeElementAt(position);
	}
	
	
	/**
	 * Method that removes a given signal from the vector, subsitituiting every signal following it with their predecessor.
	 *
	 * @param item Signal you want to remove.
	 */
	
	public void removeItem(Signal item) {
		super.removeElement(item);
	}
	
	
	/**
	 * Method that totally clear the vector, eliminating all of it's elements.
	 */
	
	public void removeAll() {
		super.removeAllElements();
	}
	
	
	/**
	 * Method that subsitutes the n-th signal in the vector with a given signal.
	 *
	 * @param position The position in the vector of the signal you want to change.
	 * @param item Signal you want to insert in the n-th position.
	 */
	
	public void changeItem(int position, Signal item) {
		super.setElementAt(item, position);
	}
	
	
	/**
	 * Method that subsitutes the n-th signal in the vector with a null element.
	 *
	 * @param position The position in the vector of the signal you want to reset.
	 */
	
	public void resetItem(int position) {
		super.setElementAt(null, position);
	}
	
	
	/**
	 * Method that adds one signal at the end of the vector.
	 *
	 * @param item Signal you want to insert at the end of the vector.
	 */
	
	public void insertItem(Signal item) {
		super.addElement(item);
	}
	
	
	/**
	 * Method that adds one signal at a given position of the vector, shifting the signal that was there and the following ones by one position.
	 *
	 * @param item Signal you want to insert.
	 * @param position Position you want to insert your item at.
	 */
	
	public void insertItemAt(int position, Signal item) {
		super.insertElementAt(item, position);
	}
	
	
	/**
	 * Method that return true if the Signal you look for is in the vector.
	 *
	 * @param item Signal you want to check.
	 */
	
	public boolean contains(Signal item) {
		return super.contains(item);
	}
	
	
	/**
	 * Method that adds the new signal to the signal list. The signal is inserted without disruption in the ascending time order.
	 *
	 * @param action Signal to insert in the list, in the correct position.
	 */
	
	public void sortedInsert(Signal action) {
		int position;
		boolean inserted;
		
		inserted = false;
		if (getSize() == 0) {
			insertItem(action);
		} else {
			for (position = 0; position < getSize() && !inserted; position++) {
				// Strict greater-than places action after existing signals of equal time, keeping
				// same-time signals in arrival order.
				if (getItemAt(position).getTime() > action.getTime()) {
					inserted = true;
					insertItemAt(position, action);
				}
			}
			if (!inserted) {
				insertItem(action);
			}
		}
	}
	
	
	/**
	 * Method that adds the new signal to the signal list. The signal is inserted in the correct position in the ascending time order, and every signal after it is erased if it comes from the same source and pin as action.
	 *
	 * @param action Signal to insert in the list, in the correct position, deleting the associated signals following it.
	 */
	
	public void clearAfterInsert(Signal action) {
		int position;
		boolean inserted;
		
		inserted = false;
		if (getSize() == 0) {
			insertItem(action);
		} else {
			for (position = 0; position < getSize() && !inserted; position++) {
				if (getItemAt(position).getTime() > action.getTime()) {
					inserted = true;
					insertItemAt(position, action);
					// After the insert, later signals from the same source and pin are erased;
					// position-- revisits the index shifted into place.
					for (position = position + 1; position < getSize(); position++) {
						if (getItemAt(position).getSource() == action.getSource() && getItemAt(position).getPin() == action.getPin()) {
							removeItemAt(position);
							position--;
						}
					}
				}
			}
			// If no later signal exists nothing is erased, and action is appended at the end.
			if (!inserted) {
				insertItem(action);
			}
		}
	}
	
	
	/**
	 * Method that adds the new signal to the signal list. The signal is inserted in the correct position in the ascending time order, and every signal already present is erased if it has the same source and pin number as action.
	 *
	 * @param action Signal to insert in the list, in the correct position, deleting every pending signal if it comes from the same component and pin.
	 */
	
	public void destructiveInsert(Signal action) {
		int position;
		boolean inserted;
		
		inserted = false;
		if (getSize() == 0) {
			insertItem(action);
		} else {
			// Matching signals are removed first, so the insert below searches a list already
			// without them.
			for (position = 0; position < getSize(); position++) {
				if (getItemAt(position).getSource() == action.getSource() && getItemAt(position).getPin() == action.getPin()) {
					removeItemAt(position);
					// Stepping back keeps the element shifted into the removed slot from being
					// skipped.
					position--;
				}
			}
			for (position = 0; position < getSize() && !inserted; position++) {
				if (getItemAt(position).getTime() > action.getTime()) {
					inserted = true;
					insertItemAt(position, action);
				}
			}
			// Emptied by removal, the list falls through here and action becomes its only element.
			if (!inserted) {
				insertItem(action);
			}
		}
	}
}
