package sim.lib.others;

import gjt.BulletinLayout;

import java.awt.Adjustable;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.awt.ScrollPane;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import sim.MainWindow;
import sim.Wrapper;
import sim.util.LightContainer;
import sim.util.SimSeparator;

/**
 * Releases the properties of a {@link PulseGenerator}.
**/
public class PulseGeneratorProperties extends Container implements ActionListener, FocusListener, AdjustmentListener {

	/**
	 * Width of a signal cycle.
	**/
	public static final int PULSE_WIDTH = 18;

	/**
	 * The edit for the propagation delay.
	**/
	private TextField editDelay = new TextField(10);

	/**
	 * The edit for the number of pulses.
	**/
	private TextField editOutputSize = new TextField(5);

	/**
	 * The edit for the period of the clock.
	**/
	private TextField editPeriod = new TextField(5);

	/**
	 * The scroller that contains the signals display.
	**/
	private ScrollPane scroller = new ScrollPane(ScrollPane.SCROLLBARS_AS_NEEDED);

	/**
	 * The container that holds the editable patterns.
	**/
	private LightContainer patternHolder = new LightContainer(new GridBagLayout());

	/**
	 * The patterns of the components.
	**/
	private PatternDisplay[] editPatterns;

	/**
	 * The name display of the pulses.
	**/
	private NameDisplay pulsesName;

	/**
	 * The clock display.
	**/
	private ClockDisplay clock;

	/**
	 * The container that holds the pulse name display.
	**/
	private LightContainer nameHolder = new LightContainer(new BulletinLayout());

	/**
	 * The container that holds the clock display.
	**/
	private LightContainer clockHolder = new LightContainer(new BulletinLayout());

	/**
	 * The label for the "Simulation" title.
	**/
	private Label simulation = new Label("Simulation");

	/**
	 * The label for the "Configuration" title.
	**/
	private Label configuration = new Label("Configuration");

	/**
	 * The propagation delay of the properties.
	**/
	private double delay;

	/**
	 * The size of the pulses array.
	**/
	private int size;

	/**
	 * The period of the clock.
	**/
	private int period;

	/**
	 * Constructs the pulse generator properties with the delay, size and the pulses.
	 * @param delay	the default propagation delay
	 * @param size	the size of the pulses array
	 * @param period	the period of the clock
	 * @param pulses	the array of pulses
	**/
	public PulseGeneratorProperties(double delay, int size, int period, boolean[][] pulses){
		setLayout(new BorderLayout(0, 15));
		this.delay = delay;
		this.size = size;
		this.period = period;
		editPatterns = new PatternDisplay[this.size];
		pulsesName = new NameDisplay(this.size);
		clock = new ClockDisplay(this.period);
		scroller.setBackground(Color.white);
		scroller.getVAdjustable().addAdjustmentListener(this);
		scroller.getHAdjustable().addAdjustmentListener(this);
		editDelay.addActionListener(this);
		editDelay.setText(Double.toString(this.delay));
		editDelay.addFocusListener(this);
		editOutputSize.addActionListener(this);
		editOutputSize.setText(Integer.toString(this.size));
		editOutputSize.addFocusListener(this);
		editPeriod.addActionListener(this);
		editPeriod.setText(Integer.toString(this.period));
		editPeriod.addFocusListener(this);
		Panel configPanel = new Panel();
		configPanel.setLayout(new BorderLayout(0, 15));
		Panel titleConfig = new Panel(new BorderLayout());
		titleConfig.add(configuration, BorderLayout.WEST);
		titleConfig.add(new SimSeparator(), BorderLayout.CENTER);
		configPanel.add(titleConfig, BorderLayout.NORTH);
		Panel configCenter = new Panel(new GridBagLayout());
		Panel panelOutputSize = new Panel(new FlowLayout(FlowLayout.LEFT, 0, 0));
		panelOutputSize.add(new Label("Number of Pulses"));
		panelOutputSize.add(editOutputSize);
		GridBagConstraints gridbag = new GridBagConstraints();
		gridbag.gridx = 0;
		gridbag.gridy = 0;
		gridbag.gridwidth = 1;
		gridbag.gridheight = 1;
		gridbag.fill = GridBagConstraints.NONE;
		gridbag.anchor = GridBagConstraints.WEST;
		gridbag.weightx = 1.0;
		gridbag.weighty = 0.0;
		configCenter.add(panelOutputSize, gridbag);
		Panel panelPeriod = new Panel(new FlowLayout(FlowLayout.LEFT, 0, 0));
		panelPeriod.add(new Label("Period"));
		panelPeriod.add(editPeriod);
		gridbag.gridx = 1;
		gridbag.anchor = GridBagConstraints.EAST;
		configCenter.add(panelPeriod, gridbag);
		configPanel.add(configCenter, BorderLayout.CENTER);
		// One scroll unit is one cycle or one row (18 px), and a block is two of them.
		scroller.getVAdjustable().setBlockIncrement(2* PulseGeneratorProperties.PULSE_WIDTH);
		scroller.getVAdjustable().setUnitIncrement(PulseGeneratorProperties.PULSE_WIDTH);
		scroller.getHAdjustable().setBlockIncrement(2* PulseGeneratorProperties.PULSE_WIDTH);
		scroller.getHAdjustable().setUnitIncrement(PulseGeneratorProperties.PULSE_WIDTH);
		gridbag.gridwidth = 1;
		gridbag.gridheight = 1;
		gridbag.insets = new Insets(5, 0, 5, 0);
		gridbag.fill = GridBagConstraints.NONE;
		gridbag.anchor = GridBagConstraints.WEST;
		gridbag.weighty = 0.0;
		gridbag.weightx = 0.0;
		gridbag.gridx = 0;
		for (int x = 0; x < this.size; x++){
			editPatterns[x] = new PatternDisplay(this.period, pulses[x]);
			gridbag.gridy = x;
			patternHolder.add(editPatterns[x], gridbag);

		}
		// Each row is 19 px (PULSE_WIDTH + 1) plus the 5 px top and bottom insets, so 3 pulses
		// give (19 + 10) * 3 = 87 px. Reading editPatterns[0] requires at least one pulse.
		patternHolder.setSize(editPatterns[0].getSize().width, (editPatterns[0].getSize().height +10 ) * this.size);
		Panel panelPatternHolder = new Panel(new BulletinLayout());
		panelPatternHolder.add(patternHolder);
		scroller.add(panelPatternHolder);
		LightContainer lightPatternHolder = new LightContainer(new GridBagLayout());
		// The width is the 320 px properties width less 15 px on each side.
		lightPatternHolder.setSize(320- (2 * 15), 150);
		gridbag.gridwidth = 1;
		gridbag.gridheight = 1;
		gridbag.insets = new Insets(0, 0, 0, 0);
		gridbag.fill = GridBagConstraints.BOTH;
		gridbag.anchor = GridBagConstraints.CENTER;
		gridbag.weighty = 1.0;
		gridbag.weightx = 1.0;
		gridbag.gridx = 1;
		gridbag.gridy = 1;
		lightPatternHolder.add(scroller, gridbag);
		nameHolder.add(pulsesName);
		// Only the width is fixed here. The holder is stretched vertically by its VERTICAL fill in
		// lightPatternHolder.
		nameHolder.setSize(pulsesName.getSize().width, 1);
		gridbag.fill = GridBagConstraints.VERTICAL;
		gridbag.weighty = 1.0;
		gridbag.weightx = 0.0;
		gridbag.gridx = 0;
		lightPatternHolder.add(nameHolder, gridbag);
		clockHolder.add(clock);
		// Only the height is fixed here. The HORIZONTAL fill stretches the width.
		clockHolder.setSize(1, clock.getSize().height);
		gridbag.fill = GridBagConstraints.HORIZONTAL;
		gridbag.weighty = 0.0;
		gridbag.weightx = 1.0;
		gridbag.gridy = 0;
		gridbag.gridx = 1;
		lightPatternHolder.add(clockHolder, gridbag);
		configPanel.add(lightPatternHolder, BorderLayout.SOUTH);
		add(configPanel, BorderLayout.NORTH);
		Panel simPanel = new Panel();
		simPanel.setLayout(new BorderLayout(0, 15));
		Panel titleSim = new Panel(new BorderLayout());
		titleSim.add(simulation, BorderLayout.WEST);
		titleSim.add(new SimSeparator(), BorderLayout.CENTER);
		simPanel.add(titleSim, BorderLayout.NORTH);
		Panel panelDelay = new Panel(new FlowLayout(FlowLayout.LEFT, 0, 0));
		panelDelay.add(new Label("Propagation Delay"));
		panelDelay.add(editDelay);
		simPanel.add(panelDelay, BorderLayout.CENTER);
		add(simPanel, BorderLayout.CENTER);
	}

	/**
	 * Releases the size of the properties.
	**/
	public void addNotify(){
		super.addNotify();
		// The height is room for two text field rows and two title labels, plus 210 px for the
		// pattern area and spacing.
		setSize(320, editDelay.getPreferredSize().height * 2 + simulation.getPreferredSize().height * 2 + 210);
		// Sets the same offsets that adjustmentValueChanged applies, so the names and clock start
		// aligned with the scroll position.
		pulsesName.setLocation(0, scroller.getInsets().top - scroller.getScrollPosition().y);
		clock.setLocation(scroller.getInsets().left - scroller.getScrollPosition().x, 0);
	}

	/**
	 * After a text field has fired an action, takes the content and sets it to the instance.
	 * @param e	the fired action
	**/
	public void actionPerformed(ActionEvent e){
		// Commits whichever field fired. Enter and loss of focus take the same path.
		Component comp = (Component)(e.getSource());
		if (comp == editDelay)
			getDelay();
		else if (comp == editOutputSize)
			getOutputSize();
		else if (comp == editPeriod)
			getPeriod();
	}

	/**
	 * Does nothing when a text field gains focus.
	 * @param e	the gained focus event
	**/
	public void focusGained(FocusEvent e){}

	/**
	 * After a text field has lost focus, takes the content and sets it to the instance.
	 * @param e	the lost focus event
	**/
	public void focusLost(FocusEvent e){
		TextField comp = (TextField)(e.getSource());
		if (comp == editDelay)
			getDelay();
		else if (comp == editOutputSize)
			getOutputSize();
		else if (comp == editPeriod)
			getPeriod();
		comp.setText(comp.getText());
	}

	/**
	 * Captures a change in the value of the scrollbars.
	 * @param e	the adjustment event
	**/
	public void adjustmentValueChanged(AdjustmentEvent e){
		// Vertical scrolling moves only the pulse names, and horizontal scrolling moves only the
		// clock. This keeps both aligned with the scrolled patterns.
		if ((Adjustable)(e.getSource()) == scroller.getVAdjustable())
			pulsesName.setLocation(0, scroller.getInsets().top - scroller.getScrollPosition().y);
		else
			clock.setLocation(scroller.getInsets().left - scroller.getScrollPosition().x, 0);
	}

	/**
	 * Returns the propagation delay property.
	 * @return double	the propagation delay
	**/
	public double getDelay(){
		double d;
		try {
			d = Double.valueOf(editDelay.getText()).doubleValue();
			// Zero is accepted. Negative input, NaN and unparsable text all put the previous delay
			// back in the field.
			if (d >= 0)
				this.delay = d;
			else
				editDelay.setText(Double.toString(this.delay));
		} catch (NumberFormatException ex){
			editDelay.setText(Double.toString(this.delay));
		}
		return delay;
	}

	/**
	 * Returns the pattern of the pulse with the given index.
	 * @param index	the index of the pulse
	 * @return boolean[]	the boolean array of the pattern
	**/
	public boolean[] getPulse(int index){
		return editPatterns[index].getPattern();
	}

	/**
	 * Returns the number of pulses property.
	 * @return int	the number of pulses
	**/
	public int getOutputSize(){
		int i;
		try {
			i = Integer.valueOf(editOutputSize.getText()).intValue();
			// Accepts 1 to 100 pulses. An out-of-range value puts the current size back in the
			// field. A value equal to the current size changes nothing and does not rebuild the
			// rows.
			if (i <= 0 || i == this.size || i >= 101)
				if (i != this.size)
					editOutputSize.setText(Integer.toString(this.size));
				else
					;
			else {
				this.size = i;
				// One all-false array is passed to every new row. Each row still gets its own
				// array because the PatternDisplay constructor copies it.
				boolean[] falsePattern = new boolean[this.period];
				for (int x=0; x<this.period; x++)
					falsePattern[x] = false;
				PatternDisplay[] temp = this.editPatterns;
				this.editPatterns = new PatternDisplay[this.size];
				patternHolder.removeAll();
				GridBagConstraints gridbag = new GridBagConstraints();
				gridbag.gridwidth = 1;
				gridbag.gridheight = 1;
				gridbag.insets = new Insets(5, 0, 5, 0);
				gridbag.fill = GridBagConstraints.NONE;
				gridbag.anchor = GridBagConstraints.WEST;
				gridbag.weighty = 0.0;
				gridbag.weightx = 0.0;
				gridbag.gridx = 0;
				for (int x = 0; x < this.size; x++){
					// Rows that already existed keep their pattern, and rows added beyond the old
					// count start all low. Shrinking drops the trailing rows.
					if (x < temp.length)
						this.editPatterns[x] = new PatternDisplay(this.period, temp[x].getPattern());
					else
						this.editPatterns[x] = new PatternDisplay(this.period, falsePattern);
					gridbag.gridy = x;
					patternHolder.add(this.editPatterns[x], gridbag);
				}
				patternHolder.setSize(editPatterns[0].getSize().width, (editPatterns[0].getSize().height + 10 ) * this.size);
				pulsesName.setOutputSize(this.size);
				nameHolder.setSize(pulsesName.getSize().width, 1);
				clockHolder.setSize(1, clock.getSize().height);
				// Scrolls back to the origin so the names and clock offsets match the rebuilt
				// rows. The scroller is then laid out again by validate().
				scroller.setScrollPosition(0, 0);
				scroller.setSize(1, 1);
				validate();
			}
		} catch (NumberFormatException ex){
			editOutputSize.setText(Integer.toString(this.size));
		}
		return size;
	}

	/**
	 * Returns the period property.
	 * @return int	the period
	**/
	public int getPeriod(){
		int i;
		try {
			i = Integer.valueOf(editPeriod.getText()).intValue();
			// Accepts a period of 2 to 100. Rejected values restore the field, and an unchanged
			// value skips resizing every row.
			if (i <= 1 || i == this.period || i >= 101)
				if (i != this.period)
					editPeriod.setText(Integer.toString(this.period));
				else
					;
			else {
				this.period = i;
				// Each row is truncated or padded with low cycles to the new period.
				for (int x = 0; x < this.size; x++)
					editPatterns[x].setPeriod(this.period);
				patternHolder.setSize(editPatterns[0].getSize().width, (editPatterns[0].getSize().height + 10)* this.size);
				// Resizes the clock so it keeps the same cycle count as the rows.
				clock.setCycles(this.period);
				scroller.validate();
			}
		} catch (NumberFormatException ex){
			editPeriod.setText(Integer.toString(this.period));
		}
		return period;
	}

	/**
	 * Returns the size of the properties.
	 * @return the size of the properties
	**/
	public Dimension getPreferredSize(){
		// The preferred size is whatever setSize last set, so the layouts use the computed sizes.
		return getSize();
	}

	/**
	 * Represents the clock signal in the properties. This clock shows the period
	 * of the clock.
	**/
	private class ClockDisplay extends Component implements MouseListener {
		/**
		 * The number of cycles of the clock display.
		**/
		private int cycleNumber;
		/**
		 * Constructs the clock display.
		 * @param cycleNumber	the number of cycles of the clock display
		**/
		public ClockDisplay(int cycleNumber){
			super();
			this.cycleNumber = cycleNumber;
			// Uses the same width rule as PatternDisplay, so the clock cycles line up horizontally
			// with the pattern cycles.
			setSize(PulseGeneratorProperties.PULSE_WIDTH * this.cycleNumber + 2*10, 29);
			addMouseListener(this);
		}
		/**
		 * Paints the component.
		 * @param g	the graphics of the component
		**/
		public void paint(Graphics g){
			g.setColor(Color.lightGray);
			g.fillRect(0, 0, getSize().width, getSize().height);
			g.setColor(Color.black);
			// Cycle 0 is always drawn low. The loop then alternates starting with a high cycle,
			// and up tells whether the next segment is high.
			boolean up = true;
			int startX = 10;
			g.drawLine(startX, 23, startX + PulseGeneratorProperties.PULSE_WIDTH, 23);
			startX = startX + PulseGeneratorProperties.PULSE_WIDTH;
			for (int cycle=1; cycle < this.cycleNumber; cycle++){
				g.drawLine(startX, 5, startX, 23);
				if (up)
					g.drawLine(startX, 5, startX + PulseGeneratorProperties.PULSE_WIDTH, 5);
				else
					g.drawLine(startX, 23, startX + PulseGeneratorProperties.PULSE_WIDTH, 23);
				up = !up;
				startX = startX + PulseGeneratorProperties.PULSE_WIDTH;
			}
			// If the last segment was high, a closing falling edge is drawn.
			if (!up)
				g.drawLine(startX, 5, startX, 23);
		}
		/**
		 * Sets the number of cycles.
		 * @param cycleNumber	the number of cycles of the clock display
		**/
		public void setCycles(int cycleNumber){
			this.cycleNumber = cycleNumber;
			setSize(PulseGeneratorProperties.PULSE_WIDTH * this.cycleNumber + 2*10, 29);
		}

		/**
		 * Returns the size of the clock display.
		 * @return the size of the clock display
		**/
		public Dimension getPreferredSize(){
			return getSize();
		}

		/**
		 * Captures a mouse click on the clock display.
		 * @param e	the mouse event
		**/
		public void mouseClicked(MouseEvent e){}

		/**
		 * Captures the mouse entering the clock display.
		 * @param e	the mouse entering event
		**/
		public void mouseEntered(MouseEvent e){}

		/**
		 * Captures the mouse exiting the clock display.
		 * @param e	the mouse exiting event
		**/
		public void mouseExited(MouseEvent e){}

		/**
		 * Captures a mouse pressing on the clock display.
		 * @param e	the mouse event
		**/
		public void mousePressed(MouseEvent e){}

		/**
		 * Captures a mouse release on the clock display.
		 * @param e	the mouse event
		**/
		public void mouseReleased(MouseEvent e){}
	}

	/**
	 * Represents the name display for the pulses.
	**/
	private class NameDisplay extends Component implements MouseListener {
		private int size;
		public NameDisplay(int size){
			super();
			this.size = size;
			setFont(new Font(Wrapper.FONT_NAME, Font.PLAIN, 8));
			// The height of 29 px per pulse matches the pattern row pitch, so the names line up
			// with the rows. The width fits the widest index, which is size - 1, plus 10 px.
			setSize(MainWindow.MAIN_WINDOW.getFontMetrics(getFont()).stringWidth(Integer.toString(this.size -1)) + 10, 29 * this.size);
			addMouseListener(this);
		}
		public void paint(Graphics g){
			g.setColor(Color.lightGray);
			g.fillRect(0, 0, getSize().width, getSize().height);
			g.setColor(Color.black);
			FontMetrics fm = getFontMetrics(g.getFont());
			// Places the baseline of the first name below the 5 px top inset, centred within the
			// 19 px row. Each following name then steps down by 11 + 18 = 29 px.
			int startY = 5 + fm.getHeight() + (PulseGeneratorProperties.PULSE_WIDTH + 1 - fm.getHeight()) / 2;
			for (int x=0; x<this.size; x++){
				String name = Integer.toString(x);
				g.drawString(name, (getSize().width - fm.stringWidth(name)) / 2, startY);
				startY = startY + 11 + PulseGeneratorProperties.PULSE_WIDTH;
			}
		}
		public void setOutputSize(int size){
			this.size = size;
			setSize(getFontMetrics(getFont()).stringWidth(Integer.toString(this.size -1)) + 10, 29 * this.size);
		}
		public Dimension getPreferredSize(){
			return getSize();
		}
		public void mouseClicked(MouseEvent e){}
		public void mouseEntered(MouseEvent e){}
		public void mouseExited(MouseEvent e){}
		public void mousePressed(MouseEvent e){}
		public void mouseReleased(MouseEvent e){}
	}
	/**
	 * Represents a pattern display in the properties.
	**/
	private class PatternDisplay extends Component implements MouseListener {
		/**
		 * The patterns in this pattern display.
		**/
		private boolean[] pattern;

		/**
		 * The number of cycles in this pattern display.
		**/
		private int cycleNumber;

		/**
		 * Constructs the pattern display with the number of cycles.
		 * @param cycleNumber	the number of cycles
		 * @param pulse	the initial pattern
		**/
		public PatternDisplay(int cycleNumber, boolean[] pulse){
			super();
			this.cycleNumber = cycleNumber;
			// The pattern is copied into an array owned by this display. The given pulse must hold
			// at least cycleNumber entries.
			this.pattern = new boolean[cycleNumber];
			for (int x=0; x<cycleNumber; x++)
				this.pattern[x] = pulse[x];
			// The width is one PULSE_WIDTH per cycle plus a 10 px margin on each side, so 8 cycles
			// give 18 * 8 + 20 = 164 px.
			setSize(PulseGeneratorProperties.PULSE_WIDTH * this.cycleNumber + 2*10, PulseGeneratorProperties.PULSE_WIDTH + 1);
			addMouseListener(this);
		}

		/**
		 * Paints the pattern display.
		 * @param g	the graphics of the pattern display
		**/
		public void paint(Graphics g){
			g.setColor(Color.black);
			int startX = 10;
			// A high first cycle starts with a rising edge at the left margin.
			if (this.pattern[0]){
				g.drawLine(startX, 0, startX, PulseGeneratorProperties.PULSE_WIDTH);
				g.drawLine(startX, 0, startX + PulseGeneratorProperties.PULSE_WIDTH, 0);
			} else
				g.drawLine(startX, PulseGeneratorProperties.PULSE_WIDTH, startX + PulseGeneratorProperties.PULSE_WIDTH, PulseGeneratorProperties.PULSE_WIDTH);
			startX = startX + PulseGeneratorProperties.PULSE_WIDTH;
			for (int cycle=1; cycle < this.cycleNumber; cycle++){
				// Draws a vertical edge only where the level changes between adjacent cycles.
				if (this.pattern[cycle] ^ this.pattern[cycle -1])
						g.drawLine(startX, 0, startX, PulseGeneratorProperties.PULSE_WIDTH);
				if (this.pattern[cycle])
					g.drawLine(startX, 0, startX + PulseGeneratorProperties.PULSE_WIDTH, 0);
				else
					g.drawLine(startX, PulseGeneratorProperties.PULSE_WIDTH, startX + PulseGeneratorProperties.PULSE_WIDTH, PulseGeneratorProperties.PULSE_WIDTH);
				startX = startX + PulseGeneratorProperties.PULSE_WIDTH;
			}
			// A pattern that ends high is closed with a falling edge at the right end.
			if (this.pattern[this.cycleNumber -1])
				g.drawLine(startX, 0, startX, PulseGeneratorProperties.PULSE_WIDTH);
		}

		/**
		 * Returns the pattern of the pattern display.
		 * @return boolean[]	the boolean array of the pattern
		**/
		public boolean[] getPattern(){
			// Returns the live array rather than a copy, so writes by the caller change what this
			// display shows and paints.
			return pattern;
		}

		/**
		 * Sets the number of cycles of the pattern display.
		 * @param cycleNumber	the number of cycles
		**/
		public void setPeriod(int cycleNumber){
			if (cycleNumber != this.cycleNumber){
				boolean[] temp = this.pattern;
				this.pattern = new boolean[cycleNumber];
				for (int x=0; x<cycleNumber; x++)
					this.pattern[x] = false;
				// Keeps the first min(new, old) cycles of the old pattern. Any added cycles stay
				// false, so going from 4 to 6 cycles appends two low cycles, and going from 6 to 4
				// drops the last two.
				for (int x=0; x < ((cycleNumber < temp.length) ? cycleNumber : temp.length); x++)
					this.pattern[x] = temp[x];
			}
			this.cycleNumber = cycleNumber;
			setSize(PulseGeneratorProperties.PULSE_WIDTH * this.cycleNumber + 2*10, PulseGeneratorProperties.PULSE_WIDTH + 1);
		}
		public Dimension getPreferredSize(){
			return getSize();
		}

		/**
		 * Captures a mouse click on the pattern display.
		 * @param e	the mouse event
		**/
		public void mouseClicked(MouseEvent e){}

		/**
		 * Captures the mouse entering the pattern display.
		 * @param e	the mouse entering event
		**/
		public void mouseEntered(MouseEvent e){}

		/**
		 * Captures the mouse exiting the pattern display.
		 * @param e	the mouse exiting event
		**/
		public void mouseExited(MouseEvent e){}

		/**
		 * Captures a mouse pressing on the pattern display.
		 * @param e	the mouse event
		**/
		public void mousePressed(MouseEvent e){
			// Maps a press to a cycle by removing the 10 px left margin and dividing by
			// PULSE_WIDTH, so with PULSE_WIDTH 18, x = 46 gives (46 - 10) / 18 = cycle 2. Java
			// division truncates toward zero, so presses at x 0 to 9 also give cycle 0. Presses in
			// the right margin give cycle == cycleNumber and are ignored.
			int cycle = (e.getPoint().x - 10) / PulseGeneratorProperties.PULSE_WIDTH;
			if (cycle< this.cycleNumber){
				this.pattern[cycle] = !this.pattern[cycle];
				repaint();
			}
		}

		/**
		 * Captures a mouse release on the pattern display.
		 * @param e	the mouse event
		**/
		public void mouseReleased(MouseEvent e){}

	}

}
