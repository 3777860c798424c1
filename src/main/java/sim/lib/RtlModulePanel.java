/*
 * Fills a module palette with one ModuleButton per component class, each wrapping its own new
 * default instance. Only the initialize hook is overridden. The order of the add calls is the
 * order in which buttons are added to the panel. Classes from the gates, others, sorces, wires,
 * outputs and memory packages come first, interleaved, followed by the functions package.
 */
package sim.lib;

import sim.ModuleButton;
import sim.ModulePanel;
import sim.lib.functions.Add;
import sim.lib.functions.BitwiseAnd;
import sim.lib.functions.BitwiseOr;
import sim.lib.functions.BitwiseXor;
import sim.lib.functions.Complement;
import sim.lib.functions.Decrement;
import sim.lib.functions.Divide;
import sim.lib.functions.Equal;
import sim.lib.functions.EqualTo;
import sim.lib.functions.Greater;
import sim.lib.functions.GreaterOrEqual;
import sim.lib.functions.GreaterOrEqualThan;
import sim.lib.functions.GreaterThan;
import sim.lib.functions.Increment;
import sim.lib.functions.Less;
import sim.lib.functions.LessOrEqual;
import sim.lib.functions.LessOrEqualThan;
import sim.lib.functions.LessThan;
import sim.lib.functions.Minus;
import sim.lib.functions.Multiply;
import sim.lib.functions.Negate;
import sim.lib.functions.NotEqual;
import sim.lib.functions.NotEqualTo;
import sim.lib.functions.ShiftLeft;
import sim.lib.functions.ShiftRight;
import sim.lib.gates.GateAND;
import sim.lib.gates.GateNAND;
import sim.lib.gates.GateNOR;
import sim.lib.gates.GateNOT;
import sim.lib.gates.GateOR;
import sim.lib.gates.GateXOR;
import sim.lib.memory.Dflipflop;
import sim.lib.memory.JKflipflop;
import sim.lib.memory.Ram;
import sim.lib.memory.Register;
import sim.lib.memory.Rom;
import sim.lib.memory.ShiftRegister;
import sim.lib.others.Demultiplexer;
import sim.lib.others.FullAdder;
import sim.lib.others.HalfAdder;
import sim.lib.others.Multiplexer;
import sim.lib.others.PulseGenerator;
import sim.lib.others.TristateBuffer;
import sim.lib.outputs.BusLed;
import sim.lib.outputs.Led;
import sim.lib.sorces.BusConstant;
import sim.lib.sorces.Clock;
import sim.lib.sorces.Constant;
import sim.lib.wires.Fat2ThinFullSplitter;

public class RtlModulePanel extends ModulePanel {
	/**
	 * Every class imported above is listed exactly once, so no two buttons share a component
	 * object or a type.
	 */
	protected void initialize() {
		// Gate classes from sim.lib.gates, followed by the tristate buffer from sim.lib.others.
		add(new ModuleButton(new GateNOT()));
		add(new ModuleButton(new GateXOR()));
		add(new ModuleButton(new GateAND()));
		add(new ModuleButton(new GateOR()));
		add(new ModuleButton(new GateNAND()));
		add(new ModuleButton(new GateNOR()));
		add(new ModuleButton(new TristateBuffer()));
		// Clock, pulse generator and the two constants, mixing sim.lib.sorces and sim.lib.others,
		// then the single splitter from sim.lib.wires.
		add(new ModuleButton(new Clock()));
		add(new ModuleButton(new PulseGenerator()));
		add(new ModuleButton(new Constant()));
		add(new ModuleButton(new BusConstant()));
		add(new ModuleButton(new Fat2ThinFullSplitter()));
		// The two LED outputs, then the flip-flops, with multiplexers and adders from
		// sim.lib.others placed before the RAM, ROM and registers.
		add(new ModuleButton(new Led()));
		add(new ModuleButton(new BusLed()));
		add(new ModuleButton(new JKflipflop()));
		add(new ModuleButton(new Dflipflop()));
		add(new ModuleButton(new Multiplexer()));
		add(new ModuleButton(new Demultiplexer()));
		add(new ModuleButton(new FullAdder()));
		add(new ModuleButton(new HalfAdder()));
		add(new ModuleButton(new Ram()));
		add(new ModuleButton(new Rom()));
		add(new ModuleButton(new ShiftRegister()));
		add(new ModuleButton(new Register()));

		// Single-operand units from sim.lib.functions.
		add(new ModuleButton(new Increment()));
		add(new ModuleButton(new Decrement()));
		add(new ModuleButton(new Negate()));
		add(new ModuleButton(new Complement()));
		add(new ModuleButton(new ShiftLeft()));
		add(new ModuleButton(new ShiftRight()));

		// Two-operand units. Add and the three bitwise units read two operands of busSize bits
		// each, and Add alone drives one extra output pin for the carry.
		add(new ModuleButton(new EqualTo()));
		add(new ModuleButton(new NotEqualTo()));
		add(new ModuleButton(new LessThan()));
		add(new ModuleButton(new LessOrEqualThan()));
		add(new ModuleButton(new GreaterThan()));
		add(new ModuleButton(new GreaterOrEqualThan()));
		add(new ModuleButton(new Add()));
		add(new ModuleButton(new Minus()));
		add(new ModuleButton(new Multiply()));
		add(new ModuleButton(new Divide()));
		add(new ModuleButton(new BitwiseAnd()));
		add(new ModuleButton(new BitwiseOr()));
		add(new ModuleButton(new BitwiseXor()));

		// A second group of comparison classes, separate from the EqualTo group above.
		add(new ModuleButton(new Equal()));
		add(new ModuleButton(new NotEqual()));
		add(new ModuleButton(new Less()));
		add(new ModuleButton(new LessOrEqual()));
		add(new ModuleButton(new Greater()));
		add(new ModuleButton(new GreaterOrEqual()));
	}
}
