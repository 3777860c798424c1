/*
 * Draws and simulates a clocked register. On each rising clock edge it copies the input bus to the
 * output bus after the component's delay, records every bit in store, and refreshes the hex value
 * shown in its body. droped places the clock, input and output pins at the grid spots that canDrop
 * tests and paint draws, and selected detaches them while the part is moved. createEnginePeer
 * wires those pins into an engine peer whose last input is the clock, and it starts the outputs
 * from the stored bits.
 */
package sim.lib.memory;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Shape;

import sim.CentralPanel;
import sim.GuiFileLink;
import sim.Wrapper;
import sim.engine.Data;
import sim.engine.EnginePeer;
import sim.engine.EnginePeerList;

public class Register extends RegisterStructure
{
    private static Image ICON = GuiFileLink.getImage("sim/lib/memory/RegisterIcon.gif");
    public Image getIcon() {return ICON;}
    public String getBubbleHelp() {return "Register";}

    public Register()
    {
        name = "Register";
    }

    /**
     * The copy keeps only the delay and bus width; setBusSize gives it zeroed bits and value, and
     * its constructor gives it the default name.
     */
    protected Wrapper getCopy()
    {
        Register tmp = new Register();
        tmp.changeDelay(delay);
        tmp.setBusSize(busSize);
        return tmp;
    }

    public void paint(Graphics ig)
    {
        if (isVisible())
        {
            int gridGap = CentralPanel.ACTIVE_GRID.getCurrentGridGap();
            // Drawing unit is a quarter cell. The body runs from 5 to 22 quarters down, and the
            // bus stubs fill 0 to 5 and 22 to 28 (row 7), so they meet the input and output pins
            // set in droped.
            int pixelSize = gridGap/4;

            int w = gridGap*gridSize.width;
            // Row 3 matches the y + 3 offset of the clock pin in canDrop and droped.
            int midY  = 3*gridGap;
            ig.setColor(brush);

            // Simbol outside
            ig.drawRect(gridGap, gridGap + pixelSize, w - 2*gridGap, 17*pixelSize);
            // Simbol.clk
            ig.drawLine(w - gridGap,midY, w, midY);
            ig.fillRect(gridGap*(gridSize.width/2) - 1, 0, 3, gridGap + pixelSize);
            ig.fillRect(gridGap*(gridSize.width/2) - 1, 22*pixelSize, 3, 6*pixelSize);

            // Display Monitoring Place
            ig.drawRect(10*pixelSize, 4*gridGap, w - 5*gridGap, 6*pixelSize);
            ig.setFont(new Font(FONT_NAME,Font.PLAIN,3*pixelSize));
            FontMetrics fm = ig.getFontMetrics(ig.getFont());
            ig.drawString("ld", w - 5*pixelSize - fm.stringWidth("ld"), 3*gridGap + pixelSize);
            // The box interior is cleared after its frame is drawn, so old text does not show
            // under a shorter new value.
            ig.clearRect(10*pixelSize + 1, 4*gridGap + 1, w - 5*gridGap - 2, 6*pixelSize - 2);
            ig.drawString(value, (w - fm.stringWidth(value)) / 2, 5*gridGap);

            // Write simbol name;
            Shape initialClip = ig.getClip();
            // Clipping to the header band keeps a long name inside the body; the caller's clip is
            // restored afterward.
            ig.setClip(2*gridGap,gridGap, w - 4*gridGap, 2*gridGap);
            ig.setFont(new Font(FONT_NAME,Font.BOLD,3*pixelSize));
            fm = ig.getFontMetrics(ig.getFont());
            ig.drawString(name,(w - fm.stringWidth(name)) / 2 ,10*pixelSize);
            ig.setClip(initialClip);
        }
    }

    public boolean canDrop()
    {
        boolean canDrop = true;
        // Tests the three spots droped will use: the 1-bit clock on the right edge at row 3, the
        // input bus at top centre and the output bus at bottom centre.
        canDrop = canDrop && canDropJuncion(gridLocation.x + gridSize.width, gridLocation.y + 3,1);
        canDrop = canDrop && canDropJuncion(gridLocation.x + gridSize.width/2, gridLocation.y, busSize);
        canDrop = canDrop && canDropJuncion(gridLocation.x + gridSize.width/2, gridLocation.y + 7, busSize);
        return canDrop;
    }

    public void droped()
    {
        clock = setPinAt(gridLocation.x + gridSize.width, gridLocation.y + 3,1);
        input = setPinAt(gridLocation.x + gridSize.width/2, gridLocation.y, busSize);
        output = setPinAt(gridLocation.x + gridSize.width/2, gridLocation.y + 7, busSize);
        changeColor(Color.black);
        // Clearing the snapshot makes the next respondToChanges record the current properties
        // anew.
        oldValue = null;
        oldStore = null;
    }

    public void selected()
    {
        input.removePin();
        output.removePin();
        clock.removePin();
        changeColor(Color.green);
    }

    public void checkAfterSelected()
    {
        checkPin(input);
        checkPin(output);
        checkPin(clock);
    }

    public void evaluateOutput(double when, Data[] inputValues, EnginePeer host)
    {
        double outputTime = delay+when;
        int tmpValue = 0 , k = 1;
        boolean undefinedValue = false;

        // Input busSize is the clock. A rising edge is a defined high after a defined low; an
        // undefined clock forces pastClock true, so the next high is not taken as an edge.
        if (!inputValues[busSize].isUndefined())
        {
            if (! pastClock && inputValues[busSize].getValue())
                this.clkGoesHigh = when;
            pastClock = inputValues[busSize].getValue();
        }
        else
        {
            pastClock = true;
        }

        // Latching happens only for events at the time of the latest rising edge. Because
        // createEnginePeer sets pastClock false, a clock already high on its first defined
        // evaluation counts as an edge. Later events at that same instant latch again.
        if (this.clkGoesHigh == when)
        {

            // Walks the bus in 4-bit nibbles to build the hex display; busSize/4+1 can add an
            // empty last group when busSize is a multiple of 4, which the length check on
            // valueLength keeps from adding a digit.
            for(int j = 0; j < busSize/4 + 1; j++)
            {
                for(int i = 4*j; i < 4*(j+1) && i < busSize; i++)
                {
                    if (inputValues[i].isUndefined())
                    {
                        undefinedValue = true;
                        host.setOutputPinUndefined(i,outputTime);
                        // Codes are 0 low, 1 high, 2 undefined, the same codes that are saved and
                        // replayed into the peer.
                        store[i] = 2;
                    }
                    else
                    if (inputValues[i].getValue())
                    {
                        // k is the bit weight within the nibble: for bits 0..3 = 1,0,1,1, tmpValue
                        // is 1+4+8 = 13, shown as D.
                        tmpValue += k;
                        host.setOutputPinValue(i,true, outputTime);
                        store[i] = 1;
                    }
                    else
                    {
                        host.setOutputPinValue(i,false, outputTime);
                        store[i] = 0;
                    }
                    k = 2*k;
                }
                if (j == 0)
                {
                    if (undefinedValue) value = "-";
                    else value = Integer.toHexString(tmpValue);
                }
                else
                {
                    // Higher nibbles are prepended so the least significant digit stays rightmost.
                    if (undefinedValue) value = "-" + value;
                    else
                    {
                        if (value.length() < valueLength) value = Integer.toHexString(tmpValue) + value;
                    }
                }
                tmpValue = 0;
                k = 1;
                undefinedValue = false;
            }
            value = value.toUpperCase();
            CentralPanel.ACTIVE_GRID.paintComponent(this);
        }
    }

    public void createEnginePeer(EnginePeerList allComponents)
    {
        pastClock = false;
        clkGoesHigh = -1;
        // Input and output pin i connect to bit i of the input and output junctions; the extra
        // input busSize is the clock.
        EnginePeer tmp = new EnginePeer(busSize+1, busSize, this);
        for(int i = 0; i < busSize; i++)
        {
             tmp.setInputPin(i,input.getNodes().getItemAt(i));
             tmp.setOutputPin(i,output.getNodes().getItemAt(i));
        }
        tmp.setInputPin(busSize, clock.getNodes().getItemAt(0));

        for (int i = 0; i < busSize; i++)
        {
            // Outputs start at time 0 from store, so a loaded or edited register drives its
            // contents before any clock edge.
            if (store[i] == 2) tmp.setOutputPinUndefined(i,0);
            else
                tmp.setOutputPinValue(i,(store[i] == 1) ? true : false,0);
        }
        allComponents.insertItem(tmp);
    }
}
