/*
 * Simulates an unsigned adder for two busSize-bit buses. evaluateOutput rebuilds both operands
 * from the input pins, adds them, and schedules busSize sum pins plus a carry pin after the unit's
 * delay. paint draws the symbol at the current grid scale, and getCopy carries over only delay and
 * bus size.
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

public class Add extends Function2in1fat1thinOut {
	private static Image ICON = GuiFileLink.getImage("sim/lib/functions/AddUnitIcon.gif");

	public Image getIcon() {
		return ICON;
	}

	public String getBubbleHelp() {
		return "Add unit";
	}

	protected Wrapper getCopy() {
		Add newGate = new Add();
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
			// Thin line on the left, the one drawing difference from the bitwise units besides the
			// label.
			g.drawLine(0, 2 * gridGap, gridGap + q, 2 * gridGap);
			g.fillRect(2 * gridGap - 1, 0, 3, gridGap);
			g.fillRect(4 * gridGap - 1, 0, 3, gridGap);
			g.fillRect(threeGaps - 1, threeGaps, 3, gridGap);

			FontMetrics metrics;
			g.setFont(new Font(Wrapper.FONT_NAME, Font.PLAIN, 3 * q));
			metrics = g.getFontMetrics(g.getFont());
			g.drawString("+", threeGaps - metrics.stringWidth("+") / 2, 10 * q);
		}
	}

	public void evaluateOutput(double time, Data inputs[], EnginePeer peer) {
		double newTimePeriod = delay + time;
		int a = 0, b = 0, weight = 1, i;
		boolean undefined = false;
		// Inputs 0..busSize-1 hold operand a and the next busSize hold b, lowest bit first; the
		// loop stops at the first undefined bit.
		for (i = 0; (i < busSize) && !undefined; i++, weight = 2 * weight) {
			if ((!inputs[i].isUndefined()) && (!inputs[i + busSize].isUndefined())) {
				if (inputs[i].getValue())
					a += weight;

				if (inputs[i + busSize].getValue())
					b += weight;
			} else
				undefined = true;
		}

		int sum;
		if (undefined)
			for (i = 0; i <= busSize; i++)
				peer.setOutputPinUndefined(i, newTimePeriod);
		else {
			sum = a + b;
			String temp = Integer.toBinaryString(sum);
			// The carry is set when the sum needs more than busSize digits. With busSize 4, 11 + 6
			// = 17 is "10001", so the carry is 1 and pins 0 to 3 get 1, 0, 0, 0.
			peer.setOutputPinValue(busSize, (temp.length() > busSize), newTimePeriod);
			// Left padding keeps charAt in range when the sum has fewer than busSize digits.
			for (i = temp.length(); i < busSize; i++)
				temp = "0" + temp;
			for (i = 0; i < busSize; i++)
				peer.setOutputPinValue(i, (temp.charAt(temp.length() - 1 - i) == '1'), newTimePeriod);
		}
	}
}
