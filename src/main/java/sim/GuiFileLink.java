package sim;

import java.awt.Canvas;
import java.awt.Component;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.util.Vector;

/**
 * Reads and writes what the program keeps outside itself: images and libraries on the class path,
 * and circuit files. A circuit file holds the grid's parameters on its first line and one part a
 * line after it: the part's class name, then its parameters, each field followed by
 * Wrapper.SEPARATOR. Junctions are not written; wires and parts make them again when dropped.
 */
public class GuiFileLink {

	/**
	 * Serves only as the MediaTracker's component; it is never shown.
	 */
	private static final Component OBSERVER = new Canvas();

	/**
	 * Loads an image from the class path, such as "sim/images/About.gif", and waits until it is
	 * fully loaded, since callers read its size at once.
	 */
	public static Image getImage(String path) {
		Image image = Toolkit.getDefaultToolkit().getImage(GuiFileLink.class.getClassLoader().getResource(path));
		MediaTracker tracker = new MediaTracker(OBSERVER);
		tracker.addImage(image, 0);
		try {
			// An interrupted wait returns the image, which may not be fully loaded yet.
			tracker.waitForID(0);
		} catch (InterruptedException e) {
		}
		return image;
	}

	/**
	 * A library file names the ModulePanel subclass that lists its parts; the panel is created and
	 * returned.
	 */
	public Component loadLibrary(BufferedReader reader) throws IOException, ReflectiveOperationException {
		String name = reader.readLine();
		// Only the first line is read; the reader is closed before the class is loaded.
		reader.close();
		// A class that is not a ModulePanel fails on the cast, and a blank first line fails on
		// Class.forName.
		return (ModulePanel)Class.forName(name.trim()).getDeclaredConstructor().newInstance();
	}

	public void save(BufferedWriter writer, Grid grid) throws IOException {
		writer.write(grid.getParameters());
		writer.newLine();
		Component[] parts = grid.getComponents();
		for (int i = 0; i < parts.length; i++) {
			Wrapper part = (Wrapper)parts[i];
			// Parts without specific parameters, such as GridBackground, are not written.
			if (part.getSpecificParameters() != null) {
				writer.write(part.getClass().getName() + Wrapper.SEPARATOR + part.getParameters());
				writer.newLine();
			}
		}
	}

	/** Reads a circuit into the grid; any malformed line, unknown part or bad place stops the load. */
	public void load(BufferedReader reader, Grid grid) throws IOException, SimException {
		String line = reader.readLine();
		if (line == null)
			throw new SimException("empty file");
		grid.loadGrid(split(line));
		while ((line = reader.readLine()) != null) {
			// Blank lines are skipped, but a line without any separator gives no fields and stops
			// the load.
			if (line.length() == 0)
				continue;
			String[] fields = split(line);
			if (fields.length == 0)
				throw new SimException("incorrect number of parameters");
			Wrapper part;
			try {
				part = (Wrapper)Class.forName(fields[0]).getDeclaredConstructor().newInstance();
			} catch (Exception e) {
				throw new SimException("unknown component " + fields[0]);
			}
			String[] basic = new String[part.getNumberOfBasicParameters()];
			String[] specific = new String[part.getNumberOfSpecificParameters()];
			// The count is the class name plus both parameter lists. E.g.
			// "2|4|15|11|270|false|1.0|" after a class name gives 8 fields for a part with 6 basic
			// and 1 specific parameters.
			if (fields.length != 1 + basic.length + specific.length)
				throw new SimException("incorrect number of parameters for " + fields[0]);
			System.arraycopy(fields, 1, basic, 0, basic.length);
			System.arraycopy(fields, 1 + basic.length, specific, 0, specific.length);
			part.initialiseWrapper(basic, specific);
			if (!part.canDrop())
				throw new SimException("can not place " + fields[0]);
			// The part is added to the grid before droped is called.
			grid.addModule(part);
			part.droped();
		}
	}

	/** The fields of one line, each of which is followed by the separator. */
	private String[] split(String line) {
		Vector fields = new Vector();
		int start = 0;
		// Text after the last separator is dropped, and empty fields are kept. E.g. "a||b|" gives
		// "a", "" and "b". The separator must be one character, since the next field starts one
		// past it.
		for (int end = line.indexOf(Wrapper.SEPARATOR); end >= 0; end = line.indexOf(Wrapper.SEPARATOR, start)) {
			fields.addElement(line.substring(start, end));
			start = end + 1;
		}
		String[] result = new String[fields.size()];
		fields.copyInto(result);
		return result;
	}
}
