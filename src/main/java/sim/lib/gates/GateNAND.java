package sim.lib.gates;

import java.awt.Image;

import sim.GuiFileLink;
import sim.Wrapper;

/**
 * NAND gate: an AND gate whose output starts inverted. The inversion is an ordinary gate setting,
 * so it is saved and reloaded with the other parameters.
 */
public class GateNAND extends GateAND {

    /**
     * The icon is loaded once and shared by every NAND gate instance.
     */
    final private static Image ICON
            = GuiFileLink.getImage("sim/lib/gates/NandIcon.gif");

    public GateNAND() {
        // Only the starting value: the properties window can switch it off, and getCopy keeps what
        // is set.
        setOutputInvert(true);
    }

    public Image getIcon() { 
        return ICON; 
    }

    public String getBubbleHelp() { 
        return "NAND gate"; 
    }

    /**
     * Copies as GateAND does, but keeps the copy a NAND gate. The output flag is copied as it
     * stands, so a gate whose inversion was switched off in its properties stays that way.
     */
    protected Wrapper getCopy() { 
        GateNAND c = new GateNAND();
        // The size is set before the per-input flags, because the loop below sets one flag for
        // each of inputSize inputs.
        c.setInputSize(inputSize);
        c.setOutputInvert(invertOutput);
        for (int n = 0; n < inputSize; n++) {
            c.setInputInvert(invertInputs[n], n);
        }
        c.changeDelay(delay);
        return c; 
    }
}
