package sim;

import java.awt.Color;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Rectangle;
import java.lang.reflect.InvocationTargetException;

import sim.engine.EngineException;
import sim.engine.EngineModule;
import sim.engine.EnginePeerList;
import sim.engine.NodeList;
import sim.engine.NodeModule;
import sim.engine.SimulationEngine;
import sim.lib.wires.SplitterModule;
import sim.lib.wires.Wire;

/**
 * Link between the run controls and the simulation engine. It builds the engine from the active
 * grid when a run starts, drives it in real time or step by step, and puts the grid back when the
 * run ends.
 *
 * Every call into the engine is made on the AWT event thread: the engine repaints wires and parts
 * as it goes, and part buttons (Constant, BusConstant) add signals to it from that thread too.
 * The play thread only keeps time and hands each step to the event queue.
 */

public class GuiEngineLink {
	
	/**
	 * Colour that marks the parts involved in an error that stopped the run.
	 */
	
	private static final Color ERROR_COLOR = Color.red;
	
	/**
	 * Engine of the current run, or null when no run is on.
	 */
	
	private SimulationEngine engine;
	
	/**
	 * Time up to which the engine has been run; clicks on sources take effect at this time.
	 */
	
	private double realTime;
	
	/**
	 * True after a halt: the parts still hold the state and colours of the stopped run, and are
	 * reset only when the next run starts.
	 */
	
	private boolean halted;
	
	/**
	 * Parts marked by the last error.
	 */
	
	private WrapperList marked;
	
	
	/**
	 * Constructor for the GuiEngineLink class. No engine exists until a run starts.
	 */
	
	public GuiEngineLink() {
		engine = null;
		realTime = 0.0;
		halted = false;
		// Marked parts are kept across runs until resetParts clears them.
		marked = new WrapperList();
	}
	
	
	/**
	 * Sets the real time of the run.
	 *
	 * @param time New real time.
	 */
	
	public void setRealTime(double time) {
		realTime = time;
	}
	
	
	/**
	 * Returns the real time of the run, the time at which a signal given now by the user takes effect.
	 *
	 * @return Real time of the run.
	 */
	
	public double getRealTime() {
		return realTime;
	}
	
	
	/**
	 * Starts playing in real time: every SimulationProperties.SPEED milliseconds the run advances by
	 * SimulationProperties.STEP_SIZE, until pause, stop or an error.
	 */
	
	public void play() {
		// A second play would otherwise leave two threads advancing the same run.
		endPlayThread();
		// No thread starts when the engine can not be built.
		if (start()) {
			Thread thread = new Thread(new Runnable() {
				public void run() {
					playLoop();
				}
			}, "Simulation");
			// The thread never keeps the program alive on its own.
			thread.setDaemon(true);
			// Set before start: the loop runs only while it is PLAY_THREAD, so it would end at
			// once otherwise.
			RunShortcut.PLAY_THREAD = thread;
			thread.start();
		}
	}
	
	
	/**
	 * Ends the play thread; the engine is kept, so play or a step resumes the run.
	 */
	
	public void pause() {
		endPlayThread();
	}
	
	
	/**
	 * Advances the run by one SimulationProperties.STEP_SIZE (time interval step).
	 */
	
	public void slowPlay() {
		if (start()) {
			simulate(false);
		}
	}
	
	
	/**
	 * Runs the engine until the next instant at which something happens (single step).
	 */
	
	public void step() {
		if (start()) {
			simulate(true);
		}
	}
	
	
	/**
	 * Ends the run: the play thread ends, the engine is dropped, and wires, junctions and parts are
	 * reset, so the grid shows the circuit as it is when editing.
	 */
	
	public void stop() {
		endPlayThread();
		if (engine != null) {
			// After a halt the engine is already null, so this branch is skipped and the wires are
			// reset from the grid.
			NodeList nodes = engine.getNodes();
			for (int i = 0; i < nodes.getSize(); i++) {
				// Repaints the node's wires black in the grid buffer; resetParts shows them.
				nodes.getItemAt(i).reset();
			}
			engine = null;
		}
		// After a halt the nodes are gone, so the wires are found on the grid instead.
		resetParts(halted);
		halted = false;
	}
	
	
	/**
	 * Ends the run like stop, but leaves the grid as it was when the run ended, so the user can see
	 * the state that led to an error. The parts are reset when the next run starts.
	 */
	
	public void halt() {
		endPlayThread();
		engine = null;
		halted = true;
	}
	
	
	/**
	 * Builds the engine from the active grid if no run is on.
	 *
	 * @return True if the engine is ready to run.
	 */
	
	private boolean start() {
		if (engine == null) {
			if (halted) {
				// The nodes of the halted run are gone, so the wires are reset from the grid.
				resetParts(true);
				halted = false;
			}
			try {
				engine = createEngine(CentralPanel.ACTIVE_GRID);
			} catch (RuntimeException e) {
				// A part that can not join the run; what was built is reset at the next start.
				e.printStackTrace();
				fail("Can not start the simulation", e.toString(), null);
			}
		}
		// False after a build failure, which has already halted and reported it.
		return engine != null;
	}
	
	
	/**
	 * Builds a simulation engine for the parts of a grid. Junctions create the nodes first, the
	 * splitters join nodes of different wires, and then every part creates its peer on the final nodes.
	 *
	 * @param grid Grid that holds the circuit.
	 * @return Engine that simulates the circuit.
	 */
	
	private SimulationEngine createEngine(Grid grid) {
		NodeList nodes = new NodeList();
		EnginePeerList peers = new EnginePeerList();
		Component[] parts = grid.getComponents();
		
		// The passes must keep this order: a splitter merges only nodes that already exist, and
		// peers must use the merged nodes.
		for (int i = 0; i < parts.length; i++) {
			if (parts[i] instanceof NodeModule) {
				((NodeModule)parts[i]).createNode(nodes);
			}
		}
		for (int i = 0; i < parts.length; i++) {
			if (parts[i] instanceof SplitterModule) {
				((SplitterModule)parts[i]).mergeNodes(nodes);
			}
		}
		for (int i = 0; i < parts.length; i++) {
			if (parts[i] instanceof EngineModule) {
				((EngineModule)parts[i]).createEnginePeer(peers);
			}
		}
		return new SimulationEngine(peers, nodes);
	}
	
	
	/**
	 * Runs the engine on the event thread, either to its next instant or by one step size. Any
	 * failure ends the run.
	 *
	 * @param single True for a single step, false to advance the real time by one step size.
	 */
	
	private void simulate(boolean single) {
		try {
			if (single) {
				engine.step();
				// A single step moves the real time to the engine's time, so a later slow play
				// goes on from there.
				realTime = engine.getCurrentTime();
			} else {
				// The time is advanced before the call, so each slow play covers one more
				// STEP_SIZE. E.g. 0.0 becomes one STEP_SIZE after the first call.
				realTime += SimulationProperties.STEP_SIZE;
				engine.playSlow(realTime);
			}
		} catch (EngineException e) {
			fail(e);
		} catch (RuntimeException e) {
			// A fault in a part leaves the engine in no state to go on.
			e.printStackTrace();
			fail("Exception occur during simulation", e.toString(), null);
		}
	}
	
	
	/**
	 * Body of the play thread. Each step is run on the event thread and waited for, then the thread
	 * sleeps; it ends as soon as it is no longer RunShortcut.PLAY_THREAD.
	 */
	
	private void playLoop() {
		final Thread self = Thread.currentThread();
		Runnable tick = new Runnable() {
			public void run() {
				// A pause or stop queued before this step has already ended the thread, so the
				// step is dropped.
				if (RunShortcut.PLAY_THREAD == self && engine != null) {
					simulate(false);
				}
			}
		};
		
		try {
			while (RunShortcut.PLAY_THREAD == self) {
				// Waiting for each step means steps never pile up on the event queue when one
				// takes longer than SPEED.
				EventQueue.invokeAndWait(tick);
				// Math.max keeps a negative SPEED from reaching Thread.sleep, which rejects it.
				Thread.sleep(Math.max(0, SimulationProperties.SPEED));
			}
		} catch (InterruptedException e) {
			// Interrupted by endPlayThread: the thread just ends.
		} catch (InvocationTargetException e) {
			// Only an Error gets here, since simulate reports every exception itself.
			e.getCause().printStackTrace();
		}
	}
	
	
	/**
	 * Ends the play thread, if any. It is not waited for: it may be waiting for the event thread,
	 * which is the one calling this.
	 */
	
	private void endPlayThread() {
		Thread thread = RunShortcut.PLAY_THREAD;
		// Cleared before the interrupt, so the loop and a queued tick both see that the thread is
		// no longer current.
		RunShortcut.PLAY_THREAD = null;
		if (thread != null) {
			// Wakes the thread from its sleep or its wait for the event queue.
			thread.interrupt();
		}
	}
	
	
	/**
	 * Stops the run after an error raised by the engine and marks the parts involved.
	 *
	 * @param error Error raised by the engine.
	 */
	
	private void fail(EngineException error) {
		WrapperList parts = new WrapperList();
		// Affected parts may be null when the error names no part.
		if (error.getFirstAffected() != null) {
			parts.insertItem(error.getFirstAffected().getParentWrapper());
		}
		// Both affected parts are the same one when two of its pins drive one node.
		if (error.getSecondAffected() != null && error.getSecondAffected() != error.getFirstAffected()) {
			parts.insertItem(error.getSecondAffected().getParentWrapper());
		}
		fail("Exception occur during simulation", error.getMessage(), parts);
	}
	
	
	/**
	 * Stops the run after an error: the engine is dropped at once, the parts involved are drawn in
	 * the error colour, and then the run shortcut is halted and the message shown. These last two
	 * are queued, so that the run controls that called the link finish first.
	 *
	 * @param description What was being done.
	 * @param message What went wrong.
	 * @param parts Parts involved in the error, or null.
	 */
	
	private void fail(final String description, final String message, WrapperList parts) {
		// Halting first sets the engine to null, so queued ticks skip their step, and marks the
		// run halted so the next start resets the parts.
		halt();
		
		Grid grid = CentralPanel.ACTIVE_GRID;
		if (parts != null) {
			for (int i = 0; i < parts.getSize(); i++) {
				Wrapper part = parts.getItemAt(i);
				if (part != null) {
					part.changeColor(ERROR_COLOR);
					// Painted at once in the error colour; the halted grid is not reset until the
					// next run.
					grid.paintComponent(part);
					marked.insertItem(part);
				}
			}
		}
		
		// Queued rather than run here because fail is called from inside the run controls.
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				NorthPanel.RUN_SHORTCUT.halt();
				MainWindow.OK_WINDOW.setDescription(description);
				MainWindow.OK_WINDOW.setMessage(message);
				MainWindow.OK_WINDOW.setVisible(true);
			}
		});
	}
	
	
	/**
	 * Resets every junction and part of the active grid, takes the error colour off marked parts,
	 * and shows the result.
	 *
	 * @param wires True if the wires must be painted black too.
	 */
	
	private void resetParts(boolean wires) {
		Grid grid = CentralPanel.ACTIVE_GRID;
		Component[] parts = grid.getComponents();
		
		for (int i = 0; i < parts.length; i++) {
			// Wires are reset only after a halt; otherwise stop has already reset them through
			// their nodes.
			if (wires && parts[i] instanceof Wire) {
				((Wire)parts[i]).reset();
				grid.paintComponent(parts[i], false);
			}
			if (parts[i] instanceof NodeModule) {
				((NodeModule)parts[i]).reset();
			}
			if (parts[i] instanceof EngineModule) {
				((EngineModule)parts[i]).reset();
				// Parts such as Constant only drop their value indicator, so they are redrawn here.
				grid.paintComponent(parts[i], false);
			}
		}
		
		// Marked parts get black again even if they are not engine parts.
		for (int i = 0; i < marked.getSize(); i++) {
			Wrapper part = marked.getItemAt(i);
			// A part deleted since the error, or left on a closed grid, is not painted.
			if (grid.isAncestorOf(part)) {
				part.changeColor(Color.black);
				grid.paintComponent(part, false);
			}
		}
		// Cleared so a part is not recoloured at the next reset.
		marked.removeAll();
		
		// The parts above are painted into the buffer only; this single blit shows the whole grid.
		grid.blitWorkplaceToScreen(new Rectangle(grid.getSize()));
	}
}
