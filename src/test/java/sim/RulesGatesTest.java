package sim;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static sim.Program.place;
import static sim.Program.value;
import static sim.Program.wire;

import java.awt.Point;

import org.junit.jupiter.api.Test;

import sim.lib.gates.GateAND;
import sim.lib.gates.GateNAND;
import sim.lib.gates.GateNOR;
import sim.lib.gates.GateNOT;
import sim.lib.gates.GateOR;
import sim.lib.gates.GateXOR;
import sim.lib.gates.MultiInputGate;
import sim.lib.memory.JKflipflop;
import sim.lib.others.Demultiplexer;
import sim.lib.others.FullAdder;
import sim.lib.others.HalfAdder;
import sim.lib.others.Multiplexer;
import sim.lib.others.TristateBuffer;
import sim.lib.sorces.BusConstant;
import sim.lib.sorces.Constant;

/** The rules of the gates and of the other combinational parts, on circuits built on the grid. */
class RulesGatesTest {

	/** A Constant whose output pin is at x, y, set to 1 or left at 0; 'U' gives the Q of an unclocked JK flip-flop, undefined. */
	static Wrapper source(char level, int x, int y) throws Exception {
		return source(level, x, y, 0);
	}

	/** As above, the Constant turned by the given angle (0 or 180, the pin on its left). */
	static Wrapper source(char level, int x, int y, int angle) throws Exception {
		// The offsets put the flip-flop's Q pin on x, y.
		if (level == 'U')
			return place(new JKflipflop(), x - 7, y - 1);
		// At angle 0 the pin is on the right edge, 6 from the corner. Turned 180 it is at the
		// corner's x. In both cases it is 2 below the top.
		Constant c = (Constant)new Constant().createWrapper(new Point(angle == 0 ? x - 6 : x, y - 2));
		c.setAngle(angle);
		CentralPanel.ACTIVE_GRID.addModule(c);
		c.droped();
		// A Constant starts at 0, and one click sets it to 1.
		if (level == '1')
			Program.toggle(c);
		return c;
	}

	/** A Bus Constant whose output pin is at x, y, set as a user types its hex value. */
	static BusConstant bus(int value, int x, int y) {
		// The width comes from a fresh template, so the placed copy's right edge, where its pin
		// is, falls on x.
		int width = new BusConstant().createWrapper().getGridSize().width;
		BusConstant c = place(new BusConstant(), x - width, y - 2);
		// For example, 90 is typed as "5a".
		c.respondToString(Integer.toHexString(value));
		return c;
	}

	/** Starts a fresh grid. */
	static void fresh() throws Exception {
		Program.start();
		// Clears the grid, so no part of an earlier test stays on it.
		NorthPanel.STORE_SHORTCUT.createNew();
	}

	/** Runs from a stop to the given time, reads the value at x, y and stops again. */
	static int runRead(double time, int x, int y) throws Exception {
		Program.runTo(time);
		int v = value(x, y);
		Program.stop();
		return v;
	}

	@Test
	void gatesFollowTheirTruthTablesWithInversionsAndUndefinedInputs() throws Exception {
		// Each row holds a gate name, then input:expected pairs. U is an undefined input and -1 an
		// undefined output. "AND/10" is an AND with input 0 inverted.
		String[] table = {
			"AND 00:0 01:0 11:1 0U:0 1U:-1", "OR 00:0 10:1 0U:-1 1U:1", "NAND 11:0 01:1 0U:1 1U:-1",
			"NOR 00:1 10:0 0U:-1 1U:0", "XOR 01:1 11:0 00:0 1U:-1", "AND/10 00:0 01:1 11:0", "NOT 0:1 1:0 U:-1" };
		for (String row : table) {
			String[] cells = row.split(" ");
			for (int i = 1; i < cells.length; i++) {
				fresh();
				String in = cells[i].substring(0, cells[i].indexOf(':'));
				Wrapper gate = place(cells[0].startsWith("AND") ? new GateAND() : cells[0].equals("OR") ? new GateOR()
						: cells[0].equals("NAND") ? new GateNAND() : cells[0].equals("NOR") ? new GateNOR()
						: cells[0].equals("XOR") ? new GateXOR() : new GateNOT(), 12, 2);
				// Only the "/" row inverts, and only input 0.
				if (cells[0].contains("/"))
					((MultiInputGate)gate).setInputInvert(true, 0);
				source(in.charAt(0), 7, 3);
				// The first input runs right from 7, 3 to the gate's pin at 12, 3.
				wire(1, 7, 3, 5, false);
				if (in.length() > 1) {
					source(in.charAt(1), 7, 8);
					wire(1, 7, 8, 3, false);
					// The second input runs right to 10, 8, up to 10, 5, then right to the gate's
					// second pin at 12, 5.
					wire(1, 10, 5, 3, true);
					wire(1, 10, 5, 2, false);
				}
				// A NOT gate's output is at 16, 3; two-input gates have theirs at 18, 4.
				int out = gate instanceof GateNOT ? runRead(5, 16, 3) : runRead(5, 18, 4);
				assertEquals(Integer.parseInt(cells[i].substring(cells[i].indexOf(':') + 1)), out, row + " " + in);
			}
		}
	}

	@Test
	void tristateBuffersDriveOrFloatASharedBus() throws Exception {
		fresh();
		Wrapper[] drive = new Wrapper[2];
		for (int i = 0; i < 2; i++) {
			place(new TristateBuffer(), 20, 2 + 6 * i);
			bus(i == 0 ? 0x5A : 0xC3, 16, 4 + 6 * i);
			wire(8, 16, 4 + 6 * i, 4, false);
			// The first buffer starts enabled (1) and the second disabled (0).
			drive[i] = source(i == 0 ? '1' : '0', 22, 2 + 6 * i);
		}
		// One 8-bit wire from 24, 4 down 6 joins both buffer outputs.
		wire(8, 24, 4, 6, true);
		// The enabled buffer drives; once it is turned off the line floats (undefined) until the
		// other one drives it.
		Program.runTo(5);
		assertEquals(0x5A, value(24, 10));
		Program.toggle(drive[0]);
		Program.runTo(10);
		assertEquals(-1, value(24, 10));
		Program.toggle(drive[1]);
		Program.runTo(15);
		assertEquals(0xC3, value(24, 4));
		Program.stop();
	}

	@Test
	void multiplexerAndDemultiplexerRouteBySelect() throws Exception {
		// select, input 0, input 1 -> output of a 1-bit, 2-input multiplexer
		for (String row : "010:1 110:0 101:1 001:0 U11:-1".split(" ")) {
			fresh();
			place(new Multiplexer(), 12, 2);
			source(row.charAt(0), 14, 2);
			source(row.charAt(1), 12, 4);
			source(row.charAt(2), 12, 6);
			assertEquals(Integer.parseInt(row.substring(4)), runRead(5, 16, 5), "mux " + row);
		}
		// select -> outputs 0 and 1 of an 8-bit demultiplexer fed 5A
		for (String row : "0:90,0 1:0,90 U:-1,-1".split(" ")) {
			fresh();
			place(new Demultiplexer(), 12, 2);
			source(row.charAt(0), 14, 2);
			bus(0x5A, 12, 5);
			Program.runTo(5);
			assertEquals(row.substring(2), value(16, 4) + "," + value(16, 6), "demux " + row);
			Program.stop();
		}
	}

	@Test
	void addersGiveSumAndCarry() throws Exception {
		// x, y, carry in -> sum, carry out; a half adder takes the first two
		for (String row : "000:00 100:10 010:10 110:01 101:01 111:11 U00:UU".split(" ")) {
			for (int full = 0; full < 2; full++) {
				fresh();
				place(full == 1 ? new FullAdder() : new HalfAdder(), 20, 2);
				source(row.charAt(0), 25, 3, 180);
				source(row.charAt(1), 25, full == 1 ? 4 : 5, 180);
				if (full == 1)
					source(row.charAt(2), 25, 5, 180);
				else if (row.charAt(2) == '1')
					continue;
				Program.runTo(5);
				// U marks an undefined sum or carry.
				String out = (value(20, 3) < 0 ? "U" : "" + value(20, 3)) + (value(20, 5) < 0 ? "U" : "" + value(20, 5));
				Program.stop();
				assertEquals(row.substring(4), out, (full == 1 ? "full " : "half ") + row);
			}
		}
	}
}
