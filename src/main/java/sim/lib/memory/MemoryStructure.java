package sim.lib.memory;

import java.awt.Component;
import java.awt.Point;
import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.MalformedURLException;
import java.net.URL;

import sim.CentralPanel;
import sim.MainWindow;
import sim.SimMenuBar;
import sim.Wrapper;
import sim.WrapperPainted;
import sim.engine.EngineModule;
import sim.engine.EnginePeer;
import sim.engine.Signal;
import sim.lib.memory.hex.HexEditor;
import sim.lib.memory.hex.HexEditorParent;
import sim.lib.wires.Junction;

/**
 * Gives methods to handle address lines, CE and OE, content
 * etc.. and does almost all the scheduling of transitions
 * and variable and methods to modify address
 * and bus sizes of the component.
 */
public abstract class MemoryStructure extends
	WrapperPainted implements EngineModule,HexEditorParent{
	public Wrapper createWrapper(){
		return getCopy();
	}
	public Wrapper createWrapper(final Point p){
		Wrapper toReturn=getCopy();
		toReturn.setGridLocation(p);
		return toReturn;
	}
	protected abstract Wrapper getCopy();
	public void initializeGridSize(){
		setGridSize(10, 7);
	}
	/**
	 * The field targetFile keeps the name of the file from which the memory 
	 * will be loaded. The default value is "Untitle.mem":
	 * if it can't be read, all data stays in the undefined state.
	 */
	protected String targetFile="Untitle.mem";
	/**
	 * This method changes the file where the
	 * content of memory is stored
	 * @param newTarget the file to 
	 * set as new target for the contents of memory
	 */
	public void setFile(String newTarget){
		targetFile=newTarget;
	}
	/**
	 * Keeps track of the address string
	 * that has to be drawn on the "painted" representation. If
	 * this is set to null nothing is drawn.
	 */
	protected String addressToDraw=null;
	/**
	 * Keeps track of the data string
	 * that has to be drawn on the "painted" representation. If
	 * this is set to null nothing is drawn.
	 */
	protected String dataToDraw=null;
	/**
	 * The CE for the memory
	 */
	protected Junction notCE=null;
	/**
	 * The OE for the memory
	 */
	protected Junction notOE=null;
	/**
	 * The address lines.
	 */
	protected Junction address=null;
	/**
	 * The two-way data-bus of the ram
	 */
	protected Junction data=null;
	/**
	 * The bus size of this memory 
	 */
	protected int busSize=8;
	/**
	 * The address space (number of addresses) 
	 */
	protected int addressSpace=256;
	/**
	 * The number of address lines. It is infered from
	 * the number of memory addresses.
	 */
	protected int requiredAddress=8;
	/**
	 * Number of hexadecimal digits of an address.
	 */
	protected int addressLength=2;
	/**
	 * Number of hexadecimal digits of a data word
	 */
	protected int wordLength=2;
	/**
	 * Changes the bus size of this memory
	 * @param width the new number of bits in the data bus
	 */
	protected void setBusSize(final int width){
		busSize=width;
		// Hex digits needed for the largest word: busSize 8 gives 255, which is "ff", so 2 digits;
		// busSize 12 gives 3 digits.
		wordLength=Integer.toHexString((int)Math.pow(2.0,busSize)-1).length();
	}
	/**
	 * Changes the number of addresses of the memory.
	 * Also updates requiredAddress and addressLength.
	 * @param number the new address space in the memory
	 */
	protected void setAddressSpace(final int number){
		addressSpace=number;
		// Address lines are the ceiling of log2 of the address space: 256 gives 8, and 300 gives
		// 9.
		requiredAddress=(int)Math.ceil(Math.log(addressSpace)/Math.log(2.0));
		// Hex digits of the largest address: 9 lines give 511, which is "1ff", so 3 digits.
		addressLength=Integer.toHexString(
		(int)Math.pow(2.0,requiredAddress)-1).length();
	}
	/**
	 * The access time from address
	 */
	protected double aa=12;
	/**
	 * The access time from CE&notOE
	 */
	protected double acs=12;
	/**
	 * Chip enabled input to low Z
	 */
	protected double clz=1;
	/**
	 * The access time from output enable
	 */
	protected double oe=8;
	/**
	 * Output enabled input to low Z
	 */
	protected double olz=1;
	/**
	 * Chip enabled input to high Z
	 */
	protected double chz=4.0;
	/**
	 * Output enabled input to high Z
	 */
	protected double ohz=4.0;
	/**
	 * Output hold time after address change
	 */
	protected double oh=1;
	/**
     * The time at which CE went low.
     */
    protected double notCE_goesLow;
	/**
     * The time at which OE went low.
     */
    protected double notOE_goesLow;
	/**
     * The time at which CE went to high.
     */
    protected double notCE_goesHigh;
	/**
     * The time at which OE went to high.
     */
    protected double notOE_goesHigh;
    /**
     * The past "notCE" signal
     */
    protected boolean pastNotCE;
    /**
     * The past "notOE" signal
     */
    protected boolean pastNotOE;
    /**
     * The time at which the memory starts putting data on the bus
     */
    protected double startPutting;
    /**
     * The time at which CE or OE were raised high so the memory output has to
     * go to a HighZ value.
     */
    protected double startFloating;
    /**
     * Says if a READ operation should take place
     */
    protected boolean isReading;
    /**
     * The time of the last address change.
     */
	protected double addressChange;
    /**
     * Says if the last address change was already handled
     */
    protected boolean addressHandled;
    /**
     * Keeps the previous address.
     */
    protected int oldAddress;
	/**
	 * The content of the memory cells: one hexadecimal digit per char,
	 * the least significant digit first. A '-' marks an undefined digit.
	 */
	protected char[][] memoryContent=null;
	/**
	 * A reference to the editor that manages the content of
	 * memory is stored in this variable. This variable is
	 * null when no editor is currently displayed.
	 */
	protected HexEditor editor; 
  	/**
  	 * Prepares the editor for editing and clears the drawn address and data.
	 */
	public void reset(){
		if(editor!=null) editor.prepareForEditing();
		addressToDraw=null;
		dataToDraw=null;
		CentralPanel.ACTIVE_GRID.paintComponent(this);
	}
	public Wrapper getParentWrapper(){
		return this;
	}
	/**
	 * Initializes each memory value with the '-' char (undefined)
	 * and then loads the content of the memory from the target file.
	 */
	protected void initializeMemory(){
		// Every cell starts as '-' (undefined), so cells the file does not fill, or all cells if
		// reading fails, stay undefined.
		memoryContent=new char[addressSpace][wordLength];
		for(int i=0;i<addressSpace;i++)
			for(int j=0;j<wordLength;j++)
				memoryContent[i][j]='-';
		reloadMemory();
		System.gc();
	}
	protected void undefineOutputs(final double when,final EnginePeer peer){
		for(int i=0;i<busSize;i++)
			peer.clearUncompletedTransaction(
			i, new Signal(false, when, true, peer, i));
		if(editor!=null) editor.eliminateHighlights();
	}
	protected void floatOutputs(final double when,final EnginePeer peer){
		for(int i=0;i<busSize;i++){
			// Sets each bus line to high impedance.
			peer.clearUncompletedTransaction(i, new Signal(when, peer, i));
		}
		if(editor!=null) editor.eliminateHighlights();
	}
	protected void setSignalsAt(int address,final double when,final EnginePeer peer){
		try{
			if(address!=-1){
				// Addresses beyond the space are clamped to the last cell; -1 means there is no
				// valid address, and nothing is scheduled.
				if(address>=addressSpace) address=addressSpace-1;
				if(editor!=null)editor.readFrom(address);
				// Cells store the least significant digit first, so the digits are read from the
				// end to build a normal hex string. For example, stored "a1" gives "1a".
				String readCode=(new Character(memoryContent[address][wordLength-1])).toString();
				for(int j=1;j<wordLength;j++)
					readCode=readCode+memoryContent[address][wordLength-1-j];
				// A '-' digit makes parseInt fail, and the outputs then become undefined.
				putData(Long.parseLong(readCode, 16), when, peer);
			}
		}
		catch(NumberFormatException nfe){
			undefineOutputs(when,peer);
		}
	}
	protected void putData(final long data,final double when,final EnginePeer peer){
		String binary;
		if(data>=0){
			binary=Long.toBinaryString(data);
			// Left-padded to busSize so that bit i of the bus is character busSize-1-i. For
			// example, 5 on 4 bits is "0101", and bit 0 is true.
			for(int i=binary.length();i<busSize;i++) binary="0"+binary;
			for (int i=0;i<busSize;i++) 
				peer.clearUncompletedTransaction(
				i, new Signal(binary.charAt(busSize-1-i)=='1', 
				when, false, peer, i));
		}
		else undefineOutputs(when,peer);
	}
	public boolean hasProperties(){
		return false;
	}
	public Component getPropertyWindow(){
		return null;
	}
	public void respondToChanges(final Component p){}
	public int getNumberOfMenuItems(){
		return 1;
	}
	public String getMenuItemName(final int i){
		return "Show Content...";
	}
	public void respondToMenuItem(final String itemName){
		// Only one editor is open at a time; respondToClosing clears it so a new one can be
		// opened.
		if(editor==null){
			editor=new HexEditor(this, memoryContent, targetFile, busSize, 
			addressSpace,getFont(),SimMenuBar.STOP.isEnabled());
			editor.setVisible(true);
		}
		else editor.requestFocus();
	}
	public void restoreOriginalProperties(){}
	public void respondToClosing(){
		editor=null;
	}
	public void reloadMemory(){
		// With no applet master the file is read from the local disk; otherwise it is read
		// relative to the applet code base. Read errors are ignored and leave cells as they were.
		if(MainWindow.MASTER==null)
		try(Reader reader=new BufferedReader(new FileReader(targetFile))){
			for(int i=0;i<addressSpace;i++)
				reader.read(memoryContent[i], 0, wordLength);
		}catch (IOException i){}
		else
		try(Reader reader=new BufferedReader(
	    	    new InputStreamReader(
				(new URL(MainWindow.MASTER.getCodeBase().toString()+targetFile)).openStream()))){
			for(int i=0;i<addressSpace;i++)
				reader.read(memoryContent[i], 0, wordLength);
		}catch (MalformedURLException m){}
		catch (IOException i){}
	}
	public void removeNotify(){
		if(editor!=null){
			editor.setVisible(false);
			editor.dispose();
		}
		super.removeNotify();
		System.gc();
	}
}
