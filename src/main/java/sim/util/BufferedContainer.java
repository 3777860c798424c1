package sim.util;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.util.Vector;

/**
 * Container that paints children into one offscreen image and copies regions of it to the screen,
 * so children are redrawn only on demand.
 */
public class BufferedContainer extends Container
{

  protected OffscreenBuffer buffers;

  public BufferedContainer()
  {
    super();
    buffers = new OffscreenBuffer(this);
  }

  public void addNotify()
  {
    super.addNotify();
    // The buffer is created here because createImage needs a peer, which only exists after
    // addNotify.
    buffers.update();
  }

  /**
   * Empty so AWT does not clear the background before paint, which would flicker; paint draws from
   * the buffer.
   */
  public void update(Graphics g)
  {
    // See also paint.
  }

  /**
   * Call after a resize; the buffer is rebuilt only if the size changed, and its old content is
   * lost.
   */
  public void updateBuffers()
  {
    buffers.update();
  }

  /**
   * Paint method that paints the screen from the offscreen buffer.
   */
  public void paint(Graphics g)
  {
    // Only the damaged region is copied; the buffer is not repainted here.
    buffers.blitWorkplaceToScreen(g.getClipBounds());
  }

  public Graphics getBuffer()
  {
    return buffers.getWorkplaceGraphics();
  }

  /**
   * Actual paint method for directly painting a component's image to the offscreen buffer and to the screen. This
   * method must be called for doing screen changes for which there is no line-capable paint() method available, such as
   * for small images, buttons, etc.
   * 
   * Putting components from the correct component tree in the scene screen is crucial we to get repaints handled
   * corectly.
   * 
   * Conversely we may also call the component's paint method directly with a graphics object that has the right clip
   * set.
   */
  public void paintComponent(Component c)
  {
    paintComponent(c, true);
  }

  /**
   * Erase a component by painting the background on the clip
   */
  public void eraseComponent(Component c)
  {
    eraseComponent(c, true);
  }

  /**
   * Actual paint method for directly painting a component's image to the offscreen buffer and to the screen. This
   * method must be called for doing screen changes for which there is no line-capable paint() method available, such as
   * for small images, buttons, etc.
   * 
   * Putting components from the correct component tree in the scene screen is crucial we to get repaints handled
   * corectly.
   * 
   * Conversely we may also call the component's paint method directly with a graphics object that has the right clip
   * set.
   */
  public void paintComponent(Component c, boolean directBlit)
  {
    Graphics gc = buffers.getWorkplaceGraphics();
    Rectangle b = c.getBounds();
    // The child paints through a graphics translated and clipped to its bounds, so it draws in its
    // own coordinates.
    Graphics clipgc = gc.create(b.x, b.y, b.width, b.height);
    c.paint(clipgc);
    clipgc.dispose();
    if (directBlit) buffers.blitWorkplaceToScreen(b);
    gc.dispose();
  }

  /**
   * Actual paint method for directly painting a collection of components to the offscreen buffer and to the screen.
   * 
   * @return the bounding box of the components
   */
  public Rectangle paintComponents(Vector components)
  {
    Graphics gc = buffers.getWorkplaceGraphics();

    int size = components.size();
    Component comp = (Component) components.elementAt(0);
    Rectangle bounds = comp.getBounds();
    comp.setVisible(true);
    Graphics clipgc = gc.create(bounds.x, bounds.y, bounds.width, bounds.height);
    comp.paint(clipgc);
    clipgc.dispose();

    Rectangle bb = new Rectangle(bounds);
    for (int i = 1; i < size; ++i)
    {
      comp = (Component) components.elementAt(i);
      bounds = comp.getBounds();
      comp.setVisible(true);
      clipgc = gc.create(bounds.x, bounds.y, bounds.width, bounds.height);
      comp.paint(clipgc);
      clipgc.dispose();
      // The union grows to cover all painted bounds, so the caller can blit them in one call.
      bb = bb.union(bounds);
    }
    // we do not screen paint. User may want to batch several component repaints.
    gc.dispose();
    return (bb);
  }

  /**
   * Erase the clip from the workplace. This handles the case where the clip components overlap, e.g., obstacle
   * overlapping robot.
   */
  public void eraseComponent(Component clip, boolean directBlit)
  {
    Rectangle bounds = clip.getBounds();
    paintOverlappingComponents(clip);
    if (directBlit) buffers.blitWorkplaceToScreen(bounds);
  }

  /**
   * Erase clips from the workplace.
   * 
   * @return the bounding box of the (connected components) canvas that was erased
   */
  public Rectangle eraseComponents(Vector clips)
  {
    Rectangle ebounds = null;
    int size = clips.size();
    Component clip = (Component) clips.elementAt(0);
    clip.setVisible(false);
    ebounds = clip.getBounds();
    for (int i = 1; i < size; ++i)
    {
      clip = (Component) clips.elementAt(i);
      ebounds = ebounds.union(clip.getBounds());
      clip.setVisible(false);
    }

    // Notice that the set of clips are assumed to be closed under overlapping.
    Graphics gc = buffers.getWorkplaceGraphics();
    gc.setClip(ebounds);
    // Repaints whatever remains visible under the union, which draws over the hidden clips.
    super.paint(gc);
    gc.dispose();
    return (ebounds);
  }

  /**
   * Helper method does setup for paint() to decide whether to paint to screen and workplace, or only to screen. If the
   * clip area of g is not contained in the origin (0, 0) with the size of the drawable screen, then the clip area lies
   * partly outside the screen. Then don't paint workplace, only clip area to screen. This will prevent the workplace,
   * which is of the pixel size of the screen size, from not being updated completely in those areas outside of the
   * screen.
   */
  protected boolean windowDamaged(Graphics g)
  {
    Rectangle clip = g.getClipBounds();
    Dimension dimension = getSize();
    // Any clip not starting at the origin or smaller than the container counts as damaged, so even
    // a full-size clip shifted by one pixel is damaged.
    return (clip.x != 0 || clip.y != 0 || clip.width < dimension.width || clip.height < dimension.height);
  }

  /**
   * Paints all components overlapping with the componentToRemove. Uses the component's own paint method in order to
   * paint the correct image in the clip. Also respects the layout, calls super.paint() to be fancy ;-)
   */
  protected void paintOverlappingComponents(Component componentToRemove)
  {
    Graphics gc = buffers.getWorkplaceGraphics();
    // Clip to the removed component so super.paint only touches its area.
    gc.setClip(componentToRemove.getBounds());
    // Set to invisible so we don't see the appearance of the premoved component if the
    // painting would otherwise have done it.
    componentToRemove.setVisible(false);
    super.paint(gc);
    // Visible again afterwards, so eraseComponent leaves the component visible even though its
    // pixels were painted over.
    componentToRemove.setVisible(true);
    gc.dispose();
  }

  /**
   * Hidden class that capsules management of the offscreen buffer and its image.
   */
  protected class OffscreenBuffer
  {

    private BufferedContainer container;
    private Image workplaceBuffer;
    private Dimension offscreenSize;

    public OffscreenBuffer(BufferedContainer container)
    {
      this.container = container;
      workplaceBuffer = null;
      offscreenSize = null;
    }

    public Image getWorkplaceBuffer()
    {
      return workplaceBuffer;
    }

    public Graphics getWorkplaceGraphics()
    {
      // Each call returns a new Graphics that the caller must dispose.
      return workplaceBuffer.getGraphics();
    }

    public void blitWorkplaceToScreen()
    {
      blitWorkplaceToScreen(null);
    }

    /**
     * Send contents of offscreen buffer to screen with a clip of the container that should be updated.
     */
    public void blitWorkplaceToScreen(Rectangle clip)
    {
      Graphics g = container.getGraphics();
      // getGraphics gives null before the container is displayable; the blit is then skipped.
      if (g != null)
      {
        if (clip != null) g.setClip(clip);
        // The whole image is drawn at the origin; only the clip limits what reaches the screen.
        g.drawImage(workplaceBuffer, 0, 0, container);
        g.dispose();
      }
    }

    void update()
    {
      if (needNewOffscreenBuffer())
      {
        createBuffers();
      }
    }

    /**
     * A new offscreen buffer is needed if none exists yet or the container's size has changed.
     */
    private boolean needNewOffscreenBuffer()
    {
      Dimension size = container.getSize();
      // offscreenSize is non-null whenever workplaceBuffer is, so the size comparisons cannot hit
      // a null.
      return (workplaceBuffer == null || size.width != offscreenSize.width || size.height != offscreenSize.height);
    }

    private void createBuffers()
    {
      Dimension size = container.getSize();
      // A zero width or height can make createImage return null, after which painting fails.
      Image buffer = container.createImage(size.width, size.height);
      offscreenSize = size;
      // It makes no point getting the Graphics object to destroy the object since
      // from the API the object must be disposed anyway.
      if (workplaceBuffer != null) workplaceBuffer.flush();
      workplaceBuffer = buffer;
    }
  }
}
