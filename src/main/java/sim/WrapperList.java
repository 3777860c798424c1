/*
 * A list of circuit components built on Vector, whose methods forward to the inherited Vector
 * calls and cast elements back to Wrapper on read.
 */
package sim;

import java.util.Vector;

public class WrapperList extends Vector {

    public WrapperList(int initialSize) {
        super(initialSize);
    }

    public WrapperList() {
    }

    public int getSize() {
        return super.size();
    }

    /**
     * The cast fails with a ClassCastException if something other than a Wrapper was added through
     * the inherited Vector methods.
     */
    public Wrapper getItemAt(int loc) {
        return (Wrapper) super.elementAt(loc);
    }

    public void removeItemAt(int loc) {
        super.removeElementAt(loc);
    }

    public void removeItem(Wrapper comp) {
        super.removeElement(comp);
    }

    public void removeAll() {
        super.removeAllElements();
    }

    public void changeItem(int loc, Wrapper newComp) {
        super.setElementAt(newComp, loc);
    }

    /**
     * Leaves a null slot in place, so the size does not change.
     */
    public void resetItem(int loc) {
        super.setElementAt(null, loc);
    }

    public void insertItem(Wrapper comp) {
        super.addElement(comp);
    }

    public void insertItemAt(int loc, Wrapper comp) {
        super.insertElementAt(comp, loc);
    }

    public boolean contains(Wrapper comp) {
        return super.contains(comp);
    }
}
