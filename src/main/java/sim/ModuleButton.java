package sim;

import sim.util.SimButton;

/**
 * A palette button. It holds the part it places, whose icon and help text it shows; the edit
 * button holds none.
 */
public class ModuleButton extends SimButton {

	/**
	 * Null for the edit button, which is built from an image path.
	 */
	private CreationModule structure;

	public ModuleButton(String imagePath, String bubbleHelp) {
		super(imagePath, bubbleHelp, WestPanel.BUBBLE_WAIT);
	}

	public ModuleButton(CreationModule structure) {
		super(structure.getIcon(), structure.getBubbleHelp(), WestPanel.BUBBLE_WAIT);
		this.structure = structure;
	}

	public CreationModule getStructure() {
		return structure;
	}
}
