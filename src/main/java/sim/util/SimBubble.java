package sim.util;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Window;

/**
 * The help bubble: a small light-yellow box with a black border showing one line of text. The
 * one instance is BubbleWaitThread.BUBBLE_WINDOW, which moves it under the component the pointer
 * rests on.
 */
public class SimBubble extends Window
{
  /** Pixels between the border and the text. */
  private static final int MARGIN = 3;

  private String text = "";

  public SimBubble(Frame owner)
  {
    super(owner);
    setType(Type.POPUP);
    // Showing the bubble must not take the focus from the main window.
    setFocusableWindowState(false);
    setBackground(new Color(255, 255, 225));
    setFont(new Font("Dialog", Font.PLAIN, 12));
    // Sizes the empty bubble: 8 pixels wide and one font height plus 6 high.
    setText(text);
  }

  /** Shows the text and sizes the bubble to fit it. */
  public void setText(String text)
  {
    // A null text shows as an empty bubble.
    this.text = (text == null) ? "" : text;
    FontMetrics fm = getFontMetrics(getFont());
    // The extra 2 leaves room for the left and right border pixels. For example, text 50 pixels
    // wide gives 50 + 6 + 2 = 58.
    setSize(fm.stringWidth(this.text) + 2 * MARGIN + 2, fm.getHeight() + 2 * MARGIN);
    repaint();
  }

  public void paint(Graphics g)
  {
    Dimension d = getSize();
    g.setColor(Color.black);
    g.drawRect(0, 0, d.width - 1, d.height - 1);
    FontMetrics fm = g.getFontMetrics();
    // The baseline lies MARGIN plus the ascent below the top, so the text starts just inside the
    // margin.
    g.drawString(text, MARGIN + 1, MARGIN + fm.getAscent());
  }
}
