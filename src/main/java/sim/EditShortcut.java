/*
 * Provides a toolbar of delete, rotate and flip buttons whose enabled state follows the current
 * selection of wrappers, and copies that state onto SimMenuBar items. The outer panel only
 * forwards each call to a private listener, which owns the buttons, the cached enabled flags and
 * the single wrapper being edited. Selection changes arrive through selected and deselect. Button
 * actions and menu commands then act on that wrapper: it is erased from the active grid, changed
 * and painted again. The listener exists only after addNotify, so the forwarding methods depend on
 * the panel having been shown first.
 */
package sim;

import java.awt.FlowLayout;
import java.awt.Panel;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;

import sim.util.SimButton;
import sim.util.SimButtonListener;

public class EditShortcut extends Panel {

	private EditShortcutListener listener;
	
	public EditShortcut() {
		// The 8-pixel horizontal gap is the only space between the two button groups that the
		// listener adds, because each group's own subpanel uses zero gaps.
		setLayout(new FlowLayout(FlowLayout.LEFT, 8, 0));
	}
	
	public void addNotify() {
		super.addNotify();
		// The buttons are built here, not in the constructor, when this panel first becomes
		// displayable.
		if (listener == null)
			listener = new EditShortcutListener(this);
	}
	
	public void deleteSelected() {
		listener.deleteSelected();
	}
	
	public void rotateRight() {
		listener.rotateRight();
	}
	
	public void rotateLeft() {
		listener.rotateLeft();
	}
	
	public void rotateTo(int angle) {
		listener.rotateTo(angle);
	}
	
	public void flipHorizontal() {
		listener.flipHorizontal();
	}
	
	public void flipVertical() {
		listener.flipVertical();
	}

	public void showProperties() {
		listener.showProperties();
	}
	
	public void selected(WrapperList selected) {
		listener.selected(selected);
	}
	
	public void deselect() {
		listener.deselect();
	}
			
	/**
	 * Drives the toolbar buttons and the matching menu items. The flags rotatable, flippable and
	 * editMode mirror the enabled state, so each group is switched only when its state actually
	 * changes.
	 */
	private class EditShortcutListener extends SimButtonListener {

		private SimButton delete, rotateRight, rotateLeft, flipHorisontal, flipVertical;

		// raised state of the button recorded on the last mouse press
		private boolean buttonUpOnLastMouseDown;
		
		/**
		 * All five buttons start disabled, which matches the false starting values of editMode,
		 * rotatable and flippable; the selection methods switch a group only when its flag differs
		 * from the new state, so buttons and flags must start in agreement.
		 */
		public EditShortcutListener(EditShortcut owner) {
			buttonUpOnLastMouseDown = true;
			
			Panel temp = new Panel(new FlowLayout(FlowLayout.LEFT, 0, 0));
			owner.add(temp);
			delete = new SimButton("sim/images/Delete.gif", "Delete", WestPanel.BUBBLE_WAIT);
			delete.setListener(this);
			temp.add(delete);
			delete.setEnabled(false);
			
			temp = new Panel(new FlowLayout(FlowLayout.LEFT, 0, 0));
			owner.add(temp);
			rotateLeft = new SimButton("sim/images/RotateLeft.gif", "Rotate Left", WestPanel.BUBBLE_WAIT);
			rotateLeft.setListener(this);
			temp.add(rotateLeft);
			rotateRight = new SimButton("sim/images/RotateRight.gif", "Rotate Right", WestPanel.BUBBLE_WAIT);
			rotateRight.setListener(this);
			temp.add(rotateRight);
			flipHorisontal = new SimButton("sim/images/FlipHorizontal.gif", "Flip Horizontal", WestPanel.BUBBLE_WAIT);
			flipHorisontal.setListener(this);
			temp.add(flipHorisontal);
			flipVertical = new SimButton("sim/images/FlipVertical.gif", "Flip Vertical", WestPanel.BUBBLE_WAIT);
			flipVertical.setListener(this);
			temp.add(flipVertical);
			rotateLeft.setEnabled(false);
			rotateRight.setEnabled(false);
			flipHorisontal.setEnabled(false);
			flipVertical.setEnabled(false);						
		}
		
		/**
		 * Reached through activate. The pressed button is repainted raised before dispatch, and an
		 * identity comparison against the five fields picks the operation; the operation runs on
		 * this listener's own methods, not the outer panel's.
		 */
		public void actionPerformed(ActionEvent evt) {
			SimButton srce = (SimButton)evt.getSource();
			srce.paintRaised();
			if (srce == delete) {
				deleteSelected();
			} else if (srce == rotateRight) {				
				rotateRight();
			} else if (srce == rotateLeft) {
				rotateLeft();
			} else if (srce == flipHorisontal) {
				flipHorizontal();
			} else if (srce == flipVertical) {
				flipVertical();
			}		
		}
		
		public void activate(SimButton source) {
			source.processActionEvent();
			// Disarming right after firing means a second click delivery for the same gesture
			// finds the button unarmed and does nothing.
			source.setArmed(false);			
		}

		public void arm(SimButton source) {
			source.setArmed(true);
		}

		public void disarm(SimButton source) {
			source.setArmed(false);
		}
		
		/**
		 * A press counts only on an enabled button that is currently raised. It is painted inset,
		 * its raised state after that paint is stored for mouseDragged, and the button is armed.
		 */
		public void mousePressed(MouseEvent evt) {
			SimButton srce = (SimButton)evt.getSource();
			if (srce.isEnabled() && srce.isRaised()) {
				srce.paintInset();
				buttonUpOnLastMouseDown = srce.isRaised();
				arm(srce);
			}
		}
			
		public void mouseClicked(MouseEvent evt) {
			SimButton srce = (SimButton)evt.getSource();
			if (srce.isEnabled() && srce.isArmed()) {
				activate(srce);
			}
		}
		
		public void mouseReleased(MouseEvent evt) {
			SimButton srce = (SimButton)evt.getSource();
			Point pt = evt.getPoint();
			// A release inside the button's bounds is handled as a click; because activate
			// disarms, the separate click event AWT may send afterwards cannot fire the action
			// twice.
			if (srce.contains(pt.x, pt.y)) mouseClicked(evt);
		}

		/**
		 * While an armed button is dragged, its look follows the pointer: it shows one state
		 * inside the bounds and the opposite outside, with buttonUpOnLastMouseDown deciding which
		 * is which. Each branch repaints only when the look must change.
		 */
		public void mouseDragged(MouseEvent evt) {
			SimButton srce = (SimButton)evt.getSource();
			if (srce.isEnabled() && srce.isArmed()) {			
				Point pt = evt.getPoint();

				if (srce.contains(pt.x, pt.y)) {
					if (buttonUpOnLastMouseDown) {
						if (!srce.isRaised()) srce.paintRaised();
					} else {
						if (srce.isRaised()) srce.paintInset();
					}
				} else {
					if (buttonUpOnLastMouseDown) {
						if (srce.isRaised()) srce.paintInset();
					} else {
						if (!srce.isRaised()) srce.paintRaised();
					}
				}
			}
		}
		
		// which selection-dependent buttons are currently enabled
		private boolean rotatable = false, flippable = false;
		private boolean editMode = false;
		/**
		 * The wrapper that the rotate, flip and property actions work on; it is set only while
		 * exactly one wrapper is selected and is null otherwise.
		 */
		private Wrapper toEdit = null;

		/**
		 * Each group is disabled only if its flag says it is on, but the properties item and
		 * toEdit are reset unconditionally.
		 */
		public void deselect() {
			if (editMode) {
				editMode = false;
				
				delete.setEnabled(false);
				SimMenuBar.DELETE.setEnabled(false);
			}
			if (rotatable) {
				rotatable = false;
				rotateRight.setEnabled(false);
				rotateLeft.setEnabled(false);
				SimMenuBar.ANGLES.setEnabled(false);
				SimMenuBar.ROTATE_LEFT.setEnabled(false);
				SimMenuBar.ROTATE_RIGHT.setEnabled(false);
			}
			if (flippable) {
				flippable = false;
				flipHorisontal.setEnabled(false);
				flipVertical.setEnabled(false);
				SimMenuBar.FLIP_HORIZONTAL.setEnabled(false);
				SimMenuBar.FLIP_VERTICAL.setEnabled(false);
			}
			SimMenuBar.PROPERTY.setEnabled(false);
			toEdit = null;
		}
		
		/**
		 * Delete follows whether anything is selected, while rotate, flip and properties need
		 * exactly one wrapper. For example, selecting two rotatable wrappers enables delete, turns
		 * rotate and flip off and sets toEdit to null; narrowing to one of them enables rotate,
		 * because canRotate is true and rotatable was false.
		 */
		public void selected(WrapperList selected) {
			if (!selected.isEmpty() && !editMode) {
				editMode = true;
				delete.setEnabled(true);
				SimMenuBar.DELETE.setEnabled(true);
			} else if (selected.isEmpty() && editMode) {
				editMode = false;
				delete.setEnabled(false);
				SimMenuBar.DELETE.setEnabled(false);
			}
						
			if (selected.getSize() == 1) { 
				toEdit = selected.getItemAt(0);
				if (toEdit.canRotate() && !rotatable) {
					rotatable = true;
					rotateRight.setEnabled(true);
					rotateLeft.setEnabled(true);
					SimMenuBar.ANGLES.setEnabled(true);
					SimMenuBar.ROTATE_LEFT.setEnabled(true);
					SimMenuBar.ROTATE_RIGHT.setEnabled(true);
				} else if (!toEdit.canRotate() && rotatable) {
					rotatable = false;
					rotateRight.setEnabled(false);
					rotateLeft.setEnabled(false);
					SimMenuBar.ANGLES.setEnabled(false);
					SimMenuBar.ROTATE_LEFT.setEnabled(false);
					SimMenuBar.ROTATE_RIGHT.setEnabled(false);
				}
				if (toEdit.canFlip() && !flippable) {
					flippable = true;
					flipHorisontal.setEnabled(true);
					flipVertical.setEnabled(true);
					SimMenuBar.FLIP_HORIZONTAL.setEnabled(true);
					SimMenuBar.FLIP_VERTICAL.setEnabled(true);
				} else if (!toEdit.canFlip() && flippable) {
					flippable = false;
					flipHorisontal.setEnabled(false);
					flipVertical.setEnabled(false);
					SimMenuBar.FLIP_HORIZONTAL.setEnabled(false);
					SimMenuBar.FLIP_VERTICAL.setEnabled(false);						
				}								
				// Set on every single-item selection without a cached flag, since properties has
				// no toolbar button to keep in step.
				SimMenuBar.PROPERTY.setEnabled(toEdit.hasProperties());
			} else {
				if (rotatable) {
					rotatable = false;
					rotateRight.setEnabled(false);
					rotateLeft.setEnabled(false);
					SimMenuBar.ANGLES.setEnabled(false);
					SimMenuBar.ROTATE_LEFT.setEnabled(false);
					SimMenuBar.ROTATE_RIGHT.setEnabled(false);
				}
				if (flippable) {
					flippable = false;
					flipHorisontal.setEnabled(false);
					flipVertical.setEnabled(false);
					SimMenuBar.FLIP_HORIZONTAL.setEnabled(false);
					SimMenuBar.FLIP_VERTICAL.setEnabled(false);
				}				
				toEdit = null;
				SimMenuBar.PROPERTY.setEnabled(false);
			}			
		}
		
		/**
		 * The edit handler removes the selection first; delete is then disabled without checking
		 * editMode, because nothing remains selected.
		 */
		public void deleteSelected() {
			WestPanel.MODE_CONTROL.getEditHandler().deleteSelected();
			editMode = false;
			delete.setEnabled(false);
			SimMenuBar.DELETE.setEnabled(false);
			if (rotatable) {
				rotatable = false;
				rotateRight.setEnabled(false);
				rotateLeft.setEnabled(false);
				SimMenuBar.ANGLES.setEnabled(false);
				SimMenuBar.ROTATE_LEFT.setEnabled(false);
				SimMenuBar.ROTATE_RIGHT.setEnabled(false);
			}
			if (flippable) {
				flippable = false;
				flipHorisontal.setEnabled(false);
				flipVertical.setEnabled(false);
				SimMenuBar.FLIP_HORIZONTAL.setEnabled(false);
				SimMenuBar.FLIP_VERTICAL.setEnabled(false);
			}			
			SimMenuBar.PROPERTY.setEnabled(false);
		}
		
		public void rotateRight() {
			// Erasing before the change and painting after keeps the old footprint from staying on
			// the grid. These methods need toEdit to be non-null, which holds only after a
			// single-item selection.
			CentralPanel.ACTIVE_GRID.eraseComponent(toEdit);
			toEdit.rotateRight();
			CentralPanel.ACTIVE_GRID.paintComponent(toEdit);
		}
		
		public void rotateLeft() {
			CentralPanel.ACTIVE_GRID.eraseComponent(toEdit);
			toEdit.rotateLeft();
			CentralPanel.ACTIVE_GRID.paintComponent(toEdit);
		}
		
		/**
		 * The angle goes straight to setAngle, with no range check at this level.
		 */
		public void rotateTo(int angle) {
			CentralPanel.ACTIVE_GRID.eraseComponent(toEdit);
			toEdit.setAngle(angle);
			CentralPanel.ACTIVE_GRID.paintComponent(toEdit);
		}
		
		public void flipHorizontal() {
			CentralPanel.ACTIVE_GRID.eraseComponent(toEdit);
			toEdit.flipHorizontal();
			CentralPanel.ACTIVE_GRID.paintComponent(toEdit);
		}
		
		public void flipVertical() {
			CentralPanel.ACTIVE_GRID.eraseComponent(toEdit);
			toEdit.flipVertical();
			CentralPanel.ACTIVE_GRID.paintComponent(toEdit);
		}
			
		public void showProperties() {
			WrapperMenu.PROPERTY_DIALOG.activate(toEdit);
		}
	}
}
