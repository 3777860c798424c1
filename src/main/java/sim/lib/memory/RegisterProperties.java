/*
 * Builds the property panel for a register. It has a Configuration section with bus size and name
 * fields and a Simulation section with delay and content fields. Each field is validated when
 * Enter is pressed or focus leaves it, and the owning component reads the results through the same
 * getters. Every getter parses its field and keeps the new value only if it passes that field's
 * rule; otherwise it keeps the last accepted one. The getter then writes the kept value back into
 * the field. Bus size and content are linked: wordLength, derived from the bus size, bounds the
 * content, and a new bus size resets the content to zeros.
 */
package sim.lib.memory;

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

// -----------------------------------------------------------------------------
public class RegisterProperties extends Container implements ActionListener, FocusListener
// -----------------------------------------------------------------------------
{
    private TextField editBus = new TextField(5);
    private TextField editName = new TextField(10);
    private TextField editDelay = new TextField(5);
    private TextField editContent = new TextField(5);
// -----------------------------------------------------------------------------
    private double oldDelay;
    private int oldBus;
    private String oldName;
    private String oldContent;
    /**
     * Number of hex digits in the largest value the bus can carry, e.g. 8 bits: 2^8 - 1 = 255 =
     * ff, two digits.
     */
    private int wordLength;
// -----------------------------------------------------------------------------
    private Label configure = new Label("Configuration");
    private Label simulation = new Label("Simulation");
// -----------------------------------------------------------------------------
    public RegisterProperties(int busSize, double delay, String content, String name)
    {
        // The 15-pixel vertical gap between sections is counted in the height set by addNotify.
        setLayout(new BorderLayout(0,15));

        oldBus = busSize;
        editBus.addActionListener(this);
        editBus.addFocusListener(this);
        editBus.setText(Integer.toString(busSize));

        oldDelay = delay;
        editDelay.addActionListener(this);
        editDelay.addFocusListener(this);
        editDelay.setText(Double.toString(delay));

        oldName = name;
        editName.addActionListener(this);
        editName.addFocusListener(this);
        editName.setText(name);

        oldContent = content;
        editContent.addActionListener(this);
        editContent.addFocusListener(this);
        editContent.setText(content);

        wordLength = Integer.toString(( (int) Math.pow(2,busSize)) - 1, 16).length();

/*----------------------------------------------------------------- Configure --
--------------------------------------------------------------------------------*/
        Panel configure_panel = new Panel(new BorderLayout(0,15));
        Panel tmpPanel = new Panel(new BorderLayout());

        tmpPanel.add(configure, BorderLayout.WEST);
        tmpPanel.add( new SimSeparator(), BorderLayout.CENTER);

        configure_panel.add(tmpPanel, BorderLayout.NORTH);

        // Each section is one GridBag row: the left field is anchored west in column 0 and the
        // right field east in column 1, with weightx 1 sharing extra width.
        tmpPanel = new Panel(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.fill = GridBagConstraints.NONE;
        gbc.gridheight = 1; gbc.gridwidth = 1;
        gbc.weightx = 1; gbc.weighty = 0;
        gbc.gridy = 0; gbc.gridx = 0;
        gbc.anchor = GridBagConstraints.WEST;

        Panel tmp = new Panel(new FlowLayout(FlowLayout.LEFT,0,0));
            tmp.add(new Label("Bus Size"));
            tmp.add(editBus);
        tmpPanel.add(tmp,gbc);

        gbc.gridx = 1;
        gbc.anchor = GridBagConstraints.EAST;
        tmp = new Panel(new FlowLayout(FlowLayout.RIGHT,0,0));
        tmp.add(new Label("Name"));
        tmp.add(editName);
        tmpPanel.add(tmp,gbc);

        configure_panel.add(tmpPanel, BorderLayout.CENTER);

        this.add(configure_panel, BorderLayout.NORTH);

/*---------------------------------------------------------------- Simulation --
--------------------------------------------------------------------------------*/
        Panel simulation_panel = new Panel(new BorderLayout(0,15));
		tmpPanel = new Panel(new BorderLayout());
		tmpPanel.add(simulation, BorderLayout.WEST);
		tmpPanel.add(new SimSeparator(), BorderLayout.CENTER);

        simulation_panel.add(tmpPanel, BorderLayout.NORTH);

		tmpPanel = new Panel(new GridBagLayout());
		// gbc carries over from the configuration row, so fill, weights and gridy stay the same;
		// only anchor and column are set again.
		gbc.anchor = GridBagConstraints.WEST;
		gbc.gridx = 0;
        tmp = new Panel(new FlowLayout(FlowLayout.LEFT,0,0));
        tmp.add(new Label("Propagation Delay"));
        tmp.add(editDelay);
        tmpPanel.add(tmp ,gbc);

		gbc.gridx = 1;
		gbc.anchor = GridBagConstraints.EAST;
		tmp = new Panel(new FlowLayout(FlowLayout.RIGHT,0,0));
        tmp.add(new Label("Content"));
        tmp.add(editContent);
        tmpPanel.add(tmp ,gbc);

        simulation_panel.add(tmpPanel, BorderLayout.CENTER);

		this.add(simulation_panel, BorderLayout.CENTER);
    }

	/**
	 * Fixes the panel at 320 pixels wide and at the height of two field rows, two section headers
	 * and three 15-pixel gaps. This runs once the peer exists so preferred sizes are known. The
	 * size getters below return this size, so layouts keep it.
	 */
	public void addNotify(){
		super.addNotify();
		setSize(320, 2*editBus.getPreferredSize().height +
				2*simulation.getPreferredSize().height + 3*15);
	}

// -----------------------------------------------------------------------------
    public void actionPerformed(ActionEvent evt)
// -----------------------------------------------------------------------------
    {
        // Enter validates only the field it came from; focusLost does the same, so an edit is kept
        // when the user tabs away.
        TextField Tf =  (TextField) evt.getSource();

        if ( Tf == editDelay)
        {
            getDelay();
        } else
        if ( Tf == editBus)
        {
            getBusSize();
        } else
        if ( Tf == editName)
        {
            getRegisterName();
        } else
        if ( Tf == editContent)
        {
            getContent();
        }
        
    }

// -----------------------------------------------------------------------------
    public void focusGained(FocusEvent e)
// -----------------------------------------------------------------------------
    {
    }

// -----------------------------------------------------------------------------
    public void focusLost(FocusEvent e)
// -----------------------------------------------------------------------------
    {
        TextField Tf =  (TextField) e.getSource();
        if ( Tf == editDelay)
        {
            getDelay();
        } else
        if ( Tf == editBus)
        {
            getBusSize();
        } else
        if ( Tf == editName)
        {
            getRegisterName();
        } else
        if ( Tf == editContent)
        {
            getContent();
        }
    }

// -----------------------------------------------------------------------------
    public int getBusSize()
// -----------------------------------------------------------------------------
    {
        try
        {
            int tmp = Integer.valueOf(editBus.getText()).intValue();
            // Accepted only from 2 to 32 bits and only when it differs, so re-entering the same
            // size does not wipe the content. For example, 12 gives wordLength 3 (fff) and content
            // 000.
            if (tmp > 1 && tmp != oldBus && tmp <= 32)
            {
                oldBus = tmp;
                wordLength = Integer.toString(((int)Math.pow(2,oldBus)) - 1, 16).length();
                oldContent = "0";
                for (int i = 1; i < wordLength; i++) oldContent = "0" + oldContent;
                editContent.setText(oldContent);
            }
        }
        catch (NumberFormatException nfe)
        {
        }
        // Runs for valid and invalid text alike, so text such as abc is replaced by the last
        // accepted size.
        editBus.setText(Integer.toString(oldBus));
        return oldBus;
    }

// -----------------------------------------------------------------------------
    public String getContent()
// -----------------------------------------------------------------------------
    {
        String tmpres = new String();
        try
        {
            String tmp = editContent.getText();
            // Text may be shorter than wordLength and is then left-padded with zeros; longer or
            // empty text is refused.
            if (tmp.length() > 0 && tmp.length() <= wordLength)
            {
                // undefined digits count as zero for the range check
                for(int i = 0; i < tmp.length(); i++)
                {
                    if ( tmp.charAt(i) != '-') tmpres += tmp.charAt(i);
                    else tmpres += "0";
                }
                // Range check against the bus width. With a 6-bit bus (wordLength 2), 3- reads as
                // 30 hex = 48 < 64 and is kept. 4- reads as 64 and is refused. A non-hex character
                // throws and leaves the old content.
                if(Long.valueOf(tmpres, 16).longValue() < Math.pow(2,oldBus))
                {
                    // Padding is applied to tmp, not tmpres, so any '-' digits are stored as
                    // typed.
                    for (int i = tmp.length(); i < wordLength; i++) tmp = "0" + tmp;
                    oldContent = tmp;
                }
            }
        }
        catch (NumberFormatException nfe)
        {
        }            

        editContent.setText(oldContent);
        return oldContent;
    }

// -----------------------------------------------------------------------------
    public double getDelay()
// -----------------------------------------------------------------------------
    {
        try
        {
            double tmp = Double.valueOf(editDelay.getText()).doubleValue();
            // Negative delays are refused; zero is allowed.
            if (tmp >= 0) oldDelay = tmp;
        }
        catch (NumberFormatException nfe)
        {
        }
        editDelay.setText(Double.toString(oldDelay));
        return oldDelay;
    }

// -----------------------------------------------------------------------------
    public String getRegisterName()
// -----------------------------------------------------------------------------
    {
        try
        {
            String tmp = editName.getText();
            // Empty text is refused; any other name is kept as typed.
            if (tmp.length() > 0)  oldName = tmp;
        }
        catch (NumberFormatException nfe)
        {
        }
        editName.setText(oldName);
        return oldName;
    }

// -----------------------------------------------------------------------------
    public Dimension getPreferredSize(){return getSize();}
// -----------------------------------------------------------------------------
    public Dimension getMinimumSize(){return getSize();}

// -----------------------------------------------------------------------------
    public Dimension getMaximumSize(){return getSize();}
// -----------------------------------------------------------------------------

}
