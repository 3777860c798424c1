/*
 * Fixed-width text field built from one LightCharacter cell per column, each as wide as a 'W' in
 * the font, laid out in one row by a gap-free FlowLayout. A mouse press selects a cell and takes
 * focus, dragging moves the selection, and key releases overwrite the selected cell or move it.
 * Selection moves are reported through respondToChanges, while Enter and focus loss hand the full
 * text to respondToString and Escape calls escape on the parent.
 */
package sim.util;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

public class LightTextField extends Container implements
  MouseMotionListener,
  MouseListener,
  FocusListener,
  KeyListener
{

  private LightTextFieldParent parent;
  private Font currentFont;
  private int columns;
  private char defaultCharacter;

  public LightTextField(LightTextFieldParent parent, int columns, Font font,
    char defaultCharacter)
  {
    setLayout(new FlowLayout(FlowLayout.CENTER, 0, 0));
    this.parent = parent;
    this.currentFont = font;
    this.columns = columns;
    this.defaultCharacter = defaultCharacter;
    FontMetrics metrics = getFontMetrics(currentFont);
    // The field is exactly as wide as its cells, so FlowLayout keeps them on one row; for 8
    // columns and an 11-pixel 'W' it is 88 pixels wide.
    setSize(metrics.charWidth('W') * this.columns, metrics.getHeight());
    // Component index i always holds the cell with position i; getText, setText and the Home, End
    // and arrow keys rely on that order.
    for (int i = 0; i < this.columns; i++)
    {
      this.add(new LightCharacter(this.defaultCharacter, currentFont, i));
    }
    addMouseListener(this);
    addMouseMotionListener(this);
    addFocusListener(this);
    addKeyListener(this);
    setCursor(new Cursor(Cursor.TEXT_CURSOR));
  }

  public String getText()
  {
    // The text always has exactly columns characters, untouched cells holding the default
    // character.
    char characters[] = new char[columns];
    for (int i = 0; i < columns; i++)
    {
      characters[i] = ((LightCharacter) getComponent(i)).getCharacter();
    }
    return new String(characters);
  }

  public void setText(String text)
  {
    // text must have at least columns characters, or charAt throws; extra characters are ignored.
    for (int i = 0; i < columns; i++)
    {
      ((LightCharacter) getComponent(i)).setCharacter(text.charAt(i));
    }
  }

  public void setColumns(int columns)
  {
    // Resets every character to the default, dropping current text and the selection, whose
    // component is removed.
    removeAll();
    selected = null;
    this.columns = columns;
    FontMetrics metrics = getFontMetrics(currentFont);
    setSize(
      metrics.charWidth('W') * this.columns,
      metrics.getHeight());
    for (int i = 0; i < this.columns; i++)
    {
      this.add(new LightCharacter(defaultCharacter, currentFont, i));
    }
  }

  public int getColumns()
  {
    return (columns);
  }

  /**
   * Resizes the field and every cell to the new font's 'W' width and line height.
   */
  public void setFont(Font font)
  {
    currentFont = font;
    FontMetrics metrics = getFontMetrics(currentFont);
    setSize(
      metrics.charWidth('W') * columns,
      metrics.getHeight());
    for (int i = 0; i < columns; i++)
    {
      ((LightCharacter) getComponent(i)).setFont(font);
    }
  }

  /**
   * Below are mouse events that deal with the display of the box.
   *
   */

  private LightCharacter selected = null;
  private boolean mouseDown = false;

  public void mouseDragged(MouseEvent e)
  {
    // selected is set whenever mouseDown is true, since mousePressed sets both; the drag only
    // reports a change when it enters a different cell.
    if (mouseDown && contains(e.getPoint()))
    {
      LightCharacter temp = (LightCharacter) getComponentAt(e.getPoint());
      if (selected != temp)
      {
        selected.deSelect();
        temp.select();
        selected = temp;
        parent.respondToChanges();
      }
    }
  }

  public void mouseMoved(MouseEvent e)
  {
  }

  public void mouseClicked(MouseEvent e)
  {
  }

  public void mouseEntered(MouseEvent e)
  {
  }

  public void mouseExited(MouseEvent e)
  {
  }

  public void mousePressed(MouseEvent e)
  {
    if (selected != null)
    {
      selected.deSelect();
    }
    LightCharacter temp = (LightCharacter) getComponentAt(e.getPoint());
    temp.select();
    selected = temp;
    parent.respondToChanges();
    // Focus is requested so key releases reach this field and a later focus loss commits the text.
    requestFocus();
    mouseDown = true;
  }

  public void mouseReleased(MouseEvent e)
  {
    mouseDown = false;
  }

  /**
   * Below is the focus for the text field.
   *
   */

  public void focusGained(FocusEvent e)
  {
  }

  public void focusLost(FocusEvent e)
  {
    // Losing focus with an active selection commits the text; with nothing selected, such as after
    // Enter or Escape, nothing is reported again.
    if (selected != null)
    {
      selected.deSelect();
      selected = null;
      parent.respondToString(getText());
    }
  }

  /**
   * Below deals with key presses.
   *
   */

  public void keyPressed(KeyEvent e)
  {
  }

  public void keyReleased(KeyEvent e)
  {
    // Keys are ignored during a drag or when no cell is selected, so typing has effect only after
    // a mouse press.
    if (!mouseDown && selected != null)
    {
      switch (e.getKeyCode())
      {
        case KeyEvent.VK_ENTER:
          selected.deSelect();
          selected = null;
          parent.respondToString(getText());
        break;
        case KeyEvent.VK_ESCAPE:
          selected.deSelect();
          selected = null;
          parent.escape();
        break;
        case KeyEvent.VK_HOME:
          selected.deSelect();
          selected = (LightCharacter) getComponent(0);
          selected.select();
          parent.respondToChanges();
        break;
        case KeyEvent.VK_END:
          selected.deSelect();
          selected = (LightCharacter) getComponent(columns - 1);
          selected.select();
          parent.respondToChanges();
        break;
        case KeyEvent.VK_LEFT:
          // Left and Right stop at the ends rather than wrapping; at position 0, Left does
          // nothing.
          if (selected.getPosition() != 0)
          {
            selected.deSelect();
            selected = (LightCharacter) getComponent(selected.getPosition() - 1);
            selected.select();
            parent.respondToChanges();
          }
        break;
        case KeyEvent.VK_RIGHT:
          if (selected.getPosition() != columns - 1)
          {
            selected.deSelect();
            selected = (LightCharacter) getComponent(selected.getPosition() + 1);
            selected.select();
            parent.respondToChanges();
          }
        break;
        default:
          char temp = e.getKeyChar();
          // Backspace, Delete, Tab and other control keys write nothing.
          if (temp != KeyEvent.CHAR_UNDEFINED && !Character.isISOControl(temp))
          {
            // Typing overwrites the selected cell and advances; in the last column the selection
            // stays, so with 4 columns and cell 3 selected, typing x writes x and stays on 3.
            selected.setCharacter(temp);
            if (selected.getPosition() != columns - 1)
            {
              selected.deSelect();
              selected =
                (LightCharacter) getComponent(selected.getPosition() + 1);
              selected.select();
            }
            parent.respondToChanges();
          }
        break;
      }
    }
  }

  public void keyTyped(KeyEvent e)
  {
  }

  /**
   *
   * This is a dirt-cheap implementation of characters in a text field.
   * The person can only fill in the columns of the box.
   */

  public class LightCharacter extends Component
  {

    private char value;
    private Font currentFont;
    private boolean selected = false;
    /**
     * Index of this cell in the field, fixed at creation and used to find neighbouring cells.
     */
    private int position;

    public LightCharacter(char value, Font currentFont, int position)
    {
      this.value = value;
      this.position = position;
      // Calls the overriding setFont below, which stores the font in the field and sizes the cell;
      // the constructor parameter shadows that field, so the next line reads it through this.
      setFont(currentFont);
      FontMetrics metrics = getFontMetrics(this.currentFont);
      setSize(metrics.charWidth('W'), metrics.getHeight());
    }

    public Dimension getPreferredSize()
    {
      return (getSize());
    }

    public void setCharacter(char value)
    {
      this.value = value;
    }

    public char getCharacter()
    {
      return (this.value);
    }

    public void setFont(Font theFont)
    {
      currentFont = theFont;
      FontMetrics metrics = getFontMetrics(currentFont);
      setSize(metrics.charWidth('W'), metrics.getHeight());
    }

    public void paint(Graphics g)
    {
      Dimension d = getSize();
      FontMetrics metrics = getFontMetrics(currentFont);
      // Centres the glyph horizontally and puts its baseline at the font ascent; a cell 11 wide
      // and a glyph 7 wide start at x 2.
      int main_x_start = (d.width - metrics.charWidth(value)) / 2;
      int main_y_start = metrics.getAscent();
      String drawChar = (new Character(value)).toString();
      if (selected)
      {
        g.setColor(Color.blue.darker());
        g.fillRect(0, 0, d.width, d.height);
        g.setColor(Color.white);
      }
      else
      {
        g.setColor(Color.white);
        g.fillRect(0, 0, d.width, d.height);
        g.setColor(Color.black);
      }
      g.setFont(currentFont);
      g.drawString(drawChar, main_x_start, main_y_start);
    }

    public void select()
    {
      selected = true;
    }

    public void deSelect()
    {
      selected = false;
    }

    public int getPosition()
    {
      return (position);
    }
  }

}
