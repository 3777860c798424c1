/*
 * Models a multi-input OR gate: evaluateOutput combines the input values, with per-input and
 * output inversion and an undefined state, and schedules the result on output pin 0 after the gate
 * delay. getCopy builds a new gate with the same input count, inversion flags and delay. The eight
 * paint methods draw the symbol for rotations 0, 90, 180 and 270 in normal and flipped form. All
 * eight size everything from the active grid gap and gridSize and follow one order: output stub or
 * bubble, straight body sides, curved body made of clipped ovals, then one pin per input.
 */
package sim.lib.gates;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.Shape;

import sim.CentralPanel;
import sim.GuiFileLink;
import sim.Wrapper;
import sim.engine.Data;
import sim.engine.EnginePeer;

public class GateOR extends MultiInputGate {

	/**
	 * Loaded once when the class is initialised and shared by every GateOR instance; getIcon
	 * returns this same Image.
	 */
	private static Image ICON = GuiFileLink
			.getImage("sim/lib/gates/OrIcon.gif");

	public Image getIcon() {
		return ICON;
	}

	public String getBubbleHelp() {
		return "OR gate";
	}

	/**
	 * Builds a separate gate with the same configuration. The input count is set before the loop,
	 * so the new gate has inputSize slots when flags 0 to inputSize - 1 are copied into it; output
	 * inversion and delay are copied as well.
	 */
	@Override
	protected Wrapper getCopy() {
		GateOR e = new GateOR();
		e.setInputSize(inputSize);
		e.setOutputInvert(invertOutput);
		for (int i = 0; i < inputSize; i++)
			e.setInputInvert(invertInputs[i], i);
		e.changeDelay(this.delay);
		return e;
	}

	/**
	 * Computes OR in three-valued logic and schedules it at the current time plus delay. Each
	 * input's effective value is its value XOR its inversion flag. A true effective input decides
	 * the output even if other inputs are undefined. Example with no inversion: inputs (undefined,
	 * 1) give 1, (0, undefined) give undefined, and (0, 0) give 0. With invertOutput set, defined
	 * results are negated, so the gate acts as NOR, while undefined stays undefined.
	 */
	public void evaluateOutput(double time, Data[] input, EnginePeer outputs) {
		time += delay;
		boolean result = false, undefined = false;
		// The loop stops at the first true effective input, so later inputs are never read; an
		// undefined input seen earlier does not matter because the true input wins.
		for (int i = 0; i < inputSize && !result; i++)
			if (input[i].isUndefined())
				undefined = true;
			else if (input[i].getValue() ^ invertInputs[i])
				result = true;

		// Order matters: result is tested before undefined, so a known true input beats unknown
		// ones. Only when no input is true does an undefined one make the output undefined. A
		// defined false OR is written as invertOutput.
		if (result)
			outputs.setOutputPinValue(0, !invertOutput, time);
		else if (undefined)
			outputs.setOutputPinUndefined(0, time);
		else
			outputs.setOutputPinValue(0, invertOutput, time);

	}

	/**
	 * Draws the gate facing right: inputs enter on the left edge at x 0, and the output stub runs
	 * to x3 at the vertical middle. Pins go top to bottom in increasing index order, starting one
	 * grid gap down. With a gap of 8, div is 2, w is 4, x1 is 34, x2 is 20, rPin is 14 and dPin is
	 * 10.
	 */
	@Override
	protected void paintNormal_0(Graphics g) {

		// setup dimensions
		int grid = CentralPanel.ACTIVE_GRID.getCurrentGridGap();
		// Integer division: body sizes scale with div, while x3 and the pin spacing scale with the
		// full gap. A gap not divisible by four therefore makes the body slightly small relative
		// to the pins.
		int div = grid / 4;
		// Vertical centre in pixels; the output stub, output bubble and central back arc are all
		// centred on it.
		int mid = gridSize.height * grid / 2;
		// Number of pins drawn before the middle slot; with an odd count, the input at this index
		// fills the middle slot.
		int medInputs = inputSize / 2;

		int w = div * 2;

		// body of the gate
		g.setColor(brush);
		// outlines and declaration
		int x1 = div * 17, x2 = div * 10, x3 = grid * 6;
		int rPin = div * 7;
		int dPin = div * 5;
		// An inverted output gets a bubble of diameter w just right of the body tip at x1, and the
		// stub then starts after the bubble at x1 + w + 1 instead of at x1.
		if (invertOutput) {
			g.drawLine(x1 + w + 1, mid, x3, mid);
			g.drawOval(x1 + 1, mid - div, w, w);
		} else
			g.drawLine(x1, mid, x3, mid);
		// Straight top and bottom sides at mid plus and minus dPin, running from the body back at
		// rPin to x2, where the curved front begins.
		g.drawLine(rPin, mid + dPin, x2, mid + dPin);
		g.drawLine(rPin, mid - dPin, x2, mid - dPin);

		// The caller's clip is saved because each arc below is a whole oval clipped to one region.
		// It must be restored before the pins are drawn: they run from x 0 to rPin, and the last
		// clip starts at rPin, so they would otherwise be cut off.
		Shape s = g.getClip();
		// Clipping to the lower right keeps only the lower-front part of this oval, the bottom
		// half of the pointed front; the next oval is clipped to the upper band to give the
		// matching top half.
		g.setClip(x2, mid, x1, mid);
		g.drawOval(div, mid - x1 + grid, x1, x1 + div);

		g.setClip(x2, 0, x1, mid);
		g.drawOval(div, mid - dPin, x1, x1 + div);

		// Concave back arc: this oval's vertical centre is exactly mid, and the clip starting at x
		// rPin keeps only its right edge.
		g.setClip(rPin, mid - dPin, x1, x2);
		g.drawOval(0, mid - rPin - div, rPin + div, x1 - div);

		// Bounds the extra back arcs to the body's x range and to a band starting w + div from the
		// top, so arcs repeated past the gate's height do not spill over.
		g.setClip(rPin, w + div, x1, gridSize.height * grid - grid - w + 1);

		// Gates with more than three inputs get a taller back. Arcs repeat every dif = 12 div,
		// three grid gaps when the gap divides by four, above and below mid, each joined to the
		// previous one by a short vertical segment at x rPin. Example: mid 24 and dif 24 give one
		// pass, drawing arcs centred at 0 and 48.
		if (inputSize > 3) {
			int up = mid, down = mid;
			int dif = rPin + dPin;
			while (up > 0) {
				up = up - dif;
				down = down + dif;
				g.drawOval(0, up - rPin - div, rPin + div, x1 - div);
				g.drawLine(rPin, up + dPin, rPin, up + rPin);

				g.drawOval(0, down - rPin - div, rPin + div, x1 - div);
				g.drawLine(rPin, down - dPin, rPin, down - rPin);
			}
		}

		g.setClip(s);
		// the lines
		int o = grid;
		// Pins before the middle slot. A plain pin is a line from x 0 to the body back at rPin. An
		// inverted pin stops at dPin - 1, and a circle of diameter w fills the gap up to rPin - 1.
		for (int i = 0; i < medInputs;) {
			if (invertInputs[i]) {
				g.drawLine(0, o, dPin - 1, o);
				g.drawOval(dPin - 1, o - div, w, w);
			} else
				g.drawLine(0, o, rPin, o);
			o += grid;
			i++;
		}
		// With an odd count, the middle input takes the next slot and the rest follow directly.
		// With an even count, one slot is left empty so the pins sit symmetrically. Example with a
		// gap of 8: two inputs land at y 8 and 24, three at 8, 16 and 24.
		if (inputSize % 2 != 0) {
			// odd
			if (invertInputs[medInputs]) {
				g.drawLine(0, o, dPin - 1, o);
				g.drawOval(dPin - 1, o - div, w, w);
			} else
				g.drawLine(0, o, rPin, o);
			o += grid;
			for (int i = medInputs + 1; i < inputSize; i++) {
				if (invertInputs[i]) {
					g.drawLine(0, o, dPin - 1, o);
					g.drawOval(dPin - 1, o - div, w, w);
				} else
					g.drawLine(0, o, rPin, o);
				o += grid;
			}
		} else {
			// even
			o += grid;
			for (int i = medInputs; i < inputSize; i++) {
				if (invertInputs[i]) {
					g.drawLine(0, o, dPin - 1, o);
					g.drawOval(dPin - 1, o - div, w, w);
				} else
					g.drawLine(0, o, rPin, o);
				o += grid;
			}
		}

	}

	/**
	 * Draws the gate with the output stub running up to y 0 at the horizontal centre and the
	 * inputs entering from the bottom edge. Pins go left to right in increasing index order, using
	 * the same middle-slot rule as paintNormal_0.
	 */
	@Override
	protected void paintNormal_90(Graphics g) {

		// setup dimensions
		int grid = CentralPanel.ACTIVE_GRID.getCurrentGridGap();
		int div = grid / 4;
		// The gate lies across the width here, so mid comes from gridSize.width.
		int mid = gridSize.width * grid / 2;
		int medInputs = inputSize / 2;

		// the actual graphics
		int w = div * 2;
		g.setColor(brush);

		int y1 = div * 14, y2 = div * 5, y3 = div * 17;
		int rPin = div * 7;
		// An inverted output stub stops at y2 - 1, and a bubble of diameter w fills the space down
		// to the tip near rPin; otherwise the stub reaches rPin directly.
		if (invertOutput) {
			g.drawLine(mid, y2 - 1, mid, 0);
			g.drawOval(mid - div, y2 - 1, w, w);
		} else
			g.drawLine(mid, rPin, mid, 0);
		g.drawLine(mid + y2, y3, mid + y2, y1);
		g.drawLine(mid - y2, y3, mid - y2, y1);

		Shape s = g.getClip();
		g.setClip(mid, 0, mid, y1);
		g.drawOval(mid - y3 + grid, y2 + div, y3 + div, y3);

		g.setClip(0, 0, mid, y1);
		g.drawOval(mid - y2, y2 + div, y3 + div, y3);

		g.setClip(mid - y2, 0, y1 - grid, y3 + 1);
		g.drawOval(mid - rPin - div, y3 - div, y3 - div, rPin + div);

		g.setClip(w + div, 0, gridSize.width * grid - y2 - div + 1, y3 + 1);
		// Back arcs repeat every dif = y1 - w = 12 div, the same step as in the horizontal
		// layouts.
		int dif = y1 - w;
		if (inputSize > 3) {
			int up = mid, down = mid;
			while (up > 0) {
				up = up - dif;
				down = down + dif;
				g.drawOval(up - rPin - div, y3 - div, y3 - div, rPin + div);
				g.drawLine(up + rPin - w, y3, up + rPin, y3);
				g.drawOval(down - rPin - div, y3 - div, y3 - div, rPin + div);
				g.drawLine(down - rPin + w, y3, down - rPin, y3);
			}
		}

		g.setClip(s);
		// k is the bottom end of every pin, one pixel inside six grid gaps. l is where a bubble
		// below the body back at y3 ends, so inverted pins run from k to l + 1 and plain ones run
		// to y3.
		int k = 6 * grid - 1, l = y3 + w;
		int o = grid;
		for (int i = 0; i < medInputs;) {
			if (invertInputs[i]) {
				g.drawLine(o, k, o, l + 1);
				g.drawOval(o - div, y3 + 1, w, w);
			} else
				g.drawLine(o, k, o, y3);
			o += grid;
			i++;
		}
		if (inputSize % 2 != 0) {
			// odd
			if (invertInputs[medInputs]) {
				g.drawLine(o, k, o, l + 1);
				g.drawOval(o - div, y3 + 1, w, w);
			} else
				g.drawLine(o, k, o, y3);
			o += grid;
			for (int i = medInputs + 1; i < inputSize; i++) {
				if (invertInputs[i]) {
					g.drawLine(o, k, o, l + 1);
					g.drawOval(o - div, y3 + 1, w, w);
				} else
					g.drawLine(o, k, o, y3);
				o += grid;
			}
		} else {
			// even
			o += grid;
			for (int i = medInputs; i < inputSize; i++) {
				if (invertInputs[i]) {
					g.drawLine(o, k, o, l + 1);
					g.drawOval(o - div, y3 + 1, w, w);
				} else
					g.drawLine(o, k, o, y3);
				o += grid;
			}
		}

	}

	/**
	 * Mirror of paintNormal_0: the output stub runs left to x 0, and inputs enter from the right
	 * between k and the body back at x3. Pins are drawn top to bottom from the highest index, so
	 * input 0 ends at the bottom, where a half turn of the 0 layout puts it.
	 */
	@Override
	protected void paintNormal_180(Graphics g) {

		// setup dimensions
		int grid = CentralPanel.ACTIVE_GRID.getCurrentGridGap();
		int div = grid / 4;
		int mid = gridSize.height * grid / 2;
		int medInputs = inputSize / 2;

		int w = div * 2;
		g.setColor(brush);

		// Here x1 is on the output side and x3 is the back, the reverse of the 0 layout, so the
		// front arcs are clipped to x below x2.
		int x1 = div * 5, x2 = div * 14, x3 = div * 17;
		int rPin = div * 7;
		if (invertOutput) {
			g.drawLine(x1 - 1, mid, 0, mid);
			g.drawOval(x1 - 1, mid - div, w, w);
		} else
			g.drawLine(rPin, mid, 0, mid);
		g.drawLine(x3, mid + x1, x2, mid + x1);
		g.drawLine(x3, mid - x1, x2, mid - x1);

		Shape s = g.getClip();
		g.setClip(0, mid, x2, mid);
		g.drawOval(x1 + div, mid - x3 + grid, x3, x3 + div);

		g.setClip(0, 0, x2, mid);
		g.drawOval(x1 + div, mid - x1, x3, x3 + div);

		g.setClip(0, mid - x1, x3 + 1, x2 - grid);
		g.drawOval(x3 - div, mid - rPin - div, rPin + div, x3 - div);

		g.setClip(0, w + div, x3 + 1, gridSize.height * grid - x1 - div + 1);

		// dif = x2 - w = 12 div, matching rPin + dPin in the 0 layout.
		int dif = x2 - w;
		if (inputSize > 3) {
			int up = mid, down = mid;
			while (up > 0) {
				up = up - dif;
				down = down + dif;
				g.drawOval(x3 - div, up - rPin - div, rPin + div, x3 - div);
				g.drawLine(x3, up + rPin - w, x3, up + rPin);
				g.drawOval(x3 - div, down - rPin - div, rPin + div, x3 - div);
				g.drawLine(x3, down - rPin + w, x3, down - rPin);
			}
		}

		g.setClip(s);

		int k = 6 * grid - 1, l = x3 + w;
		int o = grid;
		for (int i = 0; i < medInputs;) {
			// Reversed lookup: slot i from the top shows input inputSize - 1 - i.
			if (invertInputs[inputSize - 1 - i]) {
				g.drawLine(k, o, l + 1, o);
				g.drawOval(x3 + 1, o - div, w, w);
			} else
				g.drawLine(k, o, x3, o);
			o += grid;
			i++;
		}
		if (inputSize % 2 != 0) {
			// odd
			if (invertInputs[inputSize - 1 - medInputs]) {
				g.drawLine(k, o, l + 1, o);
				g.drawOval(x3 + 1, o - div, w, w);
			} else
				g.drawLine(k, o, x3, o);
			o += grid;
			for (int i = medInputs + 1; i < inputSize; i++) {
				if (invertInputs[inputSize - 1 - i]) {
					g.drawLine(k, o, l + 1, o);
					g.drawOval(x3 + 1, o - div, w, w);
				} else
					g.drawLine(k, o, x3, o);
				o += grid;
			}
		} else {
			// even
			o += grid;
			for (int i = medInputs; i < inputSize; i++) {
				if (invertInputs[inputSize - 1 - i]) {
					g.drawLine(k, o, l + 1, o);
					g.drawOval(x3 + 1, o - div, w, w);
				} else
					g.drawLine(k, o, x3, o);
				o += grid;
			}
		}

	}

	/**
	 * Draws the gate with inputs entering from the top edge and the output stub running down to y3
	 * = 6 grid at mid, which is taken from the width. The shapes are the 0 layout with x and y
	 * swapped. Pins go left to right from the highest index, so input 0 ends rightmost.
	 */
	@Override
	protected void paintNormal_270(Graphics g) {

		// setup dimensions
		int grid = CentralPanel.ACTIVE_GRID.getCurrentGridGap();
		int div = grid / 4;
		int mid = gridSize.width * grid / 2;
		int medInputs = inputSize / 2;

		// setup colour, thickness and the relative length to width
		int w = div * 2;
		g.setColor(brush);

		// outlines and declaration
		int y1 = div * 17, y2 = div * 10, y3 = grid * 6;
		int rPin = div * 7;
		int dPin = div * 5;

		if (invertOutput) {
			g.drawLine(mid, y1 + w + 1, mid, y3);
			g.drawOval(mid - div, y1 + 1, w, w);
		} else
			g.drawLine(mid, y1, mid, y3);
		g.drawLine(mid + dPin, rPin, mid + dPin, y2);
		g.drawLine(mid - dPin, rPin, mid - dPin, y2);

		Shape s = g.getClip();
		g.setClip(mid, y2, mid, y1);
		g.drawOval(mid - y1 + grid, div, y1 + div, y1);

		g.setClip(0, y2, mid, y1);
		g.drawOval(mid - dPin, div, y1 + div, y1);

		g.setClip(mid - dPin, rPin, y2, y1);
		g.drawOval(mid - rPin - div, 0, y1 - div, rPin + div);

		// The band for the repeated back arcs is the 0 layout's band with axes swapped: it starts
		// w + div from the left, is one grid gap plus w narrower than the gate, and is y1 tall
		// from rPin.
		g.setClip(div + w, rPin, gridSize.width * grid - grid - w + 1, y1);
		int dif = dPin + rPin;
		if (inputSize > 3) {
			int left = mid, right = mid;
			// Steps left and right of mid by dif until left reaches zero or below; each pass draws
			// one arc on each side, each with a short horizontal joiner at y rPin.
			while (left > 0) {
				left = left - dif;
				right = right + dif;
				g.drawOval(left - rPin - div, 0, y1 - div, rPin + div);
				g.drawLine(left + dPin, rPin, left + rPin, rPin);
				g.drawOval(right - rPin - div, 0, y1 - div, rPin + div);
				g.drawLine(right - dPin, rPin, right - rPin, rPin);
			}
		}
		g.setClip(s);

		int o = grid;
		for (int i = 0; i < medInputs;) {
			if (invertInputs[inputSize - 1 - i]) {
				g.drawLine(o, 0, o, dPin - 1);
				g.drawOval(o - div, dPin - 1, w, w);
			} else
				g.drawLine(o, 0, o, rPin);
			o += grid;
			i++;
		}
		if (inputSize % 2 != 0) {
			// odd
			if (invertInputs[inputSize - 1 - medInputs]) {
				g.drawLine(o, 0, o, dPin - 1);
				g.drawOval(o - div, dPin - 1, w, w);
			} else
				g.drawLine(o, 0, o, rPin);
			o += grid;
			for (int i = medInputs + 1; i < inputSize; i++) {
				if (invertInputs[inputSize - 1 - i]) {
					g.drawLine(o, 0, o, dPin - 1);
					g.drawOval(o - div, dPin - 1, w, w);
				} else
					g.drawLine(o, 0, o, rPin);
				o += grid;
			}
		} else {
			// even
			o += grid;
			for (int i = medInputs; i < inputSize; i++) {
				if (invertInputs[inputSize - 1 - i]) {
					g.drawLine(o, 0, o, dPin - 1);
					g.drawOval(o - div, dPin - 1, w, w);
				} else
					g.drawLine(o, 0, o, rPin);
				o += grid;
			}
		}

	}

	/**
	 * Same geometry as paintNormal_0, with the body facing right and inputs on the left, but pins
	 * are listed from the highest index at the top, mirroring the input order top to bottom.
	 */
	@Override
	protected void paintFlipped_0(Graphics g) {

		// setup dimensions
		int grid = CentralPanel.ACTIVE_GRID.getCurrentGridGap();
		int div = grid / 4;
		int mid = gridSize.height * grid / 2;
		int medInputs = inputSize / 2;

		// setup colour, thickness and the relative length to width
		int w = div * 2;

		g.setColor(brush);

		// body of the gate

		// outlines and declaration
		int x1 = div * 17, x2 = div * 10, x3 = grid * 6;
		int rPin = div * 7;
		int dPin = div * 5;
		if (invertOutput) {
			g.drawLine(x1 + w + 1, mid, x3, mid);
			g.drawOval(x1 + 1, mid - div, w, w);
		} else
			g.drawLine(x1, mid, x3, mid);
		g.drawLine(rPin, mid + dPin, x2, mid + dPin);
		g.drawLine(rPin, mid - dPin, x2, mid - dPin);

		Shape s = g.getClip();
		g.setClip(x2, mid, x1, mid);
		g.drawOval(div, mid - x1 + grid, x1, x1 + div);

		g.setClip(x2, 0, x1, mid);
		g.drawOval(div, mid - dPin, x1, x1 + div);

		g.setClip(rPin, mid - dPin, x1, x2);
		g.drawOval(0, mid - rPin - div, rPin + div, x1 - div);

		g.setClip(rPin, w + div, x1, gridSize.height * grid - grid - w + 1);
		if (inputSize > 3) {
			int up = mid, down = mid;
			int dif = rPin + dPin;
			while (up > 0) {
				up = up - dif;
				down = down + dif;
				g.drawOval(0, up - rPin - div, rPin + div, x1 - div);
				g.drawLine(rPin, up + dPin, rPin, up + rPin);

				g.drawOval(0, down - rPin - div, rPin + div, x1 - div);
				g.drawLine(rPin, down - dPin, rPin, down - rPin);
			}
		}

		g.setClip(s);

		// the lines
		int o = grid;
		// Only the index lookup differs from paintNormal_0: slot i shows input inputSize - 1 - i,
		// and the odd and even middle-slot handling is unchanged.
		for (int i = 0; i < medInputs;) {
			if (invertInputs[inputSize - 1 - i]) {
				g.drawLine(0, o, dPin - 1, o);
				g.drawOval(dPin - 1, o - div, w, w);
			} else
				g.drawLine(0, o, rPin, o);
			o += grid;
			i++;
		}
		if (inputSize % 2 != 0) {
			// odd
			if (invertInputs[inputSize - 1 - medInputs]) {
				g.drawLine(0, o, dPin - 1, o);
				g.drawOval(dPin - 1, o - div, w, w);
			} else
				g.drawLine(0, o, rPin, o);
			o += grid;
			for (int i = medInputs + 1; i < inputSize; i++) {
				if (invertInputs[inputSize - 1 - i]) {
					g.drawLine(0, o, dPin - 1, o);
					g.drawOval(dPin - 1, o - div, w, w);
				} else
					g.drawLine(0, o, rPin, o);
				o += grid;
			}
		} else {
			// even
			o += grid;
			for (int i = medInputs; i < inputSize; i++) {
				if (invertInputs[inputSize - 1 - i]) {
					g.drawLine(0, o, dPin - 1, o);
					g.drawOval(dPin - 1, o - div, w, w);
				} else
					g.drawLine(0, o, rPin, o);
				o += grid;
			}
		}

	}

	/**
	 * Uses the shapes of paintNormal_270, with inputs from the top and the output stub down to 6
	 * grid, but numbers pins left to right in increasing index order.
	 */
	@Override
	protected void paintFlipped_90(Graphics g) {

		// setup dimensions
		int grid = CentralPanel.ACTIVE_GRID.getCurrentGridGap();
		int div = grid / 4;
		int mid = gridSize.width * grid / 2;
		int medInputs = inputSize / 2;

		// setup colour, thickness and the relative length to width
		int w = div * 2;
		g.setColor(brush);

		// the actual graphics
		int x1 = div * 17, x2 = div * 10, x3 = grid * 6;
		int rPin = div * 7;
		int dPin = div * 5;

		if (invertOutput) {
			g.drawLine(mid, x1 + w + 1, mid, x3);
			g.drawOval(mid - div, x1 + 1, w, w);
		} else
			g.drawLine(mid, x1, mid, x3);
		g.drawLine(mid + dPin, rPin, mid + dPin, x2);
		g.drawLine(mid - dPin, rPin, mid - dPin, x2);

		Shape s = g.getClip();
		g.setClip(mid, x2, mid, x1);
		g.drawOval(mid - x1 + grid, div, x1 + div, x1);

		g.setClip(0, x2, mid, x1);
		g.drawOval(mid - dPin, div, x1 + div, x1);

		g.setClip(mid - dPin, rPin, x2, x1);
		g.drawOval(mid - rPin - div, 0, x1 - div, rPin + div);

		g.setClip(div + w, rPin, gridSize.width * grid - grid - w + 1, x1);
		if (inputSize > 3) {
			int left = mid, right = mid;
			int dif = dPin + rPin;
			while (left > 0) {
				left = left - dif;
				right = right + dif;
				g.drawOval(left - rPin - div, 0, x1 - div, rPin + div);
				g.drawLine(left + dPin, rPin, left + rPin, rPin);
				g.drawOval(right - rPin - div, 0, x1 - div, rPin + div);
				g.drawLine(right - dPin, rPin, right - rPin, rPin);
			}
		}
		g.setClip(s);

		int o = grid;
		for (int i = 0; i < medInputs;) {
			if (invertInputs[i]) {
				g.drawLine(o, 0, o, dPin - 1);
				g.drawOval(o - div, dPin - 1, w, w);
			} else
				g.drawLine(o, 0, o, rPin);
			o += grid;
			i++;
		}
		if (inputSize % 2 != 0) {
			// odd
			if (invertInputs[medInputs]) {
				g.drawLine(o, 0, o, dPin - 1);
				g.drawOval(o - div, dPin - 1, w, w);
			} else
				g.drawLine(o, 0, o, rPin);
			o += grid;
			for (int i = medInputs + 1; i < inputSize; i++) {
				if (invertInputs[i]) {
					g.drawLine(o, 0, o, dPin - 1);
					g.drawOval(o - div, dPin - 1, w, w);
				} else
					g.drawLine(o, 0, o, rPin);
				o += grid;
			}
		} else {
			// even
			o += grid;
			for (int i = medInputs; i < inputSize; i++) {
				if (invertInputs[i]) {
					g.drawLine(o, 0, o, dPin - 1);
					g.drawOval(o - div, dPin - 1, w, w);
				} else
					g.drawLine(o, 0, o, rPin);
				o += grid;
			}
		}

	}

	/**
	 * Uses the shapes of paintNormal_180, with the output to the left and inputs from the right,
	 * but draws pins top to bottom in increasing index order, so input 0 is at the top.
	 */
	@Override
	protected void paintFlipped_180(Graphics g) {

		// setup dimensions
		int grid = CentralPanel.ACTIVE_GRID.getCurrentGridGap();
		int div = grid / 4;
		int mid = gridSize.height * grid / 2;
		int medInputs = inputSize / 2;

		// setup colour, thickness and the relative length to width
		int w = div * 2;
		g.setColor(brush);

		int x1 = div * 5, x2 = div * 14, x3 = div * 17;
		int rPin = div * 7;
		if (invertOutput) {
			g.drawLine(x1 - 1, mid, 0, mid);
			g.drawOval(x1 - 1, mid - div, w, w);
		} else
			g.drawLine(rPin, mid, 0, mid);
		g.drawLine(x3, mid + x1, x2, mid + x1);
		g.drawLine(x3, mid - x1, x2, mid - x1);

		Shape s = g.getClip();
		g.setClip(0, mid, x2, mid);
		g.drawOval(x1 + div, mid - x3 + grid, x3, x3 + div);

		g.setClip(0, 0, x2, mid);
		g.drawOval(x1 + div, mid - x1, x3, x3 + div);

		g.setClip(0, mid - x1, x3 + 1, x2 - grid);
		g.drawOval(x3 - div, mid - rPin - div, rPin + div, x3 - div);

		// Its height, gridSize.height * grid - 6 div + 1, gives the same band as the 0 layout,
		// starting w + div from the top.
		g.setClip(0, w + div, x3 + 1, gridSize.height * grid - x1 - div + 1);

		int dif = x2 - w;
		if (inputSize > 3) {
			int up = mid, down = mid;
			while (up > 0) {
				up = up - dif;
				down = down + dif;
				g.drawOval(x3 - div, up - rPin - div, rPin + div, x3 - div);
				g.drawLine(x3, up + rPin - w, x3, up + rPin);
				g.drawOval(x3 - div, down - rPin - div, rPin + div, x3 - div);
				g.drawLine(x3, down - rPin + w, x3, down - rPin);
			}
		}

		g.setClip(s);
		int k = 6 * grid - 1, l = x3 + w;
		int o = grid;
		for (int i = 0; i < medInputs;) {
			if (invertInputs[i]) {
				g.drawLine(k, o, l + 1, o);
				g.drawOval(x3 + 1, o - div, w, w);
			} else
				g.drawLine(k, o, x3, o);
			o += grid;
			i++;
		}
		if (inputSize % 2 != 0) {
			// odd
			if (invertInputs[medInputs]) {
				g.drawLine(k, o, l + 1, o);
				g.drawOval(x3 + 1, o - div, w, w);
			} else
				g.drawLine(k, o, x3, o);
			o += grid;
			for (int i = medInputs + 1; i < inputSize; i++) {
				if (invertInputs[i]) {
					g.drawLine(k, o, l + 1, o);
					g.drawOval(x3 + 1, o - div, w, w);
				} else
					g.drawLine(k, o, x3, o);
				o += grid;
			}
		} else {
			// even
			o += grid;
			for (int i = medInputs; i < inputSize; i++) {
				if (invertInputs[i]) {
					g.drawLine(k, o, l + 1, o);
					g.drawOval(x3 + 1, o - div, w, w);
				} else
					g.drawLine(k, o, x3, o);
				o += grid;
			}
		}

	}

	/**
	 * Uses the shapes of paintNormal_90, with the output stub up to y 0 and inputs from the
	 * bottom, but numbers pins from the highest index at the left, so input 0 ends rightmost.
	 */
	@Override
	protected void paintFlipped_270(Graphics g) {

		// setup dimensions
		int grid = CentralPanel.ACTIVE_GRID.getCurrentGridGap();
		int div = grid / 4;
		int mid = gridSize.width * grid / 2;
		int medInputs = inputSize / 2;

		// setup colour, thickness and the relative length to width
		int w = div * 2;
		g.setColor(brush);

		// h1 takes the role of y1 in paintNormal_90: the y where the straight sides, which start
		// at the back y3, end and the curved front begins.
		int h1 = div * 14, y2 = div * 5, y3 = div * 17;
		int rPin = div * 7;
		if (invertOutput) {
			g.drawLine(mid, y2 - 1, mid, 0);
			g.drawOval(mid - div, y2 - 1, w, w);
		} else
			g.drawLine(mid, rPin, mid, 0);
		g.drawLine(mid + y2, y3, mid + y2, h1);
		g.drawLine(mid - y2, y3, mid - y2, h1);

		Shape s = g.getClip();
		g.setClip(mid, 0, mid, h1);
		g.drawOval(mid - y3 + grid, y2 + div, y3 + div, y3);

		g.setClip(0, 0, mid, h1);
		g.drawOval(mid - y2, y2 + div, y3 + div, y3);

		g.setClip(mid - y2, 0, h1 - grid, y3 + 1);
		g.drawOval(mid - rPin - div, y3 - div, y3 - div, rPin + div);

		g.setClip(w + div, 0, gridSize.width * grid - y2 - div + 1, y3 + 1);

		// dif = h1 - w = 12 div, the same step as in every other layout.
		int dif = h1 - w;
		if (inputSize > 3) {
			int up = mid, down = mid;
			while (up > 0) {
				up = up - dif;
				down = down + dif;
				g.drawOval(up - rPin - div, y3 - div, y3 - div, rPin + div);
				g.drawLine(up + rPin - w, y3, up + rPin, y3);
				g.drawOval(down - rPin - div, y3 - div, y3 - div, rPin + div);
				g.drawLine(down - rPin + w, y3, down - rPin, y3);
			}
		}
		g.setClip(s);

		int k = 6 * grid - 1, l = y3 + w;
		int o = grid;
		for (int i = 0; i < medInputs;) {
			// Reversed lookup as in paintNormal_270 and paintFlipped_0; the odd and even
			// middle-slot logic below is the shared one.
			if (invertInputs[inputSize - 1 - i]) {
				g.drawLine(o, k, o, l + 1);
				g.drawOval(o - div, y3 + 1, w, w);
			} else
				g.drawLine(o, k, o, y3);
			o += grid;
			i++;
		}
		if (inputSize % 2 != 0) {
			// odd
			if (invertInputs[inputSize - 1 - medInputs]) {
				g.drawLine(o, k, o, l + 1);
				g.drawOval(o - div, y3 + 1, w, w);
			} else
				g.drawLine(o, k, o, y3);
			o += grid;
			for (int i = medInputs + 1; i < inputSize; i++) {
				if (invertInputs[inputSize - 1 - i]) {
					g.drawLine(o, k, o, l + 1);
					g.drawOval(o - div, y3 + 1, w, w);
				} else
					g.drawLine(o, k, o, y3);
				o += grid;
			}
		} else {
			// even
			o += grid;
			for (int i = medInputs; i < inputSize; i++) {
				if (invertInputs[inputSize - 1 - i]) {
					g.drawLine(o, k, o, l + 1);
					g.drawOval(o - div, y3 + 1, w, w);
				} else
					g.drawLine(o, k, o, y3);
				o += grid;
			}
		}
	}
}
