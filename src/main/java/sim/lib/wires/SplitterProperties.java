/*
 * Builds an AWT form with three text fields: bus size, then the first ("From") and last ("To") pin
 * of a range. Pressing Enter or leaving a field runs its getter. The getter accepts the typed
 * number and stores it, or puts the last accepted value back into the field. The getters both read
 * and repair the fields. Bus size must be at least 2. From must be at least 0 and below To, and To
 * must be below the bus size and above From. Equality is allowed only when fromEqualTo is set.
 */
package sim.lib.wires;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import sim.util.SimSeparator;

public class SplitterProperties extends Container implements ActionListener, FocusListener
{
    private TextField editBus = new TextField( 8 ); // input bus size
    
    private TextField from = new TextField( 8 );
    private TextField to = new TextField( 8 );
    private Label pins = new Label( "Pins" );
    private int oldBus;
    private int oldTo;
    private int oldFrom;
    /**
     * When true, From and To may name the same pin.
     */
    private boolean fromEqualTo;

    public SplitterProperties(int bus, int f, int t, boolean sameNumber )
    {
	setLayout( new BorderLayout( 0, 15 ) );
	oldBus = bus;
	oldFrom = f;
	oldTo = t;
	fromEqualTo = sameNumber;
	    
	Container pinsPanel = new Panel( new BorderLayout() );

	pinsPanel.add( pins, "West" );
	pinsPanel.add( new SimSeparator(), "Center" );
	add(pinsPanel, "North");

	Container busPanel =new Panel( new FlowLayout( FlowLayout.RIGHT, 0, 0 ) );
		
	busPanel.add( new Label("Bus Size") );
	busPanel.add( editBus );

	add( busPanel, "Center" );

	
	// the from to label and the text fields, should be inside
	Container fromToPanel = new Panel( new GridBagLayout() );
	
	    // from label
	    Container fromPanel = new Panel( new FlowLayout( FlowLayout.RIGHT, 0, 0 ) );
	    fromPanel.add( new Label("From") );
	    fromPanel.add( from );

	    GridBagConstraints gbcon = new GridBagConstraints();
	    gbcon.anchor = GridBagConstraints.WEST;
	    gbcon.gridx = 0;
	    gbcon.gridy = 0;
	    gbcon.gridheight = 1;
	    gbcon.gridwidth = 1;
	    gbcon.weightx = 1;
	    gbcon.weighty = 0;
	    gbcon.fill = GridBagConstraints.NONE;

	    fromToPanel.add( fromPanel, gbcon );
	    
	    // to label
	    Container toPanel =new Panel( new FlowLayout( FlowLayout.LEFT, 0, 0 ) );
	    toPanel.add( new Label("To") );
	    toPanel.add( to );

	    gbcon.gridx = 1;
	    gbcon.anchor = GridBagConstraints.EAST;
	    fromToPanel.add( toPanel, gbcon );

	add( fromToPanel, "South" );

	editBus.addActionListener( this );
	from.addActionListener( this );
	to.addActionListener( this );

	// validate the input when a field loses focus
	editBus.addFocusListener( this );
	from.addFocusListener( this );
	to.addFocusListener( this );

	// The fields start from the constructor values; these are not range-checked here.
	editBus.setText( Integer.toString( oldBus ) );
	from.setText( Integer.toString(oldFrom) );
	to.setText( Integer.toString(oldTo) );
    }
    
    public void addNotify()
    {
	// The size is set once the peers exist, so the fields can report their real heights. The
	// height is two field rows plus the label row, plus 30 for the two 15-pixel BorderLayout gaps.
	super.addNotify();
            setSize(290,editBus.getPreferredSize().height*2+
		    pins.getPreferredSize().height+30);
    }

    public int getBusSize()
    {
	try {
	    int i = Integer.valueOf( editBus.getText() ).intValue();
	    // A new valid size resets the range to the full bus. For example, changing 8 to 4 gives
	    // From 0 and To 3. Retyping 8, or typing 1, restores "8" and leaves the range alone.
	    if(i >= 2 && i != oldBus){
		oldBus = i;
		oldFrom = 0;
		oldTo = oldBus-1;
		from.setText("0");
		to.setText(Integer.toString(oldTo));
	    }else editBus.setText( Integer.toString( oldBus ) );
	}catch(NumberFormatException e){ editBus.setText( Integer.toString( oldBus )); }
	return oldBus;
    }

    public int getFrom(){
	try {
	    int i= Integer.valueOf( from.getText() ).intValue();
	    // The check uses oldTo, the last accepted To, not the To field's current text, so an
	    // unconfirmed edit there is not seen. For example, with To 5, From 5 passes only when
	    // fromEqualTo is set.
	    if(i>= 0 && (i<oldTo || (i== oldTo && fromEqualTo)))
		oldFrom = i;
	    else from.setText( Integer.toString( oldFrom ) );
	} catch (NumberFormatException e) { 
	    from.setText( Integer.toString( oldFrom ) ); 
	}
	return oldFrom;
    }

    public int getTo(){
	try {
	    int i= Integer.valueOf( to.getText() ).intValue();

	    // With bus 8 and From 2, To 7 passes and 8 fails, while 2 passes only when fromEqualTo is
	    // set. Negative values fail through the lower bound set by From.
	    if(i< oldBus &&
	       (i>oldFrom || (i== oldFrom && fromEqualTo)))
		oldTo = i;
	    else to.setText( Integer.toString( oldTo ) );
	} catch (NumberFormatException e) { 
 	    to.setText( Integer.toString( oldTo ) ); 
	}
	return oldTo;
    }

    public void focusGained(FocusEvent e){}

    public void focusLost(FocusEvent e)
    {
	// The cast is valid because this listener is added only to the three text fields.
	TextField source = (TextField) e.getSource();
	if(source == editBus){
	    getBusSize();
	} else {
	    if(source == from) getFrom();
	    else if(source == to) getTo();
	}
    }
    
    public void actionPerformed(ActionEvent e)
    {
	TextField source = (TextField) e.getSource();
	if(source == editBus){
	    getBusSize();
	} else {
	    if(source == from) getFrom();
	    else if(source == to) getTo();
	}
    }

    /**
     * All three sizes return the fixed size from addNotify, so a layout cannot stretch or shrink
     * the form.
     */
    public Dimension getPreferredSize(){ return  getSize(); }
    public Dimension getMinimumSize(){ return  getSize(); }
    public Dimension getMaximumSize(){ return  getSize(); }
}
