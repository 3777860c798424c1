/*
 * Switches the drawing grid between edit mode and add mode, and gives toolbar buttons their press,
 * drag and release feedback. One of editHandler, addHandler or wireHandler is attached to
 * CentralPanel.ACTIVE_GRID as mouse and motion listener, and currentActive records the matching
 * pressed-in button. actionPerformed sends a button change to switchToAddMode when leaving edit
 * mode, to changeStructure between add buttons, and to switchToEditMode when returning. The mouse
 * methods arm a button on press and fire its action on release inside it, which leads back to
 * actionPerformed.
 */
package sim;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;

import sim.lib.wires.Wire;
import sim.util.SimButton;
import sim.util.SimButtonListener;

public class ToolbarListener extends SimButtonListener {

	private ModuleButton editButton;
	/**
	 * Equals editButton exactly while in edit mode, which is the test actionPerformed and
	 * removeListeners use.
	 */
	private ModuleButton currentActive;

	private AddListener addHandler;
	private WireAddListener wireHandler;
	private EditListener editHandler;

	/**
	 * Holds source.isRaised() read just after the press painted the button inset; mouseDragged
	 * uses it to decide which look means inside and which means outside.
	 */
	private boolean buttonUpOnLastMouseDown;

	public ToolbarListener() {
		editButton = new ModuleButton("sim/images/EditIcon.gif", "Select Components");
		currentActive = editButton;
		addHandler = new AddListener();
		wireHandler = new WireAddListener();
		editHandler = new EditListener();
		buttonUpOnLastMouseDown = true;
	}

	public EditListener getEditHandler() {
		return editHandler;
	}

	/**
	 * Returns to edit mode first so any add or wire handler and its prototype are detached, then
	 * drops the edit handler too, leaving the grid without any handler from this class.
	 */
	public void removeListeners() {
		if (currentActive != editButton)
			switchToEditMode();
		editHandler.deselect(true);

		CentralPanel.ACTIVE_GRID.removeMouseListener(editHandler);
		CentralPanel.ACTIVE_GRID.removeMouseMotionListener(editHandler);
	}

	public void initialiseListeners() {
		CentralPanel.ACTIVE_GRID.addMouseListener(editHandler);
		CentralPanel.ACTIVE_GRID.addMouseMotionListener(editHandler);
		SouthPanel.STATUS_BOX.setTitle("Edit mode", false);
	}

	public ModuleButton getEditButton() { return editButton; }
	public ModuleButton getCurrentActive() { return currentActive; }

	/**
	 * Clicking the button that is already active changes nothing.
	 */
	public void actionPerformed(ActionEvent event) {
		ModuleButton button = (ModuleButton)event.getSource();

		if (button != currentActive) {
			if (currentActive == editButton)
				switchToAddMode(button);
			else {
				if (button != editButton)
					changeStructure(button);
				else switchToEditMode();
			}
		}
	}

	/**
	 * Runs only while an add button is active, and tells which handler is attached by a non-null
	 * prototype, since resetStructure nulls it. For the same kind of button it only swaps the
	 * prototype. Otherwise it detaches the other handler and attaches this one.
	 */
	public void changeStructure(ModuleButton button) {
		currentActive.paintRaised();
		CreationModule structure = button.getStructure();
		if (structure instanceof Wire) {
			if (wireHandler.getStructure() != null) {
				if (CentralPanel.ACTIVE_GRID.isAncestorOf(wireHandler.getPrototype()))
					CentralPanel.ACTIVE_GRID.removeModule (wireHandler.getPrototype());
				wireHandler.setStructure(structure);
			}
			else {
				if (CentralPanel.ACTIVE_GRID.isAncestorOf(addHandler.getPrototype()))
					CentralPanel.ACTIVE_GRID.removeModule (addHandler.getPrototype());
				// Listeners are removed before resetStructure so the detached handler gets no
				// events with a null prototype.
				CentralPanel.ACTIVE_GRID.removeMouseListener(addHandler);
				CentralPanel.ACTIVE_GRID.removeMouseMotionListener(addHandler);
				addHandler.resetStructure();

				wireHandler.setStructure(structure);
				CentralPanel.ACTIVE_GRID.addMouseListener(wireHandler);
				CentralPanel.ACTIVE_GRID.addMouseMotionListener(wireHandler);
			}
		}
		else {
			if (addHandler.getPrototype() != null) {
				if (CentralPanel.ACTIVE_GRID.isAncestorOf(addHandler.getPrototype()))
					CentralPanel.ACTIVE_GRID.removeModule (addHandler.getPrototype());
				addHandler.setStructure(structure);
			}
			else {
				if (CentralPanel.ACTIVE_GRID.isAncestorOf(wireHandler.getPrototype()))
					CentralPanel.ACTIVE_GRID.removeModule (wireHandler.getPrototype());
				CentralPanel.ACTIVE_GRID.removeMouseListener(wireHandler);
				CentralPanel.ACTIVE_GRID.removeMouseMotionListener(wireHandler);
				wireHandler.resetStructure();

				addHandler.setStructure(structure);
				CentralPanel.ACTIVE_GRID.addMouseListener(addHandler);
				CentralPanel.ACTIVE_GRID.addMouseMotionListener(addHandler);
			}
		}
		currentActive = button;
		SouthPanel.STATUS_BOX.setTitle("Insert " + structure.getBubbleHelp());
	}

	/**
	 * Runs only from edit mode, so the edit handler is detached and its selection cleared before
	 * the new handler is attached.
	 */
	public void switchToAddMode(ModuleButton button) {
		currentActive.paintRaised();
		editHandler.deselect(true);

		CentralPanel.ACTIVE_GRID.removeMouseListener(editHandler);
		CentralPanel.ACTIVE_GRID.removeMouseMotionListener(editHandler);
		CreationModule structure = button.getStructure();
		if (structure instanceof Wire) {
			wireHandler.setStructure(structure);
			CentralPanel.ACTIVE_GRID.addMouseListener(wireHandler);
			CentralPanel.ACTIVE_GRID.addMouseMotionListener(wireHandler);
		}
		else {
			addHandler.setStructure(structure);
			CentralPanel.ACTIVE_GRID.addMouseListener(addHandler);
			CentralPanel.ACTIVE_GRID.addMouseMotionListener(addHandler);
		}
		currentActive = button;
		SouthPanel.STATUS_BOX.setTitle("Insert " + structure.getBubbleHelp());
	}

	public void switchToEditMode() {
		editButton.paintInset();
		currentActive.paintRaised();
		// A null add prototype is taken to mean the wire handler is the attached one.
		if (addHandler.getPrototype() != null) {
			// The prototype may already have been removed from the grid by a mouse release, hence
			// the ancestor check.
			if (CentralPanel.ACTIVE_GRID.isAncestorOf(addHandler.getPrototype()))
				CentralPanel.ACTIVE_GRID.removeModule (addHandler.getPrototype());
			CentralPanel.ACTIVE_GRID.removeMouseListener(addHandler);
			CentralPanel.ACTIVE_GRID.removeMouseMotionListener(addHandler);
			addHandler.resetStructure();
		}
		else {
			if (CentralPanel.ACTIVE_GRID.isAncestorOf(wireHandler.getPrototype()))
				CentralPanel.ACTIVE_GRID.removeModule (wireHandler.getPrototype());
			CentralPanel.ACTIVE_GRID.removeMouseListener(wireHandler);
			CentralPanel.ACTIVE_GRID.removeMouseMotionListener(wireHandler);
			wireHandler.resetStructure();
		}
		currentActive = editButton;
		CentralPanel.ACTIVE_GRID.addMouseListener(editHandler);
		CentralPanel.ACTIVE_GRID.addMouseMotionListener(editHandler);
		SouthPanel.STATUS_BOX.setTitle("Edit mode");
	}

	public void activate (SimButton source) {
		// activate clears the armed flag, so if a mouseClicked event follows the release that
		// already fired the action, it does not fire it a second time.
		source.processActionEvent ();
		source.setArmed (false);
	}

	public void arm (SimButton source) {
		source.setArmed (true);
	}

	public void disarm (SimButton source) {
		source.setArmed(false);
	}

	public void mousePressed (MouseEvent event) {
		SimButton source = (SimButton)event.getSource();
		// An inset button, such as the active one, is ignored, so pressing it cannot arm it again.
		if (source.isEnabled() && source.isRaised()) {
			source.paintInset();
			buttonUpOnLastMouseDown = source.isRaised();
			arm (source);
		}
	}

	public void mouseClicked(MouseEvent event) {
		SimButton source = (SimButton)event.getSource();
		if (source.isEnabled() && source.isArmed())
			activate (source);
	}

	public void mouseReleased(MouseEvent event) {
		SimButton source = (SimButton)event.getSource();
		Point point = event.getPoint();
		// A release outside the button cancels the click, because activate is never reached.
		if (source.contains (point.x, point.y))
			mouseClicked (event);
	}

	public void mouseDragged (MouseEvent event) {
		SimButton source = (SimButton)event.getSource();
		if (source.isEnabled() && source.isArmed()) {
			Point point = event.getPoint();
			if (source.contains (point.x, point.y)) {
				// While the pointer is inside, the button shows its pressed look; outside, it
				// shows the opposite, with buttonUpOnLastMouseDown deciding which look is which.
				if (buttonUpOnLastMouseDown) {
					if (!source.isRaised())
						source.paintRaised();
				} else {
					if (source.isRaised())
						source.paintInset();
				}
			} else {
				if (buttonUpOnLastMouseDown) {
					if (source.isRaised())
						source.paintInset();
				} else {
					if (!source.isRaised())
						source.paintRaised();
				}
			}
		}
	}
}
