package sim.engine;

import java.util.Vector;

/**
 * Vector which holds a sequence of Node elements.
 */

public class NodeList extends Vector {
	
	/**
	 * Constructor for the NodeList data stracture class. The object is built to hold initialCapacity elements.
	 *
	 * @param initialCapacity Initial capacity of the vector.
	 */
	
	public NodeList(int initialCapacity) {
		super(initialCapacity);
		// Slots start as null so EnginePeer can assign pins by index with changeItem.
		setSize(initialCapacity);
	}
	
	
	/**
	 * Constructor for the NodeList data stracture class. A generic vector is built.
	 */
	
	public NodeList() {
	}
	
	
	/**
	 * Method that returns the number of elements in the NodeList.
	 *
	 * @return The number of elements in the vector.
	 */
	
	public int getSize() {
		return super.size();
	}
	
	
	/**
	 * Method that returns the n-th element in the vector.
	 *
	 * @param position The position in the vector of the element you want to retrive.
	 * @return The n-th element in the vector.
	 */
	
	public Node getItemAt(int position) {
		// The cast assumes only Node instances or null are stored; anything else throws
		// ClassCastException.
		return (Node)super.elementAt(position);
	}
	
	
	/**
	 * Method that removes the n-th element in the vector, subsitituiting every element from position position+1 to size-1 with their predecessor.
	 *
	 * @param position The position in the vector of the element you want to remove.
	 */
	
	public void removeItemAt(int position) {
		super.removeElementAt(position);
	}
	
	
	/**
	 * Method that removes a given element from the vector, subsitituiting every element following it with their predecessor.
	 *
	 * @param item Item you want to remove.
	 */
	
	public void removeItem(Node item) {
		super.removeElement(item);
	}
	
	
	/**
	 * Method that totally clear the vector, eliminating all of it's elements.
	 */
	
	public void removeAll() {
		super.removeAllElements();
	}
	
	
	/**
	 * Method that subsitutes the n-th element in the vector with a given element.
	 *
	 * @param position The position in the vector of the element you want to change.
	 * @param item Item you want to insert in the n-th position.
	 */
	
	public void changeItem(int position, Node item) {
		super.setElementAt(item, position);
	}
	
	
	/**
	 * Method that subsitutes the n-th element in the vector with a null element.
	 *
	 * @param position The position in the vector of the element you want to reset.
	 */
	
	public void resetItem(int position) {
		// Resetting leaves a null slot rather than shrinking, so pin indices stay stable.
		super.setElementAt(null, position);
	}
	
	
	/**
	 * Method that adds one element at the end of the vector.
	 *
	 * @param item Element you want to insert at the end of the vector.
	 */

	public void insertItem(Node item) {
		super.addElement(item);
	}
	
	
	/**
	 * Method that adds one element at a given position of the vector, shifting the element that was there and the following ones by one position.
	 *
	 * @param item Element you want to insert.
	 * @param position Position you want to insert your item at.
	 */
	
	public void insertItemAt(int position, Node item) {
		// Positions above getSize throw ArrayIndexOutOfBoundsException.
		super.insertElementAt(item, position);
	}
	

	/**
	 * Method that return true if the element you look for is in the vector.
	 *
	 * @param item Element you want to check.
	 */

	public boolean contains(Node item) {
		// This overload narrows the parameter type and delegates to Vector.contains.
		return super.contains(item);
	}
}
