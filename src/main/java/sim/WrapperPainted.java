/*
 * A base for drawn components that cannot rotate or flip. changeColor only records the brush
 * colour for painting, and every rotation and flip call does nothing.
 */
package sim;

import java.awt.Color;

public abstract class WrapperPainted extends Wrapper {
    /**
     * This is read once, when the class is first initialised, so the main window must already
     * exist by then.
     */
    public static Color BACKGROUND = MainWindow.MAIN_WINDOW.getBackground();
    protected Color brush = Color.black;

    public void changeColor(Color color) {
        brush = color;
    }

    public void scale() {
    }

    public boolean canRotate() {
        return false;
    }

    public boolean canFlip() {
        return false;
    }

    public void flipHorizontal() {
    }

    public void flipVertical() {
    }

    public void setFlipped(boolean flipped) {
    }

    public void setAngle(int angle) {
    }

    public void restoreAngleFlipped(int angle, boolean flipped) {
    }

    public void rotateLeft() {
    }

    public void rotateRight() {
    }
}
