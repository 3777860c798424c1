package sim.lib.wires;

import java.util.Vector;

/**
 * This is a typed wrapper over Vector. getItemAt casts each element to Junction, so only junctions
 * may be stored in it.
 */
public class JunctionList extends Vector
{
    //{{{ Constructor(s)

    public JunctionList( int initialCapacity ){
	super( initialCapacity );
	// With this constructor the list starts with initialCapacity null slots, not empty, so callers
	// are expected to fill it by index with changeItem.
	super.setSize( initialCapacity );
    }
    
    public JunctionList(){ super(); }

    //}}}

    //{{{ Accessor methods

    public int getSize(){ return super.size(); }
    public Junction getItemAt( int i ){ return (Junction) super.elementAt( i ); }

    //}}}

    //{{{ removeItemAt( int i ) method

    public void removeItemAt( int i ){ super.removeElementAt( i ); }

//}}}

//{{{ removeItem( Junction j ) method

public void removeItem( Junction j ){ super.removeElement( j ); }

//}}}

    public void removeAll(){ super.removeAllElements(); }

//{{{ changeItem( int i, Junction j ) method

    public void changeItem( int i, Junction j ){ super.setElementAt( j, i ); }

//}}}

//{{{ resetItem( int i ) method

    public void resetItem( int i ){ super.setElementAt( null, i ); }

//}}}

//{{{ insertItem( Junction j ) method

    public void insertItem( Junction j ){ super.addElement( j ); }

//}}}

//{{{ insertItemAt( int i, Junction j ) method

    public void insertItemAt( int i, Junction j ){ super.insertElementAt( j, i ); }

//}}}

    public boolean contains( Junction j ){ return super.contains( j ); }
    public int indexOf( Junction j ){ return super.indexOf( j ); }
}
