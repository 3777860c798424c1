/*
 * Shows a block of memory as a scrollable grid of hex digits and lets the user edit it digit by
 * digit. Everything is drawn into the off-screen buffer inherited from BufferedContainer: each row
 * holds a zero-padded address, then canFitOnRow data words. paintBackground sets canFitOnRow and
 * the panel size, so it must run before any method that divides by canFitOnRow. In editing mode,
 * mouse and key events move a WindowCursor child over one digit cell. Typed characters collect in
 * the scratch word old until updateMemoryContent parses them back into content.
 * prepareForSimulation and prepareForEditing switch between editing and highlighting one word at a
 * time.
 */
package sim.lib.memory.hex;

import gjt.BulletinLayout;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.ScrollPane;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import sim.util.BufferedContainer;

public class HexArea extends BufferedContainer
	implements MouseListener, MouseMotionListener, FocusListener, KeyListener {

	/**
	 * Size of one character cell: width of "M", height of a font line plus 3; every x and y in the
	 * grid is a multiple of it.
	 */
	private Dimension box;
	private Font current;
	private int dataWidth;
	private int busSize;
	private int addressSpace;
	private int addressWidth;
	/**
	 * Zero until paintBackground first runs; that method clamps it to at least 1.
	 */
	private int canFitOnRow;
	/**
	 * Indexed [address][digit], with digit 0 the least significant; the drawing code reverses the
	 * index so the most significant digit appears leftmost.
	 */
	private char[][] content;
	/**
	 * Last highlighted word and its colours; paintBackground repaints them when not editing, and
	 * eliminateHighlights resets that word to white and black.
	 */
	private int oldAddress;
	private boolean isEditing;
	private Color backHighlight;
	private Color brushHighlight;

	private WindowCursor cursor;

	private ScrollPane parent;
	/**
	 * Working copy of the word under the cursor, in the same digit order as content; edits stay
	 * here until updateMemoryContent commits them.
	 */
	private char [] old;

	public HexArea(Font fn, char [][] content, int busSize, int addressSpace, ScrollPane parent, boolean readOnly) {
		this.isEditing = !readOnly;
		oldAddress = 0;
		backHighlight = Color.white;
		brushHighlight = Color.black;
		if (this.isEditing) {
			addMouseListener(this);
			addMouseMotionListener(this);
			addFocusListener(this);
			addKeyListener(this);
		}

		this.content = content;
		this.busSize = busSize;
		this.addressSpace = addressSpace;
		current = fn;
		// Hex digits needed for the largest bus value, e.g. busSize 8 gives 255, "ff", width 2;
		// busSize 12 gives "fff", width 3.
		dataWidth = Integer.toHexString((int)Math.pow(2,this.busSize)-1).length();
		// Hex digits of the highest address, e.g. addressSpace 1024 gives 1023, "3ff", width 3.
		addressWidth = Integer.toHexString(this.addressSpace-1).length();
		old = new char[dataWidth];
		setLayout(new BulletinLayout());
		setSize(1,1);
		FontMetrics fm = getFontMetrics(current);

		box = new Dimension(fm.stringWidth("M"),fm.getHeight()+3);

		cursor = new WindowCursor(fn);
		cursor.setVisible(false);
		cursor.deselect();
		add(cursor);

		this.parent = parent;
		this.parent.getVAdjustable().setUnitIncrement(box.height);
	}

	public char [][] getContent() {
		return content;
	}

	public void deselectCursor() {
		cursor.deselect();
		cursor.setVisible(false);
	}

	public void skipToAddress(int address) {
		moveCursorTo(address, 0);
		// Row index plus one because the first row of the grid is left blank; with 14 words per
		// row, address 20 scrolls to 2*box.height.
		parent.setScrollPosition(0, box.height*(1+address/canFitOnRow));
	}

	/**
	 * Mirrors the canFitOnRow formula in paintBackground, so a new buffer is needed only when the
	 * word count per row would change.
	 */
	public boolean needNewBuffer(int nw) {
		int a = (addressWidth+3);
		int d = dataWidth+1;
		int na = (nw-a*box.width)/(d*box.width);
		// Unlike paintBackground there is no clamp to 1, so a width too narrow for one word gives
		// zero or less and reports true.
		if (canFitOnRow != na)
			return true;

		else return false;
	}

	public void paintBackground(int nw) {
		int addrLen = (addressWidth+3);

		int dataLen = dataWidth+1; //Prostor uzima space sa lijeve strane dataWidth

		// Cells per row after the gray address column, e.g. width 400, box.width 8, addressWidth
		// 3, dataWidth 2: (400-48)/24 = 14 words per row.
		canFitOnRow = (nw-addrLen*box.width)/(dataLen*box.width);
		if (canFitOnRow <= 0)
			canFitOnRow = 1;
		// One row per canFitOnRow words plus two spare rows, e.g. 1024 words at 14 per row gives
		// 74 rows, so the height is 76*box.height.
		setSize(nw,(int)(Math.ceil((double)addressSpace/canFitOnRow)+2)*box.height);

		updateBuffers(); //napravi novi buffer veliz. panela
		Graphics g = getBuffer(); //uzmi buffer

		g.setColor(Color.white);
		g.fillRect(0,0, getSize().width, getSize().height);

		// Paint left 'column' in light gray
		g.setColor(Color.lightGray);
		g.fillRect(0,0,addrLen*box.width, getSize().height);
		g.setColor(Color.black);
		g.drawLine(addrLen*box.width, 0, addrLen*box.width, getSize().height);

		g.drawLine(0,getSize().height-1,nw,getSize().height-1);
		g.setFont(current);

		FontMetrics fm = g.getFontMetrics(current);

		// Text starts one row down, so data row r occupies y = (r+1)*box.height, the same offset
		// used by highlightData, moveCursorTo and getPositionAt.
		int baseline = fm.getAscent()+box.height;

		String toDraw = null;
		String digit = null;

		int pos = 0;
		// One row per canFitOnRow addresses: address column, then the data words
		for (int i = 0; i < addressSpace; i+= canFitOnRow) {
			toDraw = Integer.toHexString(i);
			for (int a = toDraw.length(); a < addressWidth; a++)
					toDraw = "0"+toDraw;

			pos = box.width;
			g.drawString("$", pos+(box.width-fm.stringWidth("$"))/2, baseline);

			for (int a = 0; a < addressWidth; a++) {
				digit = new Character(toDraw.charAt(a)).toString();
				pos += box.width;
				g.drawString(digit, pos+(box.width-fm.stringWidth(digit))/2, baseline);
			}

			// Together with the step before each word, this puts the first digit at cell
			// addressWidth+4 and leaves one blank cell between words.
			pos+= box.width*2;
			for (int iterator = 0; iterator < canFitOnRow && i+iterator < addressSpace; iterator++) {
				pos += box.width;
				for (int b = 0; b < dataWidth; b++) {
					toDraw = new Character(content[i+iterator][dataWidth-1-b]).toString();
					g.drawString(toDraw, pos+(box.width-fm.stringWidth(toDraw))/2, baseline);
					pos += box.width;
				}
			}
			baseline += box.height;
		}
		g.dispose();
		// The cursor is hidden first so moveCursorTo takes its setVisible(true) branch and places
		// it at the cell its address has under the new row width.
		if (cursor.isVisible()) {
			cursor.setVisible(false);
			moveCursorTo(cursor.getAddress(), cursor.getDigitPosition());
		}
		// Redrawing the grid wiped any simulation highlight, so the remembered one is painted
		// again.
		if (!isEditing)
			highlightData(oldAddress, backHighlight, brushHighlight);
	}

	/**
	 * Redraws into the current buffer at the current size; canFitOnRow must already be set by
	 * paintBackground.
	 */
	public void repaintBackground() {
		int addrLen = (addressWidth+3);

		int dataLen = dataWidth+1; //Prostor uzima space sa lijeve strane dataWidth

		Graphics g = getBuffer(); //uzmi buffer

		g.setColor(Color.white);
		g.fillRect(0,0, getSize().width, getSize().height);

		// Paint left 'column' in light gray
		g.setColor(Color.lightGray);
		g.fillRect(0,0,addrLen*box.width, getSize().height);
		g.setColor(Color.black);
		g.drawLine(addrLen*box.width, 0, addrLen*box.width, getSize().height);

		g.drawLine(0,getSize().height-1,getSize().width,getSize().height-1);
		g.setFont(current);

		FontMetrics fm = g.getFontMetrics(current);

		int baseline = fm.getAscent()+box.height;

		String toDraw = null;
		String digit = null;

		int pos = 0;
		// One row per canFitOnRow addresses: address column, then the data words
		for (int i = 0; i < addressSpace; i+= canFitOnRow) {
			toDraw = Integer.toHexString(i);
			for (int a = toDraw.length(); a < addressWidth; a++)
					toDraw = "0"+toDraw;

			pos = box.width;
			g.drawString("$", pos+(box.width-fm.stringWidth("$"))/2, baseline);

			for (int a = 0; a < addressWidth; a++) {
				digit = new Character(toDraw.charAt(a)).toString();
				pos += box.width;
				g.drawString(digit, pos+(box.width-fm.stringWidth(digit))/2, baseline);
			}

			pos+= box.width*2;
			for (int iterator = 0; iterator < canFitOnRow && i+iterator < addressSpace; iterator++) {
				pos += box.width;
				for (int b = 0; b < dataWidth; b++) {
					toDraw = new Character(content[i+iterator][dataWidth-1-b]).toString();
					g.drawString(toDraw, pos+(box.width-fm.stringWidth(toDraw))/2, baseline);
					pos += box.width;
				}
			}
			baseline += box.height;
		}
		// Unlike paintBackground, neither the cursor nor the simulation highlight is restored
		// here.
		g.dispose();
	}

	public void changeParameters(char [][] text, int busSize, int addressSpace) {
	// Deselecting and hiding first keeps paintBackground from placing the cursor at an address
	// that may not exist in the new space.
	deselectCursor();
		this.content = text;
		this.busSize = busSize;
		this.addressSpace = addressSpace;
		this.dataWidth = Integer.toHexString((int)Math.pow(2,this.busSize)-1).length();
		this.addressWidth = Integer.toHexString(this.addressSpace-1).length();
		old = new char[dataWidth];
		paintBackground(getSize().width);
	}

	public void highlightData(int add, Color c, Color t) {
		Graphics g = getBuffer();
		g.setFont(current);
		FontMetrics fm = g.getFontMetrics(current);
		String toDraw;

		// Same cell arithmetic as the drawing loop, e.g. 14 per row, address 20, addressWidth 3,
		// dataWidth 2: row 1 gives y = 2*box.height, column 6 gives x = (7+3*6)*box.width =
		// 25*box.width.
		int vpair = (1+add/canFitOnRow)*box.height;
		int pos = (addressWidth+4+(dataWidth+1)*(add%canFitOnRow))*box.width;

		Rectangle r = new Rectangle(pos,vpair, dataWidth*box.width, box.height);
		g.setColor(c);
		g.fillRect(r.x, r.y, r.width, r.height);
		g.setColor(t);

		for (int a = 0; a < dataWidth; a++) {
			toDraw = new Character(content[add][dataWidth-1-a]).toString();
			g.drawString(toDraw, pos+(box.width-fm.stringWidth(toDraw))/2, vpair+fm.getAscent());
			pos += box.width;
		}
		
		g.dispose();
		// Only the word's rectangle is copied to the screen, not the whole buffer.
		buffers.blitWorkplaceToScreen(r);
		oldAddress = add;
		backHighlight = c;
		brushHighlight = t;
	}

	public void eliminateHighlights() {
		highlightData(oldAddress, Color.white, Color.black);
	}

	public void showAddress(int address) {
		parent.setScrollPosition(0, box.height*(1+address/canFitOnRow));
	}

	public void prepareForSimulation() {
		// A pending edit is committed before the listeners are removed.
		if (cursor.isSelected()) 
			updateMemoryContent(cursor.getAddress());
		isEditing = false;
		oldAddress = 0;
		removeMouseListener(this);
		removeMouseMotionListener(this);
		removeFocusListener(this);
		removeKeyListener(this);
	}

	public void prepareForEditing() {
		isEditing = true;
		addMouseListener(this);
		addMouseMotionListener(this);
		addFocusListener(this);
		addKeyListener(this);
		highlightData(oldAddress, Color.white, Color.black);
	}

	private boolean isModified = false;
	private boolean isDragging = false;

	private void moveCursorTo(int add,int pos) {

		// Same cell as highlightData, shifted right by the digit index pos.
		int vpair = (1+add/canFitOnRow) * box.height;
		int hpair = ((addressWidth+4)+(dataWidth+1)*(add%canFitOnRow)+pos)*box.width;
		
		// Leaving a selected word commits it if it was typed into, then loads the new word into
		// old; staying inside the same word keeps old, so typed digits build up.
		if (cursor.isSelected() && add != cursor.getAddress()) {
			if (isModified) {
				isModified = false;
				updateMemoryContent(cursor.getAddress());
			}
			for (int a = 0; a < dataWidth; a++)
				old[a] = content[add][a];
		}
		else if (!cursor.isSelected()) {
			isModified = false;
			for (int a = 0; a < dataWidth; a++)
				old[a] = content[add][a];
		}

		// The cursor at its previous cell is first repainted unselected.
		if (cursor.isVisible()) {
		cursor.deselect();
			paintComponent(cursor);
		} else 
			cursor.setVisible(true);

		cursor.setLocation(hpair,vpair);
		// pos counts from the leftmost displayed digit, so it maps to index dataWidth-1-pos of
		// old.
		cursor.setCharacter(old[dataWidth-1-pos]);
		cursor.select(add,pos);
		paintComponent(cursor);
		// Focus is needed so keyReleased receives the next keys.
		requestFocus();
	}

	private void updateMemoryContent(int add) {
		// Builds the hex string most significant digit first from old.
		String newValue = new Character(old[dataWidth-1]).toString();

		cursor.deselect();

		for (int a = 1; a < dataWidth; a++)
			newValue += old[dataWidth-1-a];
		try {
			int toAdd = Integer.valueOf(newValue, 16).intValue();
			// Values beyond the bus width are rejected, e.g. busSize 6 with "7f" = 127 >= 64, as
			// are non-hex characters through the catch; either way the word becomes all '-'.
			if (toAdd < 0 || toAdd >= Math.pow(2,busSize)) {
				for (int a = 0; a < dataWidth; a++)
					content[add][a] = '-';
				highlightData(add, Color.white, Color.black);
			} else {
				for (int a = 0; a < dataWidth; a++)
					content[add][a] = old[a];
				paintComponent(cursor);
			}
		} catch (NumberFormatException e) {
			for (int a = 0; a < dataWidth; a++)
				content[add][a] = '-';
			highlightData(add, Color.white, Color.black);
		}
		// The selection was cleared at the start, so the next moveCursorTo reloads old from
		// content.
		cursor.setVisible(false);
	}

	private Point getPositionAt(Point t) { //Returns Point(Adresa, pozicija bita)
		Point toRet = new Point(-1,-1);

		// Example with 14 per row, addressWidth 3, dataWidth 2: a click at cell (27, 2) becomes
		// row 1 and column 20, giving address 14+6 = 20 and digit 2; digit 2 is the gap between
		// words, which callers reject by checking y < dataWidth.
		int vpair = t.y/box.height;
		int pos = t.x/box.width;


		vpair--;
		pos = pos-(addressWidth+4);

		if ((pos/(dataWidth+1)) < canFitOnRow && vpair >= 0 && pos >= 0) {
			toRet.x = vpair*canFitOnRow+(pos/(dataWidth+1));
			toRet.y = pos%(dataWidth+1);
		}

		return toRet;
	}


	//Implementation of the MouseListener and MouseMotionListener
	
	public void mousePressed(MouseEvent m) {
		// While the button is held, keyReleased ignores keys.
		isDragging = true;
		Point tmp = getPositionAt(m.getPoint());
		if (tmp.x >= 0 && tmp.x < addressSpace &&
			tmp.y >= 0 && tmp.y < dataWidth) {
			moveCursorTo(tmp.x,tmp.y);
		}
	}
	
	public void mouseClicked(MouseEvent m) { }
	public void mouseMoved(MouseEvent m) { }

	public void mouseDragged(MouseEvent m) {
		Point tmp = getPositionAt(m.getPoint());
		if (tmp.x >= 0 && tmp.x < addressSpace &&
			tmp.y >= 0 && tmp.y < dataWidth) {
			moveCursorTo(tmp.x,tmp.y);
		}
	}

	public void mouseReleased(MouseEvent m) {
		isDragging = false;
	}

	public void mouseEntered(MouseEvent m) { }
	public void mouseExited(MouseEvent m) { }

	public void focusGained(FocusEvent f) {  }
	public void focusLost(FocusEvent f) {
		if (cursor.isSelected()) {
		}
	}

	public void keyPressed(KeyEvent k) { }
	public void keyTyped(KeyEvent k) { }
	public void keyReleased(KeyEvent k) {
		// Navigation and typing act on key release and only while a word is selected.
		if (!isDragging && cursor.isSelected()) {
			switch(k.getKeyCode()){
				case KeyEvent.VK_HOME:
					// Home jumps to the first word of the row; End jumps to the last word of the
					// row, or to the last address on a short final row, e.g. address 20 at 14 per
					// row gives 27.
					moveCursorTo(cursor.getAddress()-cursor.getAddress()%canFitOnRow,0); 
				break;
				case KeyEvent.VK_END:
					if (cursor.getAddress()-cursor.getAddress()%canFitOnRow-1+canFitOnRow < addressSpace)
						moveCursorTo(cursor.getAddress()-cursor.getAddress()%canFitOnRow-1+canFitOnRow,0);
					else
						moveCursorTo(addressSpace-1,0);
				break;

				case KeyEvent.VK_UP: 
								 if (cursor.getAddress()-canFitOnRow >= 0)
										 moveCursorTo(cursor.getAddress()-canFitOnRow,cursor.getDigitPosition());
				break;
				case KeyEvent.VK_DOWN:
					if (cursor.getAddress()+canFitOnRow < addressSpace)
						moveCursorTo(cursor.getAddress()+canFitOnRow, cursor.getDigitPosition());
				break;
				// Left and Right wrap across word boundaries, landing on the last or first digit
				// of the neighbouring word.
				case KeyEvent.VK_LEFT:
					if (cursor.getDigitPosition() != 0)
						moveCursorTo(cursor.getAddress(),cursor.getDigitPosition()-1);
					else if (cursor.getAddress() != 0) {
						moveCursorTo(cursor.getAddress()-1,dataWidth-1);
					}
				break;
				case KeyEvent.VK_RIGHT:
					if (cursor.getDigitPosition() != dataWidth-1)
						moveCursorTo(cursor.getAddress(),cursor.getDigitPosition()+1);
					else if (cursor.getAddress() != addressSpace-1) {
						moveCursorTo(cursor.getAddress()+1,0);
					} 
				break;
				case KeyEvent.VK_ESCAPE:
					// Escape redraws the stored word and deselects without writing old into
					// content; the next moveCursorTo reloads old.
					highlightData(cursor.getAddress(),Color.white, Color.black);
					cursor.deselect();
				break; 
				case KeyEvent.VK_ENTER: 
					updateMemoryContent(cursor.getAddress());
				break;

				default:
				// Any defined character is accepted in lower case; it is only validated when
				// updateMemoryContent parses the word.
				char pressed = k.getKeyChar();
				if (pressed != KeyEvent.CHAR_UNDEFINED) {
					pressed = Character.toLowerCase(pressed);
					old[dataWidth-1-cursor.getDigitPosition()]=pressed;
					isModified = true;
					cursor.setCharacter(pressed);

					// The cursor advances after each digit; at the very last digit of memory the
					// word is committed instead.
					if (cursor.getDigitPosition() != dataWidth-1)
						moveCursorTo(cursor.getAddress(),cursor.getDigitPosition()+1);
					else if (cursor.getAddress() != addressSpace-1)
						moveCursorTo(cursor.getAddress()+1,0);
					else
						updateMemoryContent(cursor.getAddress());
				}
			}
		}
	}

	/**
	 * A one-cell component placed over the buffer at the cursor's cell, sized like box; when
	 * selected it draws its character in white on dark blue, otherwise in black on white. address
	 * and position are meaningful only after select(add, pos).
	 */
	private class WindowCursor extends Component {

		private Font current;
		private FontMetrics fm;
		private int address;
		private int position;
		private String toDraw;
		private boolean selected;

		public WindowCursor(Font fn) {
			current = fn;
			fm = getFontMetrics(current);
			setSize(fm.stringWidth("M"),fm.getHeight()+3);
			selected = false;
		}

		public void select(int add, int pos) {
			selected = true;
			address = add;
			position = pos;
		}

		public void select() {
			selected = true;
		}
	 
		public int getAddress() {
			return address;
		}

		public int getDigitPosition() {
			return position;
		}

		public void deselect() {
			selected = false;
		}

		public boolean isSelected() { 
			return selected; 
		}

		public void setCharacter(char c) {
			toDraw = new Character(c).toString();
		}

		public char getCharacter() {
			return toDraw.charAt(0);
		}

		public void paint(Graphics g) {
			if (isVisible()) {
				g.setFont(current);

				if (selected) {
					g.setColor(Color.blue.darker());
					g.fillRect(0, 0, getSize().width, getSize().height);
					g.setColor(Color.white);
				} else {
					g.setColor(Color.white);
					g.fillRect(0, 0, getSize().width, getSize().height);
					g.setColor(Color.black);
				}

				g.drawString(toDraw, (getSize().width-fm.stringWidth(toDraw))/2, fm.getAscent());
			}
		}

	}

}
