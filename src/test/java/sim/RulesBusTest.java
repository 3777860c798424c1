package sim;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static sim.Program.place;
import static sim.Program.value;
import static sim.RulesGatesTest.bus;
import static sim.RulesGatesTest.fresh;

import java.awt.Point;

import org.junit.jupiter.api.Test;

import sim.lib.functions.*;
import sim.lib.wires.Fat2ThinFullSplitter;

/** The rules of the 8-bit bus function units and of the splitter, on circuits built on the grid. */
class RulesBusTest {

	@Test
	void functionUnitsComputeTheirResultAndFlag() throws Exception {
		Program.start();
		// unit, operand x, operand y (or the unit's constant) -> result, flag (-1 for no flag pin)
		Object[][] table = {
			{ new Add(), 200, 100, 44, 1 }, { new Add(), 3, 4, 7, 0 }, { new Minus(), 3, 5, 254, 1 },
			{ new Minus(), 5, 3, 2, 0 }, { new Multiply(), 20, 13, 4, 1 }, { new Multiply(), 6, 7, 42, 0 },
			{ new Divide(), 7, 2, 3, 0 }, { new Divide(), 9, 0, 0, 1 }, { new BitwiseAnd(), 0x5A, 0x0F, 0x0A, -1 },
			{ new BitwiseOr(), 0x50, 0x0A, 0x5A, -1 }, { new BitwiseXor(), 0xFF, 0x5A, 0xA5, -1 },
			{ new Equal(), 5, 5, 1, -1 }, { new NotEqual(), 5, 5, 0, -1 }, { new Less(), 3, 5, 1, -1 },
			{ new LessOrEqual(), 5, 5, 1, -1 }, { new Greater(), 3, 5, 0, -1 }, { new GreaterOrEqual(), 4, 5, 0, -1 },
			{ new Increment(), 255, 0, 0, 1 }, { new Increment(), 7, 0, 8, 0 }, { new Decrement(), 0, 0, 255, 1 },
			{ new Negate(), 3, 0, 253, -1 }, { new Complement(), 0x5A, 0, 0xA5, -1 },
			{ new ShiftLeft(), 0x81, 0, 0x02, 1 }, { new ShiftRight(), 0x81, 0, 0x40, 0 },
			{ new EqualTo(), 5, 5, 1, -1 }, { new NotEqualTo(), 5, 5, 0, -1 }, { new LessThan(), 4, 5, 1, -1 },
			{ new LessOrEqualThan(), 6, 5, 0, -1 }, { new GreaterThan(), 6, 5, 1, -1 },
			{ new GreaterOrEqualThan(), 5, 5, 1, -1 } };
		// Results wrap at 8 bits: 200 + 100 = 300 gives 44 with flag 1, 3 - 5 gives 254, and 20 *
		// 13 = 260 gives 4.
		for (Object[] row : table) {
			// A new grid for each row, so parts left from earlier rows cannot drive these pins.
			fresh();
			Wrapper unit = place((Wrapper)row[0], 20, 6);
			String name = unit.getBubbleHelp() + " " + row[1] + "," + row[2];
			// Units 6 wide take x at 22 and y at 24, with the result read at 23. Other units take
			// one bus at their middle and are read at that same x.
			int x = unit.getGridSize().width == 6 ? 22 : unit.getGridSize().width / 2 + 20;
			bus((Integer)row[1], x, 6);
			// A CompareTo unit compares against a constant set through its parameters, in place of
			// a second bus.
			if (unit instanceof CompareTo)
				unit.loadWrapper(new String[] { "1.0", "8", "" + row[2] });
			else if (unit.getGridSize().width == 6)
				bus((Integer)row[2], 24, 6);
			Program.runTo(5);
			assertEquals(row[3], value(unit.getGridSize().width == 6 ? 23 : x, 10), name);
			if ((Integer)row[4] >= 0)
				assertEquals(row[4], value(20, 8), name + " flag");
			Program.stop();
		}
	}

	@Test
	void splitterCarriesEachBusBitToItsThinPin() throws Exception {
		fresh();
		place(new Fat2ThinFullSplitter(), 20, 2);
		// A second splitter turned round faces the first pin to pin, so bit 0 (at the top of the
		// first) meets bit 7 (at the bottom of the turned one) and its bus reads the bits reversed.
		Wrapper back = (Wrapper)new Fat2ThinFullSplitter().createWrapper(new Point(23, 2));
		back.setAngle(180);
		CentralPanel.ACTIVE_GRID.addModule(back);
		back.droped();
		bus(0x0E, 20, 7);
		Program.runTo(5);
		String thin = "";
		// The thin pins are rows 3 to 6 and 8 to 11. Row 7 is skipped because the bus is there.
		for (int y : new int[] { 3, 4, 5, 6, 8, 9, 10, 11 })
			thin += value(23, y);
		// 0x0E read bit 0 first is 01110000. Read back reversed through the turned splitter, it is
		// 0x70.
		assertEquals("01110000", thin);
		assertEquals(0x70, value(26, 7));
		Program.stop();
	}
}
