package sim;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static sim.Program.place;
import static sim.Program.value;
import static sim.Program.wire;
import static sim.RulesGatesTest.fresh;
import static sim.RulesGatesTest.source;

import java.awt.Color;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Label;
import java.awt.Point;
import java.awt.TextField;
import java.awt.event.ActionEvent;

import org.junit.jupiter.api.Test;

import sim.lib.others.HalfAdder;
import sim.lib.others.PulseGenerator;
import sim.lib.sorces.Clock;

/** The timing of the clock and the pulse generator, and the engine's rule against two drivers on one node. */
class RulesEngineTest {

	@Test
	void clockTicksEveryHalfPeriodAndPulseGeneratorStepsOnEachEdge() throws Exception {
		fresh();
		Clock clock = place(new Clock(), 16, 3);
		// A period of 0 entered with Enter is refused, so OK keeps the period of 8.
		Container window = (Container)clock.getPropertyWindow();
		TextField period = Program.find(window, TextField.class).get(0);
		period.setText("0");
		// Fires the field's Enter action as a user would, before OK applies the window.
		period.getActionListeners()[0].actionPerformed(new ActionEvent(period, ActionEvent.ACTION_PERFORMED, "0"));
		clock.respondToChanges(window);
		assertEquals(8.0, clock.getPeriod());
		PulseGenerator pulses = (PulseGenerator)new PulseGenerator().createWrapper(new Point(20, 2));
		// 4 outputs, 4 cycles: output i is high in cycle i
		pulses.loadWrapper(new String[] { "4", "4", "1.0", "1000010000100001" });
		CentralPanel.ACTIVE_GRID.addModule(pulses);
		pulses.droped();
		String seen = "";
		// Reads at t = 2, 6, ... 22, each in the middle of a half period of 4.
		for (int t = 2; t <= 22; t += 4) {
			Program.runTo(t);
			seen += value(20, 5) + ":" + value(24, 3) + value(24, 4) + value(24, 6) + value(24, 7) + " ";
		}
		Program.stop();
		// clock low until 4, high until 8...; the generator advances one cycle per clock edge
		assertEquals("0:0000 1:1000 0:0100 1:0010 0:0001 1:1000 ", seen);
	}

	/** Runs single steps until the engine stops the run with a message, and returns the message. */
	static String error() throws Exception {
		// Stops stepping as soon as the OK window shows, and gives up after 20 steps.
		for (int i = 0; i < 20 && !MainWindow.OK_WINDOW.isShowing(); i++) {
			EventQueue.invokeAndWait(() -> NorthPanel.RUN_SHORTCUT.singleStep());
			Program.idle();
		}
		// The second label holds the message.
		String message = Program.find(MainWindow.OK_WINDOW, Label.class).get(1).getText();
		// Closes the window as its OK does, so the next call finds it hidden.
		MainWindow.OK_WINDOW.actionPerformed(null);
		Program.idle();
		return message;
	}

	@Test
	void twoDriversOnOneNodeStopTheRunAndMarkTheParts() throws Exception {
		fresh();
		// Both Constants put their pin on 10, 4, one turned round, so two outputs drive one node.
		WrapperPainted left = (WrapperPainted)source('0', 10, 4);
		WrapperPainted right = (WrapperPainted)source('1', 10, 4, 180);
		assertEquals("Several components are trying to drive same node", error());
		assertTrue(left.brush == Color.red && right.brush == Color.red);
		Program.stop();
		// Stop puts the brush back to black.
		assertEquals(Color.black, left.brush);

		fresh();
		WrapperPainted adder = place(new HalfAdder(), 20, 2);
		// The wire joins the adder's sum pin at 20, 3 to its carry pin at 20, 5.
		wire(1, 20, 3, 2, true);
		assertEquals("Several pin on component are trying to drive same node", error());
		assertEquals(Color.red, adder.brush);
		assertTrue(NorthPanel.STORE_SHORTCUT.isEnabled());
		Program.stop();
	}
}
