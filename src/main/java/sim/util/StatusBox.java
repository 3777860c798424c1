package sim.util;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;

/**
 * One-line status bar. The title says what the program is doing, such as "Edit mode"; the
 * comment after it remarks on the last action, such as "can not drop here", until it is reset.
 */
public class StatusBox extends Component
{
  /** Pixels between the edge and the text. */
  private static final int MARGIN = 4;
  /** Gap between the title and the comment. */
  private static final int GAP = 16;
  /**
   * Dark red, so a comment stands apart from the black title.
   */
  private static final Color COMMENT_COLOR = new Color(128, 0, 0);

  private String title;
  private String comment;
  private boolean sunken;

  /**
   * @param comment the first comment, or null for none
   * @param sunken true draws the box inset, like a text field; false leaves it flat
   */
  public StatusBox(String title, String comment, boolean sunken)
  {
    this.title = title;
    this.comment = comment;
    this.sunken = sunken;
  }

  /** The title shown now. */
  public String getTitle()
  {
    return title;
  }

  /** Shows a new title and keeps the comment. */
  public void setTitle(String title)
  {
    setTitle(title, true);
  }

  /**
   * Shows a new title; keepComment false also clears the comment, for a fresh start such as a new
   * grid or the end of a run.
   */
  public void setTitle(String title, boolean keepComment)
  {
    this.title = title;
    if (!keepComment)
      comment = null;
    repaint();
  }

  public void setComment(String comment)
  {
    this.comment = comment;
    repaint();
  }

  public void resetComment()
  {
    setComment(null);
  }

  public void paint(Graphics g)
  {
    Dimension d = getSize();
    if (sunken)
    {
      // Darker top and left edges with brighter bottom and right edges make the box look pressed
      // in.
      g.setColor(getBackground().darker());
      g.drawLine(0, 0, d.width - 1, 0);
      g.drawLine(0, 0, 0, d.height - 1);
      g.setColor(getBackground().brighter());
      g.drawLine(0, d.height - 1, d.width - 1, d.height - 1);
      g.drawLine(d.width - 1, 0, d.width - 1, d.height - 1);
    }
    g.setFont(textFont());
    FontMetrics fm = g.getFontMetrics();
    // Centres one line of text vertically: the baseline is half the spare height plus the ascent.
    int y = (d.height - fm.getHeight()) / 2 + fm.getAscent();
    int x = MARGIN;
    g.setColor(Color.black);
    if (title != null)
    {
      g.drawString(title, x, y);
      // The comment starts GAP pixels after the title, or at MARGIN when there is no title.
      x += fm.stringWidth(title) + GAP;
    }
    if (comment != null)
    {
      g.setColor(COMMENT_COLOR);
      g.drawString(comment, x, y);
    }
  }

  /** As wide as the title, and one line of text high. */
  public Dimension getPreferredSize()
  {
    FontMetrics fm = getFontMetrics(textFont());
    // The comment does not count toward the preferred width, so a long one does not widen the bar.
    int width = (title == null) ? 0 : fm.stringWidth(title);
    return new Dimension(width + 2 * MARGIN, fm.getHeight() + 2 * MARGIN);
  }

  /** The inherited font, or a plain dialog font while there is no parent to inherit from. */
  private Font textFont()
  {
    Font font = getFont();
    // getFont is null while no parent supplies a font, so a fallback font is needed for measuring
    // before the box is added.
    return (font == null) ? new Font("Dialog", Font.PLAIN, 12) : font;
  }
}
