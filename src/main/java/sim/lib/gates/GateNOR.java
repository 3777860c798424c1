package sim.lib.gates;

import java.awt.Image;

import sim.GuiFileLink;
import sim.Wrapper;

/**
 * NOR gate: an OR gate whose output starts inverted. The inversion is an ordinary gate setting,
 * so it is saved and reloaded with the other parameters.
 */
public class GateNOR extends GateOR {

	private static Image ICON = GuiFileLink
			.getImage("sim/lib/gates/NorIcon.gif");

	public GateNOR() {
		// Only the starting value; the properties can switch it off, and getCopy keeps it.
		setOutputInvert(true);
	}

	public Image getIcon() {
		return ICON;
	}

	public String getBubbleHelp() {
		return "NOR gate";
	}

	@Override
	protected Wrapper getCopy() {
		// Copied as in GateOR, but the copy stays a NOR gate. The output flag is copied as it
		// stands, so a gate whose inversion was switched off in its properties stays that way.
		GateNOR e = new GateNOR();
		// The size goes first, because the loop sets one input flag per input.
		e.setInputSize(inputSize);
		e.setOutputInvert(invertOutput);
		for (int i = 0; i < inputSize; i++)
			e.setInputInvert(invertInputs[i], i);
		e.changeDelay(this.delay);
		return e;
	}
}
