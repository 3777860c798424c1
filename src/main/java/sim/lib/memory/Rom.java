/*
 * Models a read-only memory part for the circuit editor. It draws a symbol with hex readouts for
 * the current address and word, and places four pins: the address bus, the data bus, and the CE
 * and OE enables. It also builds an engine peer whose inputs are CE, OE, then the address bits,
 * and turns input changes into timed output events using the eleven saved parameters.
 * evaluateOutput keeps timing state between calls (last address, enable edge times, pending put
 * and float times), and createEnginePeer resets that state before each simulation. The inner
 * property panel checks each edited field against its last good value, and respondToChanges reads
 * the fields back, keeping a snapshot of the old sizes so they can be restored.
 */
package sim.lib.memory;

import gjt.BulletinLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.awt.ScrollPane;
import java.awt.Shape;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.io.FileWriter;
import java.io.IOException;

import sim.CentralPanel;
import sim.GuiFileLink;
import sim.MainWindow;
import sim.SaveLoadShortcut;
import sim.SimException;
import sim.Wrapper;
import sim.engine.Data;
import sim.engine.EnginePeer;
import sim.engine.EnginePeerList;
import sim.util.DialogButton;
import sim.util.SimSeparator;

/**
 * Read Only Memory.
 * <p>
 * This memory has two enable signals (chip select and output enable)
 * and each of them can enable some outputs.
 *
 * @see MemoryStructure
 * @see Wrapper
 */
public class Rom extends MemoryStructure {
    /**
     * Loaded once when the class loads and shared by every instance, so all ROMs show the same
     * icon.
     */
    private static Image ICON = GuiFileLink.getImage("sim/lib/memory/RomIcon.gif");

    public Image getIcon() {
        return ICON;
    }

    public String getBubbleHelp() {
        return "ROM";
    }

    /**
     * The same as original but set the memory size.
     */
    protected Wrapper getCopy() {
        // A fresh instance starts with default settings, so the sizes are copied before
        // initializeMemory runs; that way the memory is built for the copied bus size and address
        // space.
        Rom temp = new Rom();
        temp.setBusSize(busSize);
        temp.setAddressSpace(addressSpace);
        temp.initializeMemory();
        return temp;
    }

    /**
     * Draw the ROM.
     */
    public void paint(Graphics g) {
        if (isVisible()) {
            // Every coordinate scales with the grid gap, and subGap is a quarter of it. With gap
            // 16, subGap is 4 and the body is a 128 by 80 box starting at (16,16).
            int gap = CentralPanel.ACTIVE_GRID.getCurrentGridGap();
            int subGap = gap / 4;
            // erase inside
            g.setColor(Color.white);
            // Fills the two readout boxes with white before anything is drawn, so text from the
            // previous value does not show through. The rectangles match the outlines drawn
            // further down.
            g.fillRect(gap, 11 * subGap, 14 * subGap, 6 * subGap);
            g.fillRect(22 * subGap, 11 * subGap, 14 * subGap, 6 * subGap);
            // draw circuit
            g.setColor(brush);
            g.drawRect(gap, gap, 8 * gap, 5 * gap);
            g.drawLine(2 * gap, 6 * gap, 2 * gap, 7 * gap);
            g.drawLine(8 * gap, 6 * gap, 8 * gap, 7 * gap);
            // Pin stubs for the address bus (left, row 2) and data bus (right, columns 9 to 10).
            // The two vertical lines at columns 2 and 8 lead down to row 7. These positions match
            // the junction offsets used by canDrop and droped.
            g.fillRect(0, 2 * gap - 1, gap, 3);
            g.fillRect(9 * gap, 2 * gap - 1, gap, 3);
            // draw ROM
            g.setFont(new Font(Wrapper.FONT_NAME, Font.BOLD, 3 * subGap));
            g.drawString("ROM", 5 * gap - g.getFontMetrics(g.getFont()).stringWidth("ROM") / 2, 2 * gap);
            // draw inputs and outputs
            g.setFont(new Font(Wrapper.FONT_NAME, Font.PLAIN, 3 * subGap));
            FontMetrics fm = g.getFontMetrics(g.getFont());
            // Labels the bus ranges from the sizes. For example, 8 address bits and a 16-bit bus
            // give "A7-0" and "D15-0".
            g.drawString("A" + (requiredAddress - 1) + "-0", gap + subGap, 9 * subGap);
            String temp = "D" + (busSize - 1) + "-0";
            g.drawString(temp, 9 * gap - subGap - fm.stringWidth(temp), 9 * subGap);
            // The underscores are drawn one text line above CE and OE so they appear as overbars
            // on the two labels.
            g.drawString("___", 2 * gap - fm.stringWidth("___") / 2, 23 * subGap - fm.getHeight());
            g.drawString("CE", 2 * gap - fm.stringWidth("CE") / 2, 23 * subGap);
            g.drawString("___", 8 * gap - fm.stringWidth("___") / 2, 23 * subGap - fm.getHeight());
            g.drawString("OE", 8 * gap - fm.stringWidth("OE") / 2, 23 * subGap);
            // draw screen
            g.drawRect(gap, 11 * subGap, 14 * subGap, 6 * subGap);
            g.drawRect(22 * subGap, 11 * subGap, 14 * subGap, 6 * subGap);
            // The clip is saved and restored so each readout is cut to its own box without
            // clipping anything painted afterwards.
            Shape clip = g.getClip();
            // The readout strings stay null until evaluateOutput first sees an address change, so
            // the boxes are left empty until then.
            if (addressToDraw != null) {
                g.setClip(gap, 11 * subGap, 14 * subGap, 6 * subGap);
                g.drawString(addressToDraw, 11 * subGap - fm.stringWidth(addressToDraw) / 2, 15 * subGap);
            }
            if (dataToDraw != null) {
                g.setClip(22 * subGap, 11 * subGap, 14 * subGap, 6 * subGap);
                g.drawString(dataToDraw, 29 * subGap - fm.stringWidth(dataToDraw) / 2, 15 * subGap);
            }
            g.setClip(clip);
        }
    }

    /**
     * Checks that all four junction spots are free for the given widths: the address bus at (x,
     * y+2), the data bus at (x+10, y+2), and single-bit CE and OE at (x+2, y+7) and (x+8, y+7).
     * These offsets must stay in step with droped.
     */
    public boolean canDrop() {
        boolean result = true;
        result = result && Wrapper.canDropJuncion(gridLocation.x, gridLocation.y + 2, requiredAddress);
        result = result && Wrapper.canDropJuncion(gridLocation.x + 10, gridLocation.y + 2, busSize);
        result = result && Wrapper.canDropJuncion(gridLocation.x + 2, gridLocation.y + 7, 1);
        result = result && Wrapper.canDropJuncion(gridLocation.x + 8, gridLocation.y + 7, 1);
        return result;
    }

    public void droped() {
        // Pins are created at the same offsets canDrop checked.
        address = Wrapper.setPinAt(gridLocation.x, gridLocation.y + 2, requiredAddress);
        data = Wrapper.setPinAt(gridLocation.x + 10, gridLocation.y + 2, busSize);
        notCE = Wrapper.setPinAt(gridLocation.x + 2, gridLocation.y + 7, 1);
        notOE = Wrapper.setPinAt(gridLocation.x + 8, gridLocation.y + 7, 1);
        changeColor(Color.black);
        // Dropping clears any size snapshot, so a later respondToChanges takes a new one.
        oldBusSize = 0;
    }

    public void selected() {
        // The pins are taken off the grid while the part is selected, and checkAfterSelected has
        // Wrapper check them again afterwards.
        address.removePin();
        data.removePin();
        notCE.removePin();
        notOE.removePin();
        changeColor(Color.green);
    }

    public void checkAfterSelected() {
        Wrapper.checkPin(address);
        Wrapper.checkPin(data);
        Wrapper.checkPin(notCE);
        Wrapper.checkPin(notOE);
    }

    /**
     * Called by the engine with inputs in the order set in createEnginePeer: index 0 is CE, 1 is
     * OE, and 2 onward are the address bits, least significant first. Outputs are never returned;
     * they are scheduled on the peer through setSignalsAt, undefineOutputs and floatOutputs at
     * computed future times.
     */
    public void evaluateOutput(double currentTime, Data[] inputData, EnginePeer peer) {
        // control signals are in the first two places, the address follows from place 2 on
        // calculate the address
        boolean addressUndefined = false;
        // Builds the address from the bits with weights 1, 2, 4 and so on. With 3 address bits
        // reading 1,0,1 the address is 1 + 4 = 5. Any undefined bit gives -1 and stops the loop.
        int newAddress = 0;
        int multiplicator = 1;
        for (int i = 0; i < requiredAddress && !addressUndefined; i++) {
            if (inputData[2 + i].isUndefined()) {
                addressUndefined = true;
                newAddress = -1;
            } else if (inputData[2 + i].getValue()) {
                newAddress += multiplicator;
            }
            multiplicator *= 2;
        }
        // calculate changes in the outputs
        if (newAddress != oldAddress) {
            // The change time is kept so later reads can measure the output hold (oh) and access
            // (aa) delays from it. Clearing addressHandled makes the new word get scheduled.
            this.addressChange = currentTime;
            oldAddress = newAddress;
            addressHandled = false;
            // An undefined address shows one dash per readout digit, for example "--" and "----"
            // for lengths 2 and 4.
            if (oldAddress == -1) {
                addressToDraw = "-";
                dataToDraw = "-";
                for (int i = 1; i < addressLength; i++) {
                    addressToDraw += "-";
                }
                for (int i = 1; i < wordLength; i++) {
                    dataToDraw += "-";
                }
            } else {
                // Hex address is left-padded with zeros to addressLength digits: address 10 with
                // addressLength 2 gives "a", then "0a", shown as "0A".
                addressToDraw = Integer.toHexString(oldAddress);
                for (int i = addressToDraw.length(); i < addressLength; i++) {
                    addressToDraw = "0" + addressToDraw;
                }
                // The row is read from index wordLength - 1 down to 0, so the last character of
                // the stored row is drawn first, at the left.
                dataToDraw = new Character(memoryContent[oldAddress][wordLength - 1]).toString();
                for (int i = 1; i < wordLength; i++) {
                    dataToDraw += (memoryContent[oldAddress][wordLength - i - 1]);
                }
                // to have lovely output :)
                addressToDraw = addressToDraw.toUpperCase();
                dataToDraw = dataToDraw.toUpperCase();
            }
            // The part is repainted only when the address changed, because the readouts depend on
            // nothing else.
            CentralPanel.ACTIVE_GRID.paintComponent(this);
        }
        // check reading process
        if (inputData[0].isUndefined() || inputData[0].getValue()) {
            if (!pastNotCE) {
                notCE_goesHigh = currentTime;
            }
            pastNotCE = true;
        } else {
            if (pastNotCE) {
                notCE_goesLow = currentTime;
            }
            pastNotCE = false;
        }
        // OE follows the same rule as CE: undefined counts as high, and edge times are stored only
        // on a transition.
        if (inputData[1].isUndefined() || inputData[1].getValue()) {
            if (!pastNotOE) {
                notOE_goesHigh = currentTime;
            }
            pastNotOE = true;
        } else {
            if (pastNotOE) {
                notOE_goesLow = currentTime;
            }
            pastNotOE = false;
        }
        // The outputs are driven only while both enables are low.
        if (!pastNotCE && !pastNotOE) {
            // the chips is enabled to read, check how long takes to turn outputs
            if (notOE_goesLow == currentTime && notCE_goesLow == currentTime) {
                startPutting = currentTime + Math.max(oe, acs);
                addressHandled = false;
                undefineOutputs(currentTime + Math.min(olz, clz), peer);
                isReading = true;
            } else if (notOE_goesLow == currentTime) {
                startPutting = currentTime + oe;
                addressHandled = false;
                undefineOutputs(currentTime + olz, peer);
                isReading = true;
            } else if (notCE_goesLow == currentTime) {
                startPutting = currentTime + acs;
                addressHandled = false;
                undefineOutputs(currentTime + clz, peer);
                isReading = true;
            }
            // reconsider original value
            if (!addressHandled) {
                if (startPutting >= addressChange + oh) {
                    setSignalsAt(oldAddress, startPutting, peer);
                } else {
                    undefineOutputs(addressChange + oh, peer);
                    setSignalsAt(oldAddress, addressChange + aa, peer);
                }
                addressHandled = true;
            }
        } else {
            // isReading makes floating get scheduled only once per disable. The delay comes from
            // whichever enable rose, or the shorter of ohz and chz if both rose together.
            if (isReading) {
                if (notOE_goesHigh == currentTime && notCE_goesHigh == currentTime) {
                    startFloating = currentTime + Math.min(ohz, chz);
                    floatOutputs(startFloating, peer);
                } else if (notOE_goesHigh == currentTime) {
                    startFloating = currentTime + ohz;
                    floatOutputs(startFloating, peer);
                } else if (notCE_goesHigh == currentTime) {
                    startFloating = currentTime + chz;
                    floatOutputs(startFloating, peer);
                }
                isReading = false;
            }
            // An address change while disabled only matters if the outputs are still driven past
            // addressChange+oh. In that case the new word is scheduled and floating is scheduled
            // again at startFloating. Otherwise nothing is scheduled and addressHandled stays
            // false.
            if (!addressHandled && startFloating > addressChange + oh) {
                if (startPutting >= addressChange + oh) {
                    setSignalsAt(oldAddress, startPutting, peer);
                } else {
                    undefineOutputs(addressChange + oh, peer);
                    setSignalsAt(oldAddress, addressChange + aa, peer);
                }
                floatOutputs(startFloating, peer);
                addressHandled = true;
            }
        }
    }

    public void createEnginePeer(EnginePeerList list) {
        // The peer gets 2 + requiredAddress inputs and busSize outputs. The order of the inputs
        // wired below is exactly the indexing evaluateOutput relies on.
        EnginePeer newPeer = new EnginePeer(2 + requiredAddress, busSize, this);
        newPeer.setInputPin(0, notCE.getNodes().getItemAt(0));
        newPeer.setInputPin(1, notOE.getNodes().getItemAt(0));
        for (int i = 0; i < busSize; i++) {
            newPeer.setOutputPin(i, data.getNodes().getItemAt(i));
        }
        for (int i = 0; i < requiredAddress; i++) {
            newPeer.setInputPin(i + 2, address.getNodes().getItemAt(i));
        }
        // initialize some values
        notCE_goesLow = 0.0;
        notCE_goesHigh = 0.0;
        notOE_goesLow = 0.0;
        notOE_goesHigh = 0.0;
        pastNotCE = true;
        pastNotOE = true;
        oldAddress = -1;
        addressChange = 0.0;
        addressHandled = false;
        startPutting = 0.0;
        startFloating = 0.0;
        isReading = false;

        list.insertItem(newPeer);
        if (editor != null) {
            editor.prepareForSimulation();
        }
    }

    /**
     * Writes the eleven values, each followed by a separator. The order must match the indexes
     * that loadWrapper reads and the count returned by getNumberOfSpecificParameters.
     */
    public String getSpecificParameters() {
        String result = targetFile + Wrapper.SEPARATOR;
        result += busSize + Wrapper.SEPARATOR;
        result += addressSpace + Wrapper.SEPARATOR;
        result += aa + Wrapper.SEPARATOR;
        result += acs + Wrapper.SEPARATOR;
        result += clz + Wrapper.SEPARATOR;
        result += oe + Wrapper.SEPARATOR;
        result += olz + Wrapper.SEPARATOR;
        result += chz + Wrapper.SEPARATOR;
        result += ohz + Wrapper.SEPARATOR;
        result += oh + Wrapper.SEPARATOR;
        return result;
    }

    public void loadWrapper(String[] inputs) throws SimException {
        // check number of parameters
        if (inputs.length != getNumberOfSpecificParameters()) {
            throw new SimException("incorrect number of parameters");
        }
        // continue with no error
        try {
            targetFile = inputs[0];
            // Values are applied in order, and a bad number stops partway through with the earlier
            // fields already set. These values are not range-checked the way the property panel
            // checks them. initializeMemory runs last, after both sizes are known.
            setBusSize(Integer.valueOf(inputs[1]).intValue());
            setAddressSpace(Integer.valueOf(inputs[2]).intValue());
            aa = Double.valueOf(inputs[3]).doubleValue();
            acs = Double.valueOf(inputs[4]).doubleValue();
            clz = Double.valueOf(inputs[5]).doubleValue();
            oe = Double.valueOf(inputs[6]).doubleValue();
            olz = Double.valueOf(inputs[7]).doubleValue();
            chz = Double.valueOf(inputs[8]).doubleValue();
            ohz = Double.valueOf(inputs[9]).doubleValue();
            oh = Double.valueOf(inputs[10]).doubleValue();
            initializeMemory();
        } catch (NumberFormatException nfe) {
            throw new SimException("incorrect parameter type");
        }
    }

    public int getNumberOfSpecificParameters() {
        // The eleven values are the file name, bus size, address space and eight delays.
        return 11;
    }
    /**
     * oldBusSize 0 means no snapshot is held. oldAddressBits holds the number of address bits,
     * not the word count.
     */
    private int oldBusSize = 0;
    /**
     * The snapshot is taken by respondToChanges only when oldBusSize is 0, so repeated edits keep
     * the sizes from before the first one. droped, restoreOriginalProperties and the failure path
     * in respondToChanges all clear it.
     */
    private int oldAddressBits;

    public boolean hasProperties() {
        return true;
    }

    public Component getPropertyWindow() {
        // requiredAddress is passed as the address size, so the panel edits a bit count rather
        // than a word count.
        return new RomProperties(targetFile, busSize, requiredAddress, aa, acs, clz, oe, olz, chz, ohz, oh);
    }

    public void respondToChanges(Component properties) {
        try {
            // The old drawing is erased first because a size change can change the labels and pins
            // that were drawn.
            CentralPanel.ACTIVE_GRID.eraseComponent(this, false);
            RomProperties temp = (RomProperties) properties;
            aa = temp.getAA();
            acs = temp.getACS();
            clz = temp.getCLZ();
            oe = temp.getOE();
            olz = temp.getOLZ();
            chz = temp.getCHZ();
            ohz = temp.getOHZ();
            oh = temp.getOH();
            if (oldBusSize == 0) {
                oldBusSize = busSize;
                oldAddressBits = requiredAddress;
            }
            setBusSize(temp.getBusSize());
            // The panel gives an address bit count, which is turned into a word count here. For
            // example, 4 bits give an address space of 16.
            setAddressSpace((int) Math.pow(2.0, temp.getAddressSize()));
            targetFile = temp.getFileName();
            initializeMemory();
            CentralPanel.ACTIVE_GRID.paintComponent(this);
        } catch (Throwable t) {
            setBusSize(oldBusSize);
            setAddressSpace((int) Math.pow(2, oldAddressBits));
            oldBusSize = 0;
            initializeMemory();
            CentralPanel.ACTIVE_GRID.paintComponent(this);
            MainWindow.OK_WINDOW.setDescription("Can not increase memory size");
            MainWindow.OK_WINDOW.setMessage("fail to allocate more memory");
            MainWindow.OK_WINDOW.setVisible(true);
        }
        // The editor, if one is open, is told the current contents and sizes whether or not the
        // change succeeded.
        if (editor != null) {
            editor.changeParameters(memoryContent, targetFile, busSize, addressSpace);
        }
    }

    public void restoreOriginalProperties() {
        // Restores only the bus size and address space. The delays and targetFile keep whatever
        // respondToChanges set.
        if (oldBusSize != 0) {
            setBusSize(oldBusSize);
            setAddressSpace((int) Math.pow(2, oldAddressBits));
            initializeMemory();
            oldBusSize = 0;
            if (editor != null) {
                editor.changeParameters(memoryContent, targetFile, busSize, addressSpace);
            }
        }
    }

    /**
     * properties of this component.
     */
    private class RomProperties extends Container implements ActionListener, FocusListener {

        private DialogButton browse = new DialogButton("Browse...");
        private TextField editFileName = new TextField();
        private TextField editBusSize = new TextField(5);
        private TextField editAddressSize = new TextField(5);
        private TextField editAA = new TextField(5);
        private TextField editACS = new TextField(5);
        private TextField editCLZ = new TextField(5);
        private TextField editOE = new TextField(5);
        private TextField editOLZ = new TextField(5);
        private TextField editCHZ = new TextField(5);
        private TextField editOHZ = new TextField(5);
        private TextField editOH = new TextField(5);
        private Label content = new Label("Memory Content");
        private Label busSize = new Label("Bus Sizes");
        private Label delays = new Label("Propagation Delays");
        /**
         * Each old field holds the last accepted value of its text field. Every getter parses the
         * text, accepts it if it is valid, and otherwise writes the old value back into the field.
         * It always returns the last accepted value.
         */
        private String oldName;
        private int oldBusSize;
        private int oldAddressSize;
        private double oldAA;
        private double oldACS;
        private double oldCLZ;
        private double oldOE;
        private double oldOLZ;
        private double oldCHZ;
        private double oldOHZ;
        private double oldOH;
        private ScrollPane scroller = new ScrollPane(ScrollPane.SCROLLBARS_AS_NEEDED);

        public RomProperties(String tFileName, int tBusSize, int tAddressSize, double tAA, double tACS, double tCLZ, double tOE, double tOLZ, double tCHZ, double tOHZ, double tOH) {
            setLayout(new GridBagLayout());
            // When MainWindow.MASTER is set, the file name and Browse are disabled, and
            // getFileName then skips its write check.
            if (!(MainWindow.MASTER == null)) {
                editFileName.setEnabled(false);
                browse.setEnabled(false);
            }
            oldName = tFileName;
            oldBusSize = tBusSize;
            oldAddressSize = tAddressSize;
            oldAA = tAA;
            oldACS = tACS;
            oldCLZ = tCLZ;
            oldOE = tOE;
            oldOLZ = tOLZ;
            oldCHZ = tCHZ;
            oldOHZ = tOHZ;
            oldOH = tOH;
            editFileName.setText(oldName);
            editBusSize.setText(Integer.toString(oldBusSize));
            editAddressSize.setText(Integer.toString(oldAddressSize));
            editAA.setText(Double.toString(oldAA));
            editACS.setText(Double.toString(oldACS));
            editCLZ.setText(Double.toString(oldCLZ));
            editOE.setText(Double.toString(oldOE));
            editOLZ.setText(Double.toString(oldOLZ));
            editCHZ.setText(Double.toString(oldCHZ));
            editOHZ.setText(Double.toString(oldOHZ));
            editOH.setText(Double.toString(oldOH));
            browse.addActionListener(this);
            editFileName.addActionListener(this);
            editBusSize.addActionListener(this);
            editAddressSize.addActionListener(this);
            editAA.addActionListener(this);
            editACS.addActionListener(this);
            editCLZ.addActionListener(this);
            editOE.addActionListener(this);
            editOLZ.addActionListener(this);
            editCHZ.addActionListener(this);
            editOHZ.addActionListener(this);
            editOH.addActionListener(this);
            editFileName.addFocusListener(this);
            editBusSize.addFocusListener(this);
            editAddressSize.addFocusListener(this);
            editAA.addFocusListener(this);
            editACS.addFocusListener(this);
            editCLZ.addFocusListener(this);
            editOE.addFocusListener(this);
            editOLZ.addFocusListener(this);
            editCHZ.addFocusListener(this);
            editOHZ.addFocusListener(this);
            editOH.addFocusListener(this);
            GridBagConstraints gridBagConstraints;
            // The panel has three stacked sections: the content file, the bus sizes, and the
            // delays. Each section has a titled separator, and the delay list sits in a scroll
            // pane.
            Panel temp1 = new Panel(new BorderLayout(0, 15));
            Panel temp2 = new Panel(new BorderLayout());
            temp2.add(content, BorderLayout.WEST);
            temp2.add(new SimSeparator(), BorderLayout.CENTER);
            temp1.add(temp2, BorderLayout.NORTH);
            Panel sub1 = new Panel(new GridBagLayout());
            gridBagConstraints = new GridBagConstraints();
            gridBagConstraints.gridy = 0;
            gridBagConstraints.gridwidth = 1;
            gridBagConstraints.gridheight = 1;
            gridBagConstraints.anchor = GridBagConstraints.WEST;
            gridBagConstraints.weighty = 0.0;
            gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
            gridBagConstraints.weightx = 1.0;
            gridBagConstraints.gridx = 0;
            sub1.add(editFileName, gridBagConstraints);
            gridBagConstraints.fill = GridBagConstraints.NONE;
            gridBagConstraints.weightx = 0.0;
            gridBagConstraints.gridx = 1;
            gridBagConstraints.insets = new Insets(0, 10, 0, 0);
            sub1.add(browse, gridBagConstraints);
            temp1.add(sub1, BorderLayout.CENTER);
            gridBagConstraints.gridx = 0;
            gridBagConstraints.insets = new Insets(0, 0, 0, 0);
            gridBagConstraints.weightx = 1.0;
            gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
            add(temp1, gridBagConstraints);
            // bus sizes
            temp1 = new Panel(new BorderLayout(0, 15));
            temp2 = new Panel(new BorderLayout());
            temp2.add(busSize, BorderLayout.WEST);
            temp2.add(new SimSeparator(), BorderLayout.CENTER);
            temp1.add(temp2, BorderLayout.NORTH);
            sub1 = new Panel(new GridBagLayout());
            Panel temp3 = new Panel(new FlowLayout(FlowLayout.LEFT, 0, 0));
            temp3.add(new Label("Data"));
            temp3.add(editBusSize);
            gridBagConstraints.fill = GridBagConstraints.NONE;
            sub1.add(temp3, gridBagConstraints);
            temp3 = new Panel(new FlowLayout(FlowLayout.RIGHT, 0, 0));
            temp3.add(new Label("Address"));
            temp3.add(editAddressSize);
            gridBagConstraints.anchor = GridBagConstraints.EAST;
            gridBagConstraints.gridx = 1;
            sub1.add(temp3, gridBagConstraints);
            temp1.add(sub1, BorderLayout.CENTER);
            gridBagConstraints.gridx = 0;
            gridBagConstraints.gridy = 1;
            gridBagConstraints.insets = new Insets(15, 0, 15, 0);
            gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
            add(temp1, gridBagConstraints);
            // delays
            temp1 = new Panel(new BorderLayout(0, 15));
            temp2 = new Panel(new BorderLayout());
            temp2.add(delays, BorderLayout.WEST);
            temp2.add(new SimSeparator(), BorderLayout.CENTER);
            temp1.add(temp2, BorderLayout.NORTH);
            sub1 = new Panel(new GridBagLayout());
            gridBagConstraints.insets = new Insets(2, 5, 2, 0);
            gridBagConstraints.gridy = 0;
            sub1.add(new Label("address access"), gridBagConstraints);
            gridBagConstraints.gridx = 1;
            sub1.add(editAA, gridBagConstraints);
            gridBagConstraints.gridy = 1;
            gridBagConstraints.gridx = 0;
            sub1.add(new Label("chip select access"), gridBagConstraints);
            gridBagConstraints.gridx = 1;
            sub1.add(editACS, gridBagConstraints);
            gridBagConstraints.gridy = 2;
            gridBagConstraints.gridx = 0;
            sub1.add(new Label("chip select to output"), gridBagConstraints);
            gridBagConstraints.gridx = 1;
            sub1.add(editCLZ, gridBagConstraints);
            gridBagConstraints.gridy = 3;
            gridBagConstraints.gridx = 0;
            sub1.add(new Label("output ebable to output valid"), gridBagConstraints);
            gridBagConstraints.gridx = 1;
            sub1.add(editOE, gridBagConstraints);
            gridBagConstraints.gridy = 4;
            gridBagConstraints.gridx = 0;
            sub1.add(new Label("output enable to output"), gridBagConstraints);
            gridBagConstraints.gridx = 1;
            sub1.add(editOLZ, gridBagConstraints);
            gridBagConstraints.gridy = 5;
            gridBagConstraints.gridx = 0;
            sub1.add(new Label("chip deselection to output"), gridBagConstraints);
            gridBagConstraints.gridx = 1;
            sub1.add(editCHZ, gridBagConstraints);
            gridBagConstraints.gridy = 6;
            gridBagConstraints.gridx = 0;
            sub1.add(new Label("chip disable to output"), gridBagConstraints);
            gridBagConstraints.gridx = 1;
            sub1.add(editOHZ, gridBagConstraints);
            gridBagConstraints.gridy = 7;
            gridBagConstraints.gridx = 0;
            sub1.add(new Label("output hold from output change"), gridBagConstraints);
            gridBagConstraints.gridx = 1;
            sub1.add(editOH, gridBagConstraints);

            // The scroll steps are set so the list of eight delay rows moves by about one row per
            // unit step.
            scroller.getVAdjustable().setBlockIncrement(50);
            scroller.getVAdjustable().setUnitIncrement(25);
            Panel h = new Panel(new BulletinLayout());
            h.add(sub1);
            scroller.add(h);

            temp1.add(scroller, BorderLayout.CENTER);
            gridBagConstraints.gridx = 0;
            gridBagConstraints.gridy = 2;
            gridBagConstraints.insets = new Insets(0, 0, 0, 0);
            add(temp1, gridBagConstraints);
        }

        public void addNotify() {
            super.addNotify();
            // Fixes the panel at 290 wide, with a height computed from the text and label heights
            // plus 175. The three size getters return this size so layouts keep it.
            setSize(290, editBusSize.getPreferredSize().height * 2 + delays.getPreferredSize().height * 3 + 175);
            scroller.validate();
        }

        /**
         * Pressing Enter in a field runs its getter, which checks the text and accepts or reverts
         * it. Browse opens the shared file dialog filtered to *.mem and stores the chosen path
         * directly, without the write check in getFileName.
         */
        public void actionPerformed(ActionEvent e) {
            Component source = (Component) e.getSource();
            if (source == editFileName) {
                getFileName();
            } else if (source == editBusSize) {
                getBusSize();
            } else if (source == editAddressSize) {
                getAddressSize();
            } else if (source == editAA) {
                getAA();
            } else if (source == editACS) {
                getACS();
            } else if (source == editCLZ) {
                getCLZ();
            } else if (source == editOE) {
                getOE();
            } else if (source == editOLZ) {
                getOLZ();
            } else if (source == editCHZ) {
                getCHZ();
            } else if (source == editOHZ) {
                getOHZ();
            } else if (source == editOH) {
                getOH();
            } else if (source == browse) {
                SaveLoadShortcut.FILEDIALOG.setTitle("Open");
                SaveLoadShortcut.FILEDIALOG.setMode(FileDialog.LOAD);
                SaveLoadShortcut.FILEDIALOG.setFile("*.mem");
                SaveLoadShortcut.FILEDIALOG.setVisible(true);
                String file = SaveLoadShortcut.FILEDIALOG.getFile();
                if (file != null) {
                    oldName = SaveLoadShortcut.FILEDIALOG.getDirectory() + file;
                    editFileName.setText(oldName);
                }
            }
        }
        public void focusGained(FocusEvent e) {
        }

        /**
         * Leaving a field runs the same check as pressing Enter, so a bad value is reverted as
         * soon as focus moves away.
         */
        public void focusLost(FocusEvent e) {
            Component source = (Component) e.getSource();
            if (source == editFileName) {
                getFileName();
            } else if (source == editBusSize) {
                getBusSize();
            } else if (source == editAddressSize) {
                getAddressSize();
            } else if (source == editAA) {
                getAA();
            } else if (source == editACS) {
                getACS();
            } else if (source == editCLZ) {
                getCLZ();
            } else if (source == editOE) {
                getOE();
            } else if (source == editOLZ) {
                getOLZ();
            } else if (source == editCHZ) {
                getCHZ();
            } else if (source == editOHZ) {
                getOHZ();
            } else if (source == editOH) {
                getOH();
            }
            ((TextField) source).setText(((TextField) source).getText());
        }

        /**
         * Returns the size of external bus to memory.
         */
        public int getBusSize() {
            try {
                // Accepts data widths from 2 to 32 bits. "1" or "40" puts the last good value
                // back, while "16" is accepted.
                int temp = Integer.valueOf(editBusSize.getText()).intValue();
                if (temp <= 1 || temp > 32) {
                    editBusSize.setText(Integer.toString(oldBusSize));
                } else {
                    oldBusSize = temp;
                }
            } catch (NumberFormatException nfe) {
                editBusSize.setText(Integer.toString(oldBusSize));
            }
            return oldBusSize;
        }

        /**
         * Returns the size of address space of memory.
         */
        public int getAddressSize() {
            try {
                // Accepts 2 to 8 address bits, which respondToChanges turns into 4 to 256 words.
                int temp = Integer.valueOf(editAddressSize.getText()).intValue();
                if (temp <= 1 || temp > 8) {
                    editAddressSize.setText(Integer.toString(oldAddressSize));
                } else {
                    oldAddressSize = temp;
                }
            } catch (NumberFormatException nfe) {
                editAddressSize.setText(Integer.toString(oldAddressSize));
            }
            return oldAddressSize;
        }

        /**
         * Returns the name of the file containing memory contents.
         */
        public String getFileName() {
            // Opening a FileWriter in append mode checks that the path can be written. It creates
            // a missing file but leaves an existing file's contents alone. If it fails, the field
            // goes back to the last good name.
            String temp = editFileName.getText();
            if (browse.isEnabled()) {
                try {
                    FileWriter test = new FileWriter(temp, true);
                    test.close();
                    oldName = temp;
                } catch (IOException ioe) {
                    editFileName.setText(oldName);
                }
            }
            return oldName;
        }

        /**
         * Returns the address access delay of this memory.
         */
        public double getAA() {
            try {
                double temp = Double.valueOf(editAA.getText()).doubleValue();
                if (temp >= 0.0) {
                    oldAA = temp;
                } else {
                    editAA.setText(Double.toString(oldAA));
                }
            } catch (NumberFormatException nfe) {
                editAA.setText(Double.toString(oldAA));
            }
            return oldAA;
        }

        /**
         * Returns the chip select access delay of this memory.
         */
        public double getACS() {
            try {
                double temp = Double.valueOf(editACS.getText()).doubleValue();
                // ACS is only accepted if it is not below the current CLZ, and getCLZ keeps CLZ at
                // or below ACS. With CLZ 5, entering 4 for ACS is reverted.
                if (temp >= 0.0 && temp >= oldCLZ) {
                    oldACS = temp;
                } else {
                    editACS.setText(Double.toString(oldACS));
                }
            } catch (NumberFormatException nfe) {
                editACS.setText(Double.toString(oldACS));
            }
            return oldACS;
        }

        /**
         * Returns the chip select low to data output delay of this memory.
         */
        public double getCLZ() {
            try {
                double temp = Double.valueOf(editCLZ.getText()).doubleValue();
                // CLZ must stay between 0 and the current ACS, so the outputs never leave high
                // impedance after the data is due.
                if (temp >= 0.0 && temp <= oldACS) {
                    oldCLZ = temp;
                } else {
                    editCLZ.setText(Double.toString(oldCLZ));
                }
            } catch (NumberFormatException nfe) {
                editCLZ.setText(Double.toString(oldCLZ));
            }
            return oldCLZ;
        }

        /**
         * Returns the output enable delay of this memory.
         */
        public double getOE() {
            try {
                double temp = Double.valueOf(editOE.getText()).doubleValue();
                // OE must not be below OLZ, the same pairing that ACS has with CLZ. With OLZ 3,
                // entering 2 for OE is reverted.
                if (temp >= 0.0 && temp >= oldOLZ) {
                    oldOE = temp;
                } else {
                    editOE.setText(Double.toString(oldOE));
                }
            } catch (NumberFormatException nfe) {
                editOE.setText(Double.toString(oldOE));
            }
            return oldOE;
        }

        /**
         * Returns the output enable low to data output delay of this memory.
         */
        public double getOLZ() {
            try {
                double temp = Double.valueOf(editOLZ.getText()).doubleValue();
                // OLZ must stay between 0 and the current OE.
                if (temp >= 0.0 && temp <= oldOE) {
                    oldOLZ = temp;
                } else {
                    editOLZ.setText(Double.toString(oldOLZ));
                }
            } catch (NumberFormatException nfe) {
                editOLZ.setText(Double.toString(oldOLZ));
            }
            return oldOLZ;
        }

        /**
         * Returns the chip select high to data output floating delay
         * of this memory.
         */
        public double getCHZ() {
            try {
                double temp = Double.valueOf(editCHZ.getText()).doubleValue();
                // Any non-negative value is accepted, because no other delay limits CHZ.
                if (temp >= 0.0) {
                    oldCHZ = temp;
                } else {
                    editCHZ.setText(Double.toString(oldCHZ));
                }
            } catch (NumberFormatException nfe) {
                editCHZ.setText(Double.toString(oldCHZ));
            }
            return oldCHZ;
        }

        /**
         * Returns the output enable high to data output floating delay
         * of this memory.
         */
        public double getOHZ() {
            try {
                double temp = Double.valueOf(editOHZ.getText()).doubleValue();
                // Any non-negative value is accepted, because no other delay limits OHZ.
                if (temp >= 0.0) {
                    oldOHZ = temp;
                } else {
                    editOHZ.setText(Double.toString(oldOHZ));
                }
            } catch (NumberFormatException nfe) {
                editOHZ.setText(Double.toString(oldOHZ));
            }
            return oldOHZ;
        }

        /**
         * Returns the output hold from the address change to which the data
         * was present.
         */
        public double getOH() {
            try {
                double temp = Double.valueOf(editOH.getText()).doubleValue();
                // Any non-negative value is accepted for the hold time used in evaluateOutput.
                if (temp >= 0.0) {
                    oldOH = temp;
                } else {
                    editOH.setText(Double.toString(oldOH));
                }
            } catch (NumberFormatException nfe) {
                editOH.setText(Double.toString(oldOH));
            }
            return oldOH;
        }

        /**
         * Preferred, minimum and maximum sizes all return the size fixed in addNotify, so the
         * container cannot stretch or shrink the panel.
         */
        public Dimension getPreferredSize() {
            return getSize();
        }

        public Dimension getMinimumSize() {
            return getSize();
        }

        public Dimension getMaximumSize() {
            return getSize();
        }
    }
}
