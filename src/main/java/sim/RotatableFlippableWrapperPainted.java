package sim;

import java.awt.Graphics;

/**
 * Base for painted parts that can be turned in quarter turns and mirrored. The orientation is
 * Wrapper's angle (0, 90, 180 or 270, counter-clockwise, so at 90 a part that faces right at 0
 * faces up) and isFlipped; paint, canDrop and droped call the subclass method for the current
 * orientation.
 *
 * A flipped drawing is the normal drawing of the same angle mirrored top to bottom, as the parts
 * draw it: a flipped gate at 0 still faces right but numbers its inputs from the bottom. So a
 * vertical flip only toggles isFlipped, a horizontal flip also adds a half turn, and a quarter
 * turn of a flipped part moves the angle the other way, so it turns on screen in the direction
 * asked for.
 */
public abstract class RotatableFlippableWrapperPainted extends WrapperPainted {

	/**
	 * Draws the current orientation; a hidden part (one being dragged) draws nothing.
	 */
	public void paint(Graphics g) {
		if (isVisible()) {
			if (isFlipped) {
				// Any angle other than 90, 180 or 270 is drawn as 0.
				switch (angle) {
				case 90:
					paintFlipped_90(g);
					break;
				case 180:
					paintFlipped_180(g);
					break;
				case 270:
					paintFlipped_270(g);
					break;
				default:
					paintFlipped_0(g);
				}
			} else {
				switch (angle) {
				case 90:
					paintNormal_90(g);
					break;
				case 180:
					paintNormal_180(g);
					break;
				case 270:
					paintNormal_270(g);
					break;
				default:
					paintNormal_0(g);
				}
			}
		}
	}

	/**
	 * Asks the subclass whether the pins of the current orientation can go where the part lies.
	 */
	public boolean canDrop() {
		if (isFlipped) {
			switch (angle) {
			case 90:
				return canDropFlipped_90();
			case 180:
				return canDropFlipped_180();
			case 270:
				return canDropFlipped_270();
			default:
				return canDropFlipped_0();
			}
		} else {
			switch (angle) {
			case 90:
				return canDropNormal_90();
			case 180:
				return canDropNormal_180();
			case 270:
				return canDropNormal_270();
			default:
				return canDropNormal_0();
			}
		}
	}

	/**
	 * Lets the subclass place the pins of the current orientation.
	 */
	public void droped() {
		if (isFlipped) {
			switch (angle) {
			case 90:
				dropedFlipped_90();
				break;
			case 180:
				dropedFlipped_180();
				break;
			case 270:
				dropedFlipped_270();
				break;
			default:
				dropedFlipped_0();
			}
		} else {
			switch (angle) {
			case 90:
				dropedNormal_90();
				break;
			case 180:
				dropedNormal_180();
				break;
			case 270:
				dropedNormal_270();
				break;
			default:
				dropedNormal_0();
			}
		}
	}

	public boolean canRotate() {
		return true;
	}

	public boolean canFlip() {
		return true;
	}

	/**
	 * A quarter turn counter-clockwise on screen. For a flipped part that is a lower angle, since
	 * the mirror turns the other way round.
	 */
	public void rotateLeft() {
		turn(isFlipped ? -90 : 90);
	}

	/**
	 * A quarter turn clockwise on screen, the inverse of rotateLeft.
	 */
	public void rotateRight() {
		turn(isFlipped ? 90 : -90);
	}

	/**
	 * Mirrors left to right: the top-to-bottom mirror of the flipped drawings plus a half turn.
	 */
	public void flipHorizontal() {
		isFlipped = !isFlipped;
		// E.g. an unflipped part at 90 becomes flipped at 270.
		turn(180);
	}

	/**
	 * Mirrors top to bottom, which is exactly what the flipped drawings show.
	 */
	public void flipVertical() {
		isFlipped = !isFlipped;
		// The angle stays as it is.
		adjustToChanges();
	}

	/**
	 * Sets the angle as stored and read by getAngle; the flip is kept.
	 */
	public void setAngle(int angle) {
		// Any multiple of 90 is mapped into 0..270, e.g. 450 gives 90; other angles are kept as
		// they are and drawn as 0.
		this.angle = normalize(angle);
		adjustToChanges();
	}

	public void setFlipped(boolean flipped) {
		isFlipped = flipped;
		adjustToChanges();
	}

	/**
	 * Puts back an orientation saved from getAngle and isFlipped, e.g. when a move is undone.
	 */
	public void restoreAngleFlipped(int angle, boolean flipped) {
		this.angle = normalize(angle);
		isFlipped = flipped;
		adjustToChanges();
	}

	/**
	 * The orientation follows the four basic fields: width|height|x|y|angle|flipped| and then the
	 * specific parameters, e.g. "2|4|15|11|270|false|1.0|".
	 */
	public String getParameters() {
		return gridSize.width + SEPARATOR + gridSize.height + SEPARATOR + gridLocation.x + SEPARATOR + gridLocation.y
				+ SEPARATOR + angle + SEPARATOR + isFlipped + SEPARATOR + getSpecificParameters();
	}

	public int getNumberOfBasicParameters() {
		// The angle and the flip are basic fields 4 and 5, after width, height, x and y.
		return super.getNumberOfBasicParameters() + 2;
	}

	/**
	 * Reads the four basic fields and the specific ones, then turns the part to the saved
	 * orientation, which resizes it before it is dropped.
	 */
	public void initialiseWrapper(String[] parameters, String[] specificParameters) throws SimException {
		// The base sets size and place first; the turn then resizes the part.
		super.initialiseWrapper(parameters, specificParameters);
		try {
			// Only the angle can fail to parse: Boolean.valueOf reads anything other than "true",
			// in any case, as false.
			restoreAngleFlipped(Integer.valueOf(parameters[4]).intValue(), Boolean.valueOf(parameters[5]).booleanValue());
		} catch (NumberFormatException e) {
			throw new SimException("incorrect parameter type");
		}
	}

	/**
	 * Adds degrees to the angle, keeping it in 0..270.
	 */
	private void turn(int degrees) {
		angle = normalize(angle + degrees);
		// Every change of orientation ends by letting the subclass resize.
		adjustToChanges();
	}

	/**
	 * Maps any multiple of 90 into 0..270, e.g. -90 gives 270 and 360 gives 0.
	 */
	private static int normalize(int angle) {
		// The % operator in Java keeps the sign: -90 % 360 is -90, and adding 360 gives 270.
		return ((angle % 360) + 360) % 360;
	}

	/**
	 * Called after every change of orientation; the subclass resizes itself for the new angle.
	 */
	protected abstract void adjustToChanges();

	protected abstract void paintNormal_0(Graphics g);

	protected abstract void paintNormal_90(Graphics g);

	protected abstract void paintNormal_180(Graphics g);

	protected abstract void paintNormal_270(Graphics g);

	protected abstract void paintFlipped_0(Graphics g);

	protected abstract void paintFlipped_90(Graphics g);

	protected abstract void paintFlipped_180(Graphics g);

	protected abstract void paintFlipped_270(Graphics g);

	protected abstract boolean canDropNormal_0();

	protected abstract boolean canDropNormal_90();

	protected abstract boolean canDropNormal_180();

	protected abstract boolean canDropNormal_270();

	protected abstract boolean canDropFlipped_0();

	protected abstract boolean canDropFlipped_90();

	protected abstract boolean canDropFlipped_180();

	protected abstract boolean canDropFlipped_270();

	protected abstract void dropedNormal_0();

	protected abstract void dropedNormal_90();

	protected abstract void dropedNormal_180();

	protected abstract void dropedNormal_270();

	protected abstract void dropedFlipped_0();

	protected abstract void dropedFlipped_90();

	protected abstract void dropedFlipped_180();

	protected abstract void dropedFlipped_270();
}
