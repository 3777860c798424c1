package sim;

import java.awt.Component;
import java.awt.GridLayout;
import java.awt.Panel;

/**
 * A palette of module buttons, laid out in rows of four. A library's panel fills itself in
 * initialize(); every button it holds then switches the mode control to its part.
 */
public class ModulePanel extends Panel {

	public ModulePanel() {
		super(new GridLayout(0, 4));
		// Runs inside this constructor, before a subclass's own field initialisers.
		initialize();
		Component[] buttons = getComponents();
		// Only the buttons added by initialize get the mode control as listener; buttons added
		// later get none.
		for (int i = 0; i < buttons.length; i++)
			if (buttons[i] instanceof ModuleButton)
				initializeListeners((ModuleButton)buttons[i]);
	}

	/** Adds the library's buttons; the base panel has none. */
	protected void initialize() {
	}

	protected void initializeListeners(ModuleButton button) {
		button.setListener(WestPanel.MODE_CONTROL);
	}
}
