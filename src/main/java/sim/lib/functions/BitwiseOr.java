/*
 * Simulates a bus-wide OR. evaluateOutput packs the two busSize-bit operands into ints, ORs them,
 * and schedules busSize output pins after the unit's delay. paint draws the function-unit outline
 * labelled "or", and getCopy carries over delay and bus size only.
 */
package sim.lib.functions;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;

import sim.CentralPanel;
import sim.GuiFileLink;
import sim.Wrapper;
import sim.engine.Data;
import sim.engine.EnginePeer;

public class BitwiseOr extends Function2in1fatOut {
	private static Image ICON = GuiFileLink.getImage("sim/lib/functions/OrUnitIcon.gif");

	public Image getIcon() {
		return ICON;
	}

	public String getBubbleHelp() {
		return "OR unit";
	}

	protected Wrapper getCopy() {
		BitwiseOr newGate = new BitwiseOr();
		newGate.changeDelay(delay);
		newGate.setBusSize(busSize);
		return newGate;
	}

	public void paint(Graphics g) {
		if (isVisible()) {
			int gridGap = CentralPanel.ACTIVE_GRID.getCurrentGridGap();
			int q = gridGap / 4;
			int threeGaps = 3 * gridGap;

			g.setColor(brush);
			g.drawLine(gridGap + q, gridGap, 10 * q, gridGap);
			g.drawLine(14 * q, gridGap, 19 * q, gridGap);
			g.drawLine(10 * q, gridGap, threeGaps, 6 * q);
			g.drawLine(14 * q, gridGap, threeGaps, 6 * q);
			g.drawLine(gridGap + q, threeGaps, 19 * q, threeGaps);
			g.drawLine(gridGap + q, gridGap, gridGap + q, threeGaps);
			g.drawLine(19 * q, gridGap, 19 * q, threeGaps);
			g.fillRect(2 * gridGap - 1, 0, 3, gridGap);
			g.fillRect(4 * gridGap - 1, 0, 3, gridGap);
			g.fillRect(threeGaps - 1, threeGaps, 3, gridGap);

			FontMetrics metrics;
			g.setFont(new Font(Wrapper.FONT_NAME, Font.PLAIN, 3 * q));
			metrics = g.getFontMetrics(g.getFont());
			// The label is centred on x = 3 grid gaps, with its baseline at 10q inside the body
			// below the notch.
			g.drawString("or", threeGaps - metrics.stringWidth("or") / 2, 10 * q);
		}
	}

	public void evaluateOutput(double time, Data inputs[], EnginePeer peer) {
		double newTimePeriod = delay + time;
		int a = 0, b = 0, weight = 1, i;
		boolean undefined = false;
		// The first busSize inputs form a and the rest form b, lowest bit first; scanning stops at
		// the first undefined bit.
		for (i = 0; (i < busSize) && !undefined; i++, weight = 2 * weight) {
			if ((!inputs[i].isUndefined()) && (!inputs[i + busSize].isUndefined())) {
				if (inputs[i].getValue())
					a += weight;

				if (inputs[i + busSize].getValue())
					b += weight;
			} else
				undefined = true;
		}

		int orResult;
		if (undefined)
			for (i = 0; i < busSize; i++)
				peer.setOutputPinUndefined(i, newTimePeriod);
		else {
			// With busSize 4, 12 | 10 = 14 is "1110": pin 0 low, pins 1 to 3 high.
			orResult = a | b;
			String temp = Integer.toBinaryString(orResult);
			// With busSize 8, "1110" becomes "00001110", so pins 4 to 7 read the padded zeros.
			for (i = temp.length(); i < busSize; i++)
				temp = "0" + temp;
			for (i = 0; i < busSize; i++)
				peer.setOutputPinValue(i, (temp.charAt(temp.length() - 1 - i) == '1'), newTimePeriod);
		}
	}
}
