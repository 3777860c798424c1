package sim.util;

import java.awt.AWTEventMulticaster;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.FilteredImageSource;

import gjt.image.BlackAndWhiteFilter;
import sim.GuiFileLink;

/**
 * Image button of the toolbars and the part palette. It is drawn raised or inset like LightButton,
 * shows a grey copy of its image while disabled, and pops up its help text when the pointer rests
 * on it. The pressing logic lives in a SimButtonListener given to setListener.
 */
public class SimButton extends Component
{
  /** Pixels between the image and the edge of the button on every side. */
  private static final int BORDER = 2;
  /** Image side used for sizing while no image size is known. */
  private static final int DEFAULT_SIZE = 32;

  private Image image;
  private Image greyImage;
  private boolean isRaised = true;
  private boolean armed = false;
  private ActionListener action = null;

  public SimButton(String imagePath, String bubbleHelp, long delay)
  {
    this(GuiFileLink.getImage(imagePath), bubbleHelp, delay);
  }

  /**
   * For subclasses that already hold the image, such as the palette buttons built from a part.
   */
  protected SimButton(Image image, String bubbleHelp, long delay)
  {
    this.image = image;
    if (image != null)
      greyImage = createImage(new FilteredImageSource(image.getSource(), new BlackAndWhiteFilter()));
    addMouseListener(new BubbleListener(this, bubbleHelp, delay));
  }

  /**
   * The listener gets the presses, the drags and the action events of this button.
   */
  public void setListener(SimButtonListener listener)
  {
    addMouseListener(listener);
    addMouseMotionListener(listener);
    action = AWTEventMulticaster.add(action, listener);
  }

  public boolean isRaised()
  {
    return isRaised;
  }

  public boolean isInset()
  {
    return !isRaised;
  }

  /** Shows the button up; the state changes at once, the picture on the next repaint. */
  public void paintRaised()
  {
    isRaised = true;
    repaint();
  }

  /** Shows the button pressed in; the state changes at once, the picture on the next repaint. */
  public void paintInset()
  {
    isRaised = false;
    repaint();
  }

  public void setArmed(boolean armed)
  {
    this.armed = armed;
  }

  public boolean isArmed()
  {
    return armed;
  }

  /** Repaints so the image turns grey or back to colour. */
  public void setEnabled(boolean enabled)
  {
    super.setEnabled(enabled);
    repaint();
  }

  public void processActionEvent()
  {
    if (action != null)
      action.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "SimButton Action"));
    // Disarms after every firing, as LightButton does.
    setArmed(false);
  }

  public Dimension getPreferredSize()
  {
    int width = (image == null) ? -1 : image.getWidth(this);
    int height = (image == null) ? -1 : image.getHeight(this);
    if (width < 0)
      width = DEFAULT_SIZE;
    if (height < 0)
      height = DEFAULT_SIZE;
    return new Dimension(width + 2 * BORDER, height + 2 * BORDER);
  }

  public Dimension getMinimumSize()
  {
    return getPreferredSize();
  }

  /**
   * Same edges as LightButton. Inset, the image also moves one pixel right and down so the button
   * looks pushed.
   */
  public void paint(Graphics g)
  {
    Dimension d = getSize();
    g.setColor(getBackground());
    g.fillRect(0, 0, d.width, d.height);
    int shift;
    if (isRaised)
    {
      g.setColor(getBackground().brighter());
      g.drawLine(0, 0, 0, d.height - 1);
      g.drawLine(0, 0, d.width - 1, 0);
      g.setColor(getBackground().darker());
      g.drawLine(0, d.height - 1, d.width, d.height - 1);
      g.drawLine(d.width - 1, 1, d.width - 1, d.height);
      shift = 0;
    }
    else
    {
      g.setColor(getBackground().darker());
      g.fillRect(0, 0, d.width, 2);
      g.fillRect(0, 0, 2, d.height);
      g.setColor(getBackground().brighter());
      g.drawLine(1, d.height - 1, d.width, d.height - 1);
      g.drawLine(d.width - 1, 1, d.width - 1, d.height);
      shift = 1;
    }
    if (image != null)
    {
      // Centred, so a button stretched by its layout keeps the image in the middle. The grey copy
      // has the image's size but may still be loading, so the position comes from the image.
      int x = (d.width - image.getWidth(this)) / 2 + shift;
      int y = (d.height - image.getHeight(this)) / 2 + shift;
      g.drawImage(isEnabled() ? image : greyImage, x, y, this);
    }
  }
}
