/*
 * Models a wire junction on the grid. It is a 7x7 pixel marker that holds up to four wires, one
 * per direction, and a count of attached pins. After wires or pins change, check() deletes the
 * junction, merges two straight wires through it, or calls configure() so it shows only at real
 * branch points. When nodes are built, createNode() and the propagate methods walk outward along
 * the wires so that every connected junction shares one NodeList. reset() must clear that list
 * before a new pass.
 */
package sim.lib.wires;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;

import sim.CentralPanel;
import sim.SimException;
import sim.Wrapper;
import sim.WrapperPainted;
import sim.engine.Node;
import sim.engine.NodeList;
import sim.engine.NodeModule;

public class Junction extends WrapperPainted implements NodeModule
{

    /**
     * All four return null, so a junction supplies no icon, copy or help text.
     */
    public Image getIcon(){return null;}
    public Wrapper createWrapper(){return null;}
    public Wrapper createWrapper(Point p){return null;}
    public String getBubbleHelp(){return null;}
    
    /**
     * n sets how many nodes createNode() builds and how many entries of a shared list the
     * propagate methods touch. The junction starts hidden until configure() or dropedOnWire()
     * shows it.
     */
    public Junction(int n){
	setNumberOfNodes(n);
	setVisible(false);
    }
    
//{{{ initializeGridSize
    public void initializeGridSize()
    {
        // The grid size is always zero and the pixel box a fixed 7x7, so a junction sits on a grid
        // point rather than filling cells.
        gridSize.width = 0;
        gridSize.height = 0;
        setSize(7, 7);
    }

//}}}

//{{{ setGridLocation
    public void setGridLocation(int gridX, int gridY)
    {
        gridLocation.x = gridX;
        gridLocation.y = gridY;

        // Subtracting 3 centres the 7x7 box on the grid point. For example, with a gap of 10 at
        // grid (4,2) the box starts at (37,17), so pixel (40,20) falls at offset 3, the middle of
        // 0..6.
        int gridPixel = 3;
        int gridGap = CentralPanel.ACTIVE_GRID.getCurrentGridGap();
        setLocation(gridX * gridGap - gridPixel,
                    gridY * gridGap - gridPixel);  
    }

//}}}

//{{{ setGridSize
    public void setGridSize(int width, int height)
    {
		// The arguments are ignored, and the size stays as initializeGridSize() sets it.
		gridSize.width = 0;
        gridSize.height = 0;
        setSize(7, 7);
    }

//}}}

//{{{ paint(Graphics g) method
    public void paint(Graphics g)
    {
	if(isVisible()){
	    g.setColor(brush);

	    // Each pair of overlapping rectangles forms a square with its corners cut. One node gives
	    // a 5x5 dot; more nodes give the full 7x7.
	    if (getNumberOfNodes() == 1) {
		g.fillRect(2, 1, 3, 5);
		g.fillRect(1, 2, 5, 3);

	    } else {
		g.fillRect(1, 0, 5, 7);
		g.fillRect(0, 1, 7, 5);
	    }
	}
    }

    private Wire up = null; // at most four connections
    private Wire down = null;
    private Wire left = null;
    private Wire right = null;
    
    /**
     * Raised only when a setter is called on an empty slot, and lowered only when a reset clears a
     * filled one.
     */
    private int wires = 0; // fast checking
    /**
     * Pins at this point count with wires toward visibility, and any pin blocks the merge in
     * check().
     */
    private int pins = 0; // if two wires and has pin, need to be a block
    private int numberOfNodes = 0;

    public int getNumberOfNodes(){return numberOfNodes;}
    private void setNumberOfNodes(int n){numberOfNodes = n;}

//////////////////////////////////////////////////////////////////////////
    public boolean isFull(){ return wires == 4; }
    public boolean wireOnRight(){ return right != null; }
    public boolean wireOnLeft(){ return left != null; }
    public boolean wireAbove(){ return up != null; }
    public boolean wireBelow(){ return down != null; }

////////////////////////////////////////////////////////////////////////// 

    public void configure(){
	// The marker shows only where more than two connections meet. Three wires give 3 and show it;
	// two wires plus a pin also give 3; two bare wires give 2 and hide it.
	if(wires + pins > 2){ 
	    setVisible(true); 
	    CentralPanel.ACTIVE_GRID.paintComponent(this);
	}else{
	    CentralPanel.ACTIVE_GRID.eraseComponent(this);
	    setVisible(false);
	}
    }

////////////////////////////////////////////////////////////////////////// 
    public void setWireAbove(Wire w){ if(up == null) wires++; up = w; }
    public void setWireBelow(Wire w){ if(down == null) wires++; down = w; }
    public void setWireOnRight(Wire w){ if(right == null) wires++; right = w; }
    public void setWireOnLeft(Wire w){ if(left == null) wires++; left = w; }

////////////////////////////////////////////////////////////////////////// 
    public void resetWireAbove(){ if(up != null) wires--; up = null; }
    public void resetWireBelow(){ if(down != null) wires--; down = null; }
    public void resetWireOnRight(){ if(right != null) wires--; right = null; }
    public void resetWireOnLeft(){ if(left != null) wires--; left = null; }

////////////////////////////////////////////////////////////////////////// 
    public Wire getWireOnLeft(){ return left; }
    public Wire getWireAbove(){ return up; }
    public Wire getWireBelow(){ return down; }
    public Wire getWireOnRight(){ return right; }

//////////////////////////////////////////////////////////////////////////    
    public void addPin()
    {
	pins++;
    }

////////////////////////////////////////////////////////////////////////// 
    public void removePin()
    {
	pins--;
    }

////////////////////////////////////////////////////////////////////////// 
    public void check(){
	// A junction with no pins is removed when it has no wires, or when its two wires run straight
	// through it. Otherwise it is redrawn or hidden by configure().
	if(pins == 0){
	    if(wires == 0)
		CentralPanel.ACTIVE_GRID.removeModule(this); /* self destroy, all connections removed already */
	    else if(wires == 2 && up == down){
		left.mergeWith(right);
		left = null;
		right = null;
		CentralPanel.ACTIVE_GRID.removeModule(this);
	    }else if((left == right) && wires == 2){
		up.mergeWith(down);
		up = null;
		down = null;
		CentralPanel.ACTIVE_GRID.removeModule(this);
            }else configure();
	}else configure();
    }

    public boolean canDrop(){return true;}

    public void dropedOnWire( Wire wire )
    {

	// The dropped-on wire is split here. A crossing wire of the other orientation at the same grid
	// point is split too, so every wire involved ends at this junction.
	wire.breakAt(this);

	// breaking the other wires
	if (wire.isHorizontal()) {
	    Wire overlap= Wire.getOverlapedVerticalWire(gridLocation);

	    if (overlap!= null) {
		overlap.breakAt(this);
	    }
	} else {
	    Wire overlap= Wire.getOverlapedHorizontalWire(gridLocation);

	    if (overlap!= null) {
		overlap.breakAt(this);
	    }
	}
	setVisible(true);
	CentralPanel.ACTIVE_GRID.addModule(this, true);
    }

    public void droped()
    {
	CentralPanel.ACTIVE_GRID.addModule(this, false);
    }

    public void selected(){ } // does not need to show hilite
    public void checkAfterSelected(){}

    private NodeList nodes = null;
/////////////////////////////////////////////////////////////////////////////
    public void createNode(NodeList allNodes) {// only if nodes is not null skip
	// nodes marks that this junction has already been visited. Without the null check, the walk
	// through connected wires would loop forever around any cycle of wires.
	if(nodes == null){
	    // Builds numberOfNodes fresh nodes, records them both here and in the global list, and
	    // tags each with this junction.
	    nodes = new NodeList();
		
	    for(int i=0; i<numberOfNodes;i++){
		Node n = new Node();
		n.addJunction(this);
		nodes.insertItem(n);
		allNodes.insertItem( n );
	    }
		
	    if(up != null){
		for(int i=0; i<numberOfNodes;i++)
		    nodes.getItemAt(i).addWire( up );
		// Each attached wire is added to every node. The shared list then goes to the wire's far
		// end, with the wire passed along so that end does not walk back down it.
		up.getStart().propagate( nodes, up );
	    }
		
	    if(down != null){
		for(int i=0; i<numberOfNodes;i++)
		    nodes.getItemAt(i).addWire( down );
		down.getEnd().propagate( nodes, down );
	    }
	    if(left != null){
		for(int i=0; i<numberOfNodes;i++)
		    nodes.getItemAt(i).addWire( left );
		left.getStart().propagate( nodes, left );
	    }
	    if(right != null){
		for(int i=0; i<numberOfNodes;i++)
		    nodes.getItemAt(i).addWire( right );
		right.getEnd().propagate( nodes, right );
	    }
	}
    } // createNode
	
    private void propagate(NodeList sharedNodes, Wire except)
    {
	// Adopts the list built by the junction where the walk began. The null check stops a second
	// visit.
	if(nodes == null){
	    nodes = sharedNodes;
	    // The shared list must hold at least numberOfNodes entries, since indexes
	    // 0..numberOfNodes-1 are read.
	    for(int i=0; i<numberOfNodes;i++)
		nodes.getItemAt(i).addJunction( this );
	    // The wire the walk arrived on is skipped; it was already added to the nodes by the
	    // sender.
	    if(up != null && up!=except){
		for(int i=0; i<numberOfNodes;i++)
		    nodes.getItemAt(i).addWire( up );
		up.getStart().propagate( sharedNodes, up );
	    }

	    if(down != null && down!=except){
		for(int i=0; i<numberOfNodes;i++)
		    nodes.getItemAt(i).addWire( down );
		down.getEnd().propagate( sharedNodes, down );
	    }
	    if(left != null && left!=except){
		for(int i=0; i<numberOfNodes;i++)
		    nodes.getItemAt(i).addWire( left );
		left.getStart().propagate( sharedNodes, left );
	    }
	    if(right != null && right!=except){
		for(int i=0; i<numberOfNodes;i++)
		    nodes.getItemAt(i).addWire( right );
		right.getEnd().propagate( sharedNodes, right );
	    }
	}
    } // propagate method

public void propagate(NodeList sharedNodes)
{
	// Unlike the private overload, this one neither tags the nodes with this junction nor skips
	// any wire. The null check still ends the walk on a revisit.
	if(nodes == null){
	    nodes = sharedNodes;
	    if(up != null){
		for(int i=0; i<numberOfNodes;i++)
		    nodes.getItemAt(i).addWire( up );
		up.getStart().propagate( sharedNodes, up );
	    }
	    if(down != null){
		for(int i=0; i<numberOfNodes;i++)
		    nodes.getItemAt(i).addWire( down );
		down.getEnd().propagate( sharedNodes, down );
	    }
	    if(left != null){
		for(int i=0; i<numberOfNodes;i++)
		    nodes.getItemAt(i).addWire( left );
		left.getStart().propagate( sharedNodes, left );
	    }
	    if(right != null){
		for(int i=0; i<numberOfNodes;i++)
		    nodes.getItemAt(i).addWire( right );
		right.getEnd().propagate( sharedNodes, right );
	    }
	}
    } // propagate method
	
    /**
     * Clearing nodes lets the next createNode pass rebuild the nodes from scratch.
     */
    public void reset(){nodes = null;}
    public NodeList getNodes(){return nodes;}

    /**
     * A junction has no parameters of its own to save or load.
     */
    public String getSpecificParameters(){return null;}
public void loadWrapper(String[] st)throws SimException{}
public int getNumberOfSpecificParameters(){return 0;}

}
