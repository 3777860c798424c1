// Stands in for a browser's Java plug-in / applet viewer, which no longer exist; written for this project.
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.net.URL;

/**
 * Runs RunApplet as a browser's Java plug-in would: the code base is the URL given on the command
 * line (a folder, e.g. file:/home/me/circuits/ or http://127.0.0.1:8000/), then init() and start().
 */
@SuppressWarnings("removal")
public class AppletHost implements AppletStub {

	private final URL codeBase;

	private AppletHost(URL codeBase) {
		this.codeBase = codeBase;
	}

	public static void main(String[] args) throws Exception {
		if (args.length != 1) {
			System.err.println("usage: java -cp logic-simulator-1.0.jar AppletHost <code base URL>");
			System.exit(1);
		}
		// A code base names a folder, so it ends with a slash.
		String base = args[0].endsWith("/") ? args[0] : args[0] + "/";
		RunApplet applet = new RunApplet();
		applet.setStub(new AppletHost(new URL(base)));
		applet.init();
		applet.start();
	}

	public boolean isActive() {
		return true;
	}

	public URL getDocumentBase() {
		return codeBase;
	}

	public URL getCodeBase() {
		return codeBase;
	}

	/**
	 * Always null, unlike a browser plug-in, which returns the tag's PARAM values.
	 */
	public String getParameter(String name) {
		return null;
	}

	public AppletContext getAppletContext() {
		return null;
	}

	public void appletResize(int width, int height) {
	}
}
