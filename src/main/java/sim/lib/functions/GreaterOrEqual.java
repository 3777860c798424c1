package sim.lib.functions;

import java.awt.Graphics;
import java.awt.Image;

import sim.CentralPanel;
import sim.GuiFileLink;
import sim.Wrapper;
import sim.engine.Data;
import sim.engine.EnginePeer;

/**
 *  this class implements the Boolean greater-or-equal function with
 *  inputs of size 'busSize'
 */
public class GreaterOrEqual extends Function2in1thinOut {
    /**
     *  icon of this gate
     */
    private static Image ICON = GuiFileLink.getImage("sim/lib/functions/GreaterOrEqualUnitIcon.gif");

    /**
     *  give access to this wrapper's icon
     *
     *@return    an icon representing this wrapper
     */
    public Image getIcon() {
        return ICON;
    }


    /**
     *  give access to the bubble help string
     *
     */
    public String getBubbleHelp() {
        return "Greater or equal unit";
    }


    /**
     *  creates a clone of this object but do not change its location
     *
     *@return    a new instance of this object
     */
    protected Wrapper getCopy() {
        GreaterOrEqual tempFunc = new GreaterOrEqual();
        tempFunc.changeDelay(delay);
        tempFunc.setBusSize(busSize);
        return tempFunc;
    }


    /**
     *  paint this object on <CODE>Graphics</CODE>
     *
     *@param  g  the <CODE>Graphics</CODE> where to paint
     */
    public void paint(Graphics g) {
        if (isVisible()) {
            int r = CentralPanel.ACTIVE_GRID.getCurrentGridGap();
            int r2 = r / 4;
            int r3 = 3 * r;

            g.setColor(brush);

            g.drawLine(r + r2, r, 10 * r2, r);
            g.drawLine(14 * r2, r, 19 * r2, r);
            g.drawLine(10 * r2, r, r3, 6 * r2);
            g.drawLine(14 * r2, r, r3, 6 * r2);

            g.drawLine(r + r2, r3, 19 * r2, r3);
            g.drawLine(r + r2, r, r + r2, r3);
            g.drawLine(19 * r2, r, 19 * r2, r3);

            g.fillRect(2 * r - 1, 0, 3, r);
            g.fillRect(4 * r - 1, 0, 3, r);

            g.drawLine(r3, r3, r3, r3 + r);

            g.drawLine(r3 - r2, r3 - r, r3 + r2, 9 * r2);
            g.drawLine(r3 - r2, 10 * r2, r3 + r2 - 1, 9 * r2 + 1);
            // This extra stroke under the greater-than sign is the only difference from the
            // Greater drawing.
            g.drawLine(r3 - r2, 11 * r2, r3 + r2, 10 * r2);        }
    }


    /**
     *  Evaluates a choice for the set of inputs <code>data</code> at
     *  time <code>time</code>.
     */
    public void evaluateOutput(double time, Data[] data, EnginePeer node) {
        // The result is scheduled one propagation delay after the input time.
        time += delay;
        int weight = 1;
        int undefinedFound = 0;
        int intX = 0;
        int intY = 0;
        // Bit l has weight 2^l, least significant bit first; X occupies indices 0 to busSize-1 and
        // Y follows. The loop stops at the first undefined line.
        for (int l = 0; l < busSize && undefinedFound == 0; l++) {
            if (!data[l].isUndefined() && !data[l + busSize].isUndefined()) {
                if (data[l].getValue()) intX += weight;
                if (data[l + busSize].getValue()) intY += weight;
            } else undefinedFound = 1;
            weight = 2 * weight;
        }
        // Any undefined line on either input makes the output undefined.
        if (undefinedFound != 0)
            node.setOutputPinUndefined(0, time);
        else{
            // Not less than is the same as greater or equal; for equal inputs such as 5 and 5 the
            // output is true.
            node.setOutputPinValue(0, !(intX < intY), time);}
    }
}
