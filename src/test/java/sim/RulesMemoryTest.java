package sim;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static sim.Program.place;
import static sim.Program.value;
import static sim.Program.wire;
import static sim.RulesGatesTest.bus;
import static sim.RulesGatesTest.fresh;
import static sim.RulesGatesTest.source;

import java.awt.EventQueue;
import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;

import sim.lib.memory.Dflipflop;
import sim.lib.memory.JKflipflop;
import sim.lib.memory.MemoryStructure;
import sim.lib.memory.Ram;
import sim.lib.memory.Register;
import sim.lib.memory.Rom;
import sim.lib.memory.ShiftRegister;
import sim.lib.others.TristateBuffer;
import sim.lib.sorces.BusConstant;

/** The rules of the flip-flops, registers and memories, on circuits built on the grid. */
class RulesMemoryTest {

	/**
	 * Run time shared by successive trace calls on one circuit. It is set back to 0 with each
	 * fresh grid, since a new run starts at 0.
	 */
	private static double time;

	/** Before each run of 5 time units, clicks the sources a step names by index; lists the value at x, y after each. */
	static String trace(Wrapper[] in, String steps, int x, int y) throws Exception {
		String out = "";
		for (String step : steps.split(" ")) {
			for (char c : step.toCharArray())
				if (c != '-')
					Program.toggle(in[c - '0']);
			// Each step runs on 5 past the last, so the runs chain without a stop.
			Program.runTo(time += 5);
			out += value(x, y) + " ";
		}
		return out.trim();
	}

	static void type(BusConstant c, int value) throws Exception {
		// Typed on the event thread, as a user's keys are.
		EventQueue.invokeAndWait(() -> c.respondToString(Integer.toHexString(value)));
	}

	@Test
	void flipFlopsChangeOnTheActiveClockEdgeOnly() throws Exception {
		fresh();
		time = 0;
		place(new Dflipflop(), 20, 2);
		// D is at 20, 3 and the clock at 20, 5.
		Wrapper[] d = { source('0', 20, 3), source('0', 20, 5) };
		// D, clock: Q starts at 1, takes D on a rising edge and keeps it otherwise
		assertEquals("1 0 0 0 1 1", trace(d, "- 1 0 1 1 01", 27, 3));
		// The pin at 27, 7 reads 0 while Q reads 1.
		assertEquals(0, value(27, 7));
		Program.stop();

		fresh();
		time = 0;
		place(new JKflipflop(), 20, 2);
		Wrapper[] jk = { source('0', 20, 3), source('0', 20, 5), source('0', 20, 7) };
		// J, clock, K: Q is undefined until the first falling edge (the JK clock input is inverted
		// by default), then set, toggle twice, reset and hold
		assertEquals("-1 -1 1 1 0 0 1 1 0 0 0", trace(jk, "0 1 1 12 1 1 1 10 1 12 1", 27, 3));
		Program.stop();

		// A clock that comes out of undefined (the JK's Q above) to high is a rising edge: D is taken.
		fresh();
		time = 0;
		place(new JKflipflop(), 20, 4);
		place(new Dflipflop(), 27, 2);
		// in[0] to in[2] drive the JK; in[3] is D at 27, 3. The D flip-flop's clock comes from the
		// JK's Q.
		Wrapper[] clock = { source('0', 20, 5), source('0', 20, 7), source('0', 20, 9), source('0', 27, 3) };
		assertEquals("1 1 1 0", trace(clock, "- 0 1 1", 34, 3));
		Program.stop();
	}

	@Test
	void registersLoadOnTheRisingEdgeAndShiftRegisterShifts() throws Exception {
		fresh();
		time = 0;
		place(new Register(), 20, 2);
		BusConstant data = bus(0x5A, 25, 2);
		Wrapper[] clock = { source('0', 30, 5, 180) };
		// 90 is 0x5A. The first click raises the clock, and the register loads it.
		assertEquals("0 90", trace(clock, "- 0", 25, 9));
		type(data, 0x33);
		// The first click lowers the clock, keeping 90. The second raises it and loads 0x33, which
		// reads as 51.
		assertEquals("90 51", trace(clock, "0 0", 25, 9));
		Program.stop();

		fresh();
		time = 0;
		place(new ShiftRegister(), 20, 2);
		bus(0x81, 25, 2);
		Wrapper[] in = { source('0', 30, 4, 180), source('0', 30, 5, 180), source('0', 20, 5), source('0', 20, 6) };
		// clock loads 81; RE shifts toward bit 0 (bit 0 out on oR, 0 in from iR); LE shifts the
		// other way with 1 in from iL (bit 7 out on oL)
		assertEquals("129 64 64 129", trace(in, "0 1 31 2", 25, 9));
		assertEquals(0, value(20, 7));
		Program.stop();
	}

	/** Places a memory part and reads its content from the given file. */
	static void memory(MemoryStructure part, File content, String text) throws Exception {
		Files.writeString(content.toPath(), text);
		// The placed copy, not the template passed in, is given the file and reloaded.
		part = place(part, 20, 2);
		part.setFile(content.getPath());
		part.reloadMemory();
	}

	@Test
	void romReadsItsFileAndRamStoresWhatIsWritten() throws Exception {
		File file = File.createTempFile("rules", ".mem");
		file.deleteOnExit();
		fresh();
		// Two hex digits per byte for 256 bytes: cell 3 holds the digits A5, read at the output as
		// 0x5A.
		memory(new Rom(), file, "000000A5" + "00".repeat(252));
		BusConstant address = bus(3, 20, 4);
		Program.runTo(20);
		assertEquals(0x5A, value(30, 4));
		type(address, 0);
		Program.runTo(40);
		assertEquals(0, value(30, 4));
		Program.stop();

		// RAM: data through a tristate buffer; notWE and notOE wired down to Constants set to 1.
		fresh();
		// trace is used below, so the shared time starts again with the new run.
		time = 0;
		memory(new Ram(), file, "00".repeat(256));
		address = bus(3, 20, 4);
		TristateBuffer buffer = (TristateBuffer)new TristateBuffer().createWrapper(new java.awt.Point(30, 3));
		buffer.setAngle(180);
		CentralPanel.ACTIVE_GRID.addModule(buffer);
		buffer.droped();
		BusConstant data = (BusConstant)new BusConstant().createWrapper(new java.awt.Point(34, 2));
		data.setAngle(180);
		CentralPanel.ACTIVE_GRID.addModule(data);
		data.droped();
		data.respondToString("5A");
		// The notWE pin at 25, 9 and the notOE pin at 28, 9 are wired down to the Constants at 25,
		// 14 and 28, 18.
		wire(1, 25, 9, 5, true);
		wire(1, 28, 9, 9, true);
		Wrapper[] in = { source('0', 32, 6, 180), source('1', 25, 14), source('1', 28, 18) };
		// drive on; write pulse on notWE; drive off; notOE low reads cell 3 back
		trace(in, "- 0 - 1 - 1 0 2 - -", 30, 4);
		assertEquals(0x5A, value(30, 4));
		type(address, 4);
		Program.runTo(70);
		assertEquals(0, value(30, 4));
		Program.stop();

		// The same on a 32-bit RAM, with a word whose top bit is set: 0x80000005, which a Bus
		// Constant holds as the int -2147483643.
		fresh();
		time = 0;
		// Eight hex digits per 32-bit word, 256 words.
		Files.writeString(file.toPath(), "0".repeat(8 * 256));
		Ram ram = (Ram)new Ram().createWrapper(new java.awt.Point(20, 2));
		// The RAM's own parameters are kept; only field 0, the file, and field 1, the width, are
		// changed.
		String[] fields = ram.getSpecificParameters().split("\\|");
		fields[0] = file.getPath();
		fields[1] = "32";
		ram.loadWrapper(fields);
		buffer = (TristateBuffer)new TristateBuffer().createWrapper(new java.awt.Point(30, 3));
		buffer.loadWrapper(new String[] { "1.0", "32" });
		buffer.setAngle(180);
		data = new BusConstant();
		// -2147483643 is 0x80000005 as an int.
		data.loadWrapper(new String[] { "-2147483643", "32" });
		data.setGridLocation(34, 2);
		data.setAngle(180);
		for (Wrapper part : new Wrapper[] { ram, buffer, data }) {
			CentralPanel.ACTIVE_GRID.addModule(part);
			part.droped();
		}
		bus(3, 20, 4);
		wire(1, 25, 9, 5, true);
		wire(1, 28, 9, 9, true);
		in = new Wrapper[] { source('0', 32, 6, 180), source('1', 25, 14), source('1', 28, 18) };
		trace(in, "- 0 - 1 - 1 0 2 - -", 30, 4);
		// value doubles in int arithmetic, so bit 31 gives the same negative int as the literal
		// 0x80000005.
		assertEquals(0x80000005, value(30, 4));
		Program.stop();
	}
}
