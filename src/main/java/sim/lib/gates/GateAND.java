package sim.lib.gates;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.Shape;

import sim.CentralPanel;
import sim.GuiFileLink;
import sim.Wrapper;
import sim.engine.Data;
import sim.engine.EnginePeer;

/**
 * AND gate
 */
public class GateAND extends MultiInputGate {

    /**
     * The icon is loaded once and shared by every AND gate instance.
     */
    final private static Image ICON
            = GuiFileLink.getImage("sim/lib/gates/AndIcon.gif");

    public Image getIcon() { 
        return ICON; 
    }

    public String getBubbleHelp() { 
        return "AND gate"; 
    }

    /**
     * Builds an independent gate with the same input count, inversion flags and delay. The input
     * count is set before the per-pin flags because the loop below writes flags for pins 0 to
     * inputSize-1 of the copy.
     */
    protected Wrapper getCopy() { 
        GateAND c = new GateAND();
        c.setInputSize(inputSize);
        c.setOutputInvert(invertOutput);
        for (int n = 0; n < inputSize; n++) {
            c.setInputInvert(invertInputs[n], n);
        }
        c.changeDelay(delay);
        return c; 
    }

    /**
     * The effective value of a pin is its value XOR its invert flag. Any effective 0 forces the
     * output to 0, even when other pins are undefined. The output is undefined only when no pin is
     * 0 and at least one pin is undefined. Otherwise the output is 1. The output invert flag is
     * applied to the 0 and 1 results, but not to the undefined result. Example: with no
     * inversions, inputs 1, undefined, 0 give 0, while inputs 1, undefined, 1 give undefined.
     */
    public void evaluateOutput(double time, Data[] inputDatas, 
                               EnginePeer ins) {
        // The new output value is scheduled delay time units after the evaluation time.
        double changeTime = delay + time;
        boolean zero = false;
        boolean undefined = false;
        // Scanning stops at the first effective 0, because nothing after it can change the result.
        for (int i = 0 ; i < inputSize && zero == false; i++) {
            if (inputDatas[i].isUndefined()) {
                undefined = true;
            } else if (!(invertInputs[i] ^ inputDatas[i].getValue())) {
                zero = true;
            }
        }
        if (zero) { // result is zero
            ins.setOutputPinValue(0, invertOutput, changeTime);
        } else if (undefined) { // result is undefined
            ins.setOutputPinUndefined(0, changeTime);
        } else { // result is one
            ins.setOutputPinValue(0, !invertOutput, changeTime);
        }
    }

    /**
     * Paints the gate facing right, with inputs on the left edge. All sizes are multiples of the
     * grid gap sg and its quarter s4. Because s4 comes from integer division, an sg that is not a
     * multiple of 4 rounds the shape down. Example with sg = 8: s4 = 2, the body line is at x =
     * 14, the output starts at x = 34, and the output line ends at x = 48.
     */
    protected void paintNormal_0(Graphics g) {
        final int sg = CentralPanel.ACTIVE_GRID.getCurrentGridGap();
        final int s4 = sg/4;
        final int inVPos = sg * gridSize.height / 2; // input vertical position
        // Pins 0 to up-1 are drawn above the middle row. For an even count the middle row is left
        // empty, so the pins sit symmetrically around the output.
        final int up = inputSize / 2; // number of input pins upside
        final int gxPos = 7*s4; // gate horizontal position
        final int gypHeight = 2*s4; // height and width of bubbles
        final int outVPos = inVPos; // output pin vertical position
        final int outpHPos = 17*s4; // output pin horizontal position
        final int vExLinePos = 3*s4; // vertical extended line (input pins)
        final int outEndPos = 6*sg; // end of output line
        final int totalLen = sg * gridSize.height; // internal coords
        int begin = sg;

        // gate itself
        g.setColor(brush);

        // vertical line
        g.drawLine(gxPos, vExLinePos, gxPos, totalLen-vExLinePos);

        // When the output is inverted, the line starts one pixel past the bubble so the two do not
        // overlap. The bubble is shifted up by s4 so it is centred on the output row.
        if (invertOutput) { 
            g.drawLine(outpHPos+1+gypHeight, outVPos, outEndPos, outVPos);
            g.drawOval(outpHPos+1, outVPos-s4, gypHeight, gypHeight);
        } else {
            g.drawLine(outpHPos, outVPos, outEndPos, outVPos);
        }

        // little lines
        int ex = 3*sg; // end of the vertical line
        // The two horizontal edges are sg+s4 above and below the centre row. That matches the
        // radius of the 10*s4 circle, so they meet its top and bottom. Example with sg = 8: the
        // edges are 10 pixels off centre and the circle diameter is 20.
        int iy = outVPos + sg + s4; // little lines
        int ey = outVPos - sg - s4;
        g.drawLine(gxPos, iy, ex, iy);
        g.drawLine(gxPos, ey, ex, ey);

        // clipping to draw oval
        Shape oldClip = g.getClip();
        // The clip keeps only the part of the circle to the right of ex. Combined with the two
        // edges, this forms the D-shaped body. Drawing the circle without the clip would also show
        // its left half inside the gate.
        g.setClip(ex, 0, outEndPos-gxPos, totalLen);

        // draw circle
        g.drawOval(gxPos, ey, 10*s4, 10*s4);

        // reset old clipping
        g.setClip(oldClip);

        // draw the other lines
        begin = sg;
        // An inverted input line stops a bubble width plus one pixel short of the body, so the
        // bubble fits between the line and the body.
        final int pSgypHeight = gxPos - gypHeight - 1;
        // Input rows start one grid gap from the top and advance by sg per pin. Example: 4 inputs
        // with sg = 8 give rows 8, 16, 32 and 40; row 24 is skipped. 3 inputs give rows 8, 16 and
        // 24.
        for (int i = 0; i < up; i++) {
            if (invertInputs[i]) {
                g.drawLine(0, begin, pSgypHeight, begin);
                g.drawOval(pSgypHeight, begin-s4, gypHeight, gypHeight);
            } else {
                g.drawLine(0, begin, gxPos, begin);
            }
            begin += sg;
        }
        // With an odd count, the middle pin takes the centre row in line with the output.
        if (inputSize % 2 != 0) { // odd number
            if (invertInputs[up]) {
                g.drawLine(0, begin, pSgypHeight, begin);
                g.drawOval(pSgypHeight, begin-s4, gypHeight, gypHeight);
            } else {
                g.drawLine(0, begin, gxPos, begin);
            }
            begin += sg;
            for (int i = up+1; i < inputSize; i++) {
                if (invertInputs[i]) {
                    g.drawLine(0, begin, pSgypHeight, begin);
                    g.drawOval(pSgypHeight, begin-s4, gypHeight, gypHeight);
                } else {
                    g.drawLine(0, begin, gxPos, begin);
                }
                begin += sg;
            }
       } else { // even number of input pins
           // With an even count, the centre row is skipped so both halves stay the same distance
           // from the output.
           begin += sg;
           for (int i = up; i < inputSize; i++) {
               if (invertInputs[i]) {
                   g.drawLine(0, begin, pSgypHeight, begin);
                   g.drawOval(pSgypHeight, begin-s4, gypHeight, gypHeight);
               } else {
                   g.drawLine(0, begin, gxPos, begin);
               }
               begin += sg;
           }
       }
    }

    /**
     * Paints the gate rotated so the output points up and the inputs enter from the bottom edge.
     * The coordinate roles of the 0 degree version are swapped here. outVPos is the body line's y,
     * and outpHPos is the output's x.
     */
    protected void paintNormal_90(Graphics g) {
        final int sg = CentralPanel.ACTIVE_GRID.getCurrentGridGap();
        final int s4 = sg/4;
        final int inVPos = sg * gridSize.width / 2; // input horizontal position
        final int up = inputSize / 2; // number of input pins upside
        final int gxPos = 7*s4; // gate vertical position
        final int gypHeight = 2*s4; // height and width of bubbles
        final int outVPos = 17*s4;  // output pin horizontal position
        final int outpHPos = inVPos; // output pin vertical position
        final int vExLinePos = 3*s4; // extended line for input pins
        final int outEndPos = 6*sg; // end of output line
        final int totalLen = sg * gridSize.width; // internal coords
        int begin = sg;

        // gate itself
        g.setColor(brush);

        // vertical line
        g.drawLine(vExLinePos, outVPos, totalLen-vExLinePos, outVPos);

        if (invertOutput) { 
            // The inverted output line runs from just above the bubble to the top edge. The bubble
            // sits directly above the body's rounded end.
            g.drawLine(outpHPos, sg+s4-1, outpHPos, 0);
            g.drawOval(outpHPos-s4, sg+s4-1, gypHeight, gypHeight);
        } else {
            g.drawLine(outpHPos, gxPos, outpHPos, 0);
        }

        // little lines
        int ex = 3*sg; // end of the vertical line
        int iy = outpHPos + sg + s4; // little lines
        int ey = outpHPos - sg - s4;
        g.drawLine(iy, outVPos, iy, ex);
        g.drawLine(ey, outVPos, ey, ex);

        // clipping to draw oval
        Shape oldClip = g.getClip();
        // The clip keeps only the part of the circle above the body's straight edges, giving the
        // rounded top.
        g.setClip(0, -sg-s4, totalLen, outVPos);

        // draw circle
        g.drawOval(ey, gxPos, 10*s4, 10*s4);

        // reset old clipping
        g.setClip(oldClip);

        // draw the other lines
        begin = sg;
        // Input lines run up from the bottom edge. When a pin is inverted, the line stops a bubble
        // width plus one pixel below the body line, leaving room for the bubble.
        final int pSgypHeight = outVPos + gypHeight + 1;
        final int end = outEndPos - 1;
        for (int i = 0; i < up; i++) {
            if (invertInputs[i]) {
                g.drawLine(begin, end, begin, pSgypHeight);
                g.drawOval(begin-s4, outVPos+1, gypHeight, gypHeight);
            } else {
                g.drawLine(begin, end, begin, outVPos);
            }
            begin += sg;
        }
        if (inputSize % 2 != 0) { // odd number
            if (invertInputs[up]) {
                g.drawLine(begin, end, begin, pSgypHeight);
                g.drawOval(begin-s4, outVPos+1, gypHeight, gypHeight);
            } else {
                g.drawLine(begin, end, begin, outVPos);
            }
            begin += sg;
            for (int i = up+1; i < inputSize; i++) {
                if (invertInputs[i]) {
                    g.drawLine(begin, end, begin, pSgypHeight);
                    g.drawOval(begin-s4, outVPos+1, gypHeight, gypHeight);
                } else {
                    g.drawLine(begin, end, begin, outVPos);
                }
                begin += sg;
            }
       } else { // even number of input pins
           begin += sg;
           for (int i = up; i < inputSize; i++) {
               if (invertInputs[i]) {
                   g.drawLine(begin, end, begin, pSgypHeight);
                   g.drawOval(begin-s4, outVPos+1, gypHeight, gypHeight);
               } else {
                   g.drawLine(begin, end, begin, outVPos);
               }
               begin += sg;
           }
       }
    }

    /**
     * Paints the gate facing left, with inputs on the right edge. Pins are walked in reverse order
     * (inputSize-1-i), so pin 0 ends up at the bottom. This keeps pin order consistent with a half
     * turn of the 0 degree drawing.
     */
    protected void paintNormal_180(Graphics g) {
        final int sg = CentralPanel.ACTIVE_GRID.getCurrentGridGap();
        final int s4 = sg/4;
        final int inVPos = sg * gridSize.height / 2; // input horizontal position
        final int up = inputSize / 2; // number of input pins upside
        final int gxPos = 7*s4; // gate vertical position
        final int gypHeight = 2*s4; // height and width of bubbles
        final int outHPos = 17*s4;  // output pin horizontal position
        final int outVPos = inVPos; // output pin vertical position
        final int vExLinePos = 3*s4; // extended line for input pins
        final int outEndPos = 6*sg; // end of output line
        final int totalLen = sg * gridSize.height; // internal coords
        int begin = sg;

        // gate itself
        g.setColor(brush);

        // vertical line
        g.drawLine(outHPos, vExLinePos, outHPos, totalLen-vExLinePos);

        if (invertOutput) { 
            // The inverted output line ends at the bubble's left side, and the bubble is drawn
            // just left of the rounded end.
            g.drawLine(sg+s4-1, outVPos, 0, outVPos);
            g.drawOval(sg+s4-1, outVPos-s4, gypHeight, gypHeight);
        } else {
            g.drawLine(gxPos, outVPos, 0, outVPos);
        }

        // little lines
        int ex = 3*sg; // end of the little lines
        int iy = outVPos + sg + s4; // little lines
        int ey = outVPos - sg - s4;
        g.drawLine(outHPos, iy, ex, iy);
        g.drawLine(outHPos, ey, ex, ey);

        // clipping to draw oval
        Shape oldClip = g.getClip();
        // The clip starts left of the component origin so the whole left half of the circle stays
        // visible. It ends at the body line, which hides the right half.
        g.setClip(-sg-s4, 0, outHPos, totalLen);

        // draw circle
        g.drawOval(gxPos, ey, 10*s4, 10*s4);

        // reset old clipping
        g.setClip(oldClip);

        // draw the other lines and the bubbles
        begin = sg;
        final int pSgypHeight = outHPos + gypHeight + 1;
        final int end = outEndPos - 1;
        for (int i = 0; i < up; i++) {
            // The reverse index keeps pin numbering matched to the rotated layout.
            if (invertInputs[inputSize-1-i]) {
                g.drawLine(end, begin, pSgypHeight, begin);
                g.drawOval(outHPos+1, begin-s4, gypHeight, gypHeight);
            } else {
                g.drawLine(end, begin, outHPos, begin);
            }
            begin += sg;
        }
        if (inputSize % 2 != 0) { // odd number
            if (invertInputs[inputSize-1-up]) {
                g.drawLine(end, begin, pSgypHeight, begin);
                g.drawOval(outHPos+1, begin-s4, gypHeight, gypHeight);
            } else {
                g.drawLine(end, begin, outHPos, begin);
            }
            begin += sg;
            for (int i = up+1; i < inputSize; i++) {
                if (invertInputs[inputSize-1-i]) {
                    g.drawLine(end, begin, pSgypHeight, begin);
                    g.drawOval(outHPos+1, begin-s4, gypHeight, gypHeight);
                } else {
                    g.drawLine(end, begin, outHPos, begin);
                }
                begin += sg;
            }
       } else { // even number of input pins
           begin += sg;
           for (int i = up; i < inputSize; i++) {
               if (invertInputs[inputSize-1-i]) {
                   g.drawLine(end, begin, pSgypHeight, begin);
                   g.drawOval(outHPos+1, begin-s4, gypHeight, gypHeight);
               } else {
                   g.drawLine(end, begin, outHPos, begin);
               }
               begin += sg;
           }
       }
    }

    /**
     * Paints the gate with the output pointing down and the inputs entering from the top edge.
     * Pins are walked in reverse order, as in the 180 degree drawing.
     */
    protected void paintNormal_270(Graphics g) {
        final int sg = CentralPanel.ACTIVE_GRID.getCurrentGridGap();
        final int s4 = sg/4;
        final int inVPos = sg * gridSize.width / 2; // input horizontal position
        final int up = inputSize / 2; // number of input pins upside
        final int gxPos = 7*s4; // gate vertical position
        final int gypHeight = 2*s4; // height and width of bubbles
        final int outHPos = 17*s4;  // output pin horizontal position
        final int outVPos = inVPos; // output pin vertical position
        final int vExLinePos = 3*s4; // extended line for input pins
        final int outEndPos = 6*sg; // end of output line
        final int totalLen = sg * gridSize.width; // internal coords
        int begin = sg;

        // gate itself
        g.setColor(brush);

        // vertical line
        g.drawLine(vExLinePos, gxPos, totalLen-vExLinePos, gxPos);

        if (invertOutput) { 
            g.drawLine(outVPos, outHPos+1+gypHeight, outVPos, outEndPos);
            g.drawOval(outVPos-s4, outHPos+1, gypHeight, gypHeight);
        } else {
            g.drawLine(outVPos, outHPos, outVPos, outEndPos);
        }

        // little lines
        int ex = 3*sg; // end of the little lines
        int iy = outVPos + sg + s4; // little lines
        int ey = outVPos - sg - s4;
        g.drawLine(iy, gxPos, iy, ex);
        g.drawLine(ey, gxPos, ey, ex);

        // clipping to draw oval
        Shape oldClip = g.getClip();
        // The clip keeps only the part of the circle below ex, giving the rounded bottom.
        g.setClip(0, ex, totalLen, outEndPos-gxPos);

        // draw circle
        g.drawOval(ey, gxPos, 10*s4, 10*s4);

        // reset old clipping
        g.setClip(oldClip);

        // draw the other lines
        begin = sg;
        final int pSgypHeight = gxPos - gypHeight - 1;
        for (int i = 0; i < up; i++) {
            if (invertInputs[inputSize-1-i]) {
                g.drawLine(begin, 0, begin, pSgypHeight);
                g.drawOval(begin-s4, pSgypHeight, gypHeight, gypHeight);
            } else {
                g.drawLine(begin, 0, begin, gxPos);
            }
            begin += sg;
        }
        if (inputSize % 2 != 0) { // odd number
            if (invertInputs[inputSize-1-up]) {
                g.drawLine(begin, 0, begin, pSgypHeight);
                g.drawOval(begin-s4, pSgypHeight, gypHeight, gypHeight);
            } else {
                g.drawLine(begin, 0, begin, gxPos);
            }
            begin += sg;
            for (int i = up+1; i < inputSize; i++) {
                if (invertInputs[inputSize-1-i]) {
                    g.drawLine(begin, 0, begin, pSgypHeight);
                    g.drawOval(begin-s4, pSgypHeight, gypHeight, gypHeight);
                } else {
                    g.drawLine(begin, 0, begin, gxPos);
                }
                begin += sg;
            }
       } else { // even number of input pins
           begin += sg;
           for (int i = up; i < inputSize; i++) {
               if (invertInputs[inputSize-1-i]) {
                   g.drawLine(begin, 0, begin, pSgypHeight);
                   g.drawOval(begin-s4, pSgypHeight, gypHeight, gypHeight);
               } else {
                   g.drawLine(begin, 0, begin, gxPos);
               }
               begin += sg;
           }
       }
    }

    /**
     * This is the mirror image of the 0 degree drawing. The geometry is identical, but pins are
     * walked in reverse order so pin 0 is at the bottom.
     */
    protected void paintFlipped_0(Graphics g) {
        final int sg = CentralPanel.ACTIVE_GRID.getCurrentGridGap();
        final int s4 = sg/4;
        final int inVPos = sg * gridSize.height / 2; // input vertical position
        final int up = inputSize / 2; // number of input pins upside
        final int gxPos = 7*s4; // gate horizontal position
        final int gypHeight = 2*s4; // height and width of bubbles
        final int outVPos = inVPos; // output pin vertical position
        final int outpHPos = 17*s4; // output pin horizontal position
        final int vExLinePos = 3*s4; // vertical extended line (input pins)
        final int outEndPos = 6*sg; // end of output line
        final int totalLen = sg * gridSize.height; // internal coords
        int begin = sg;

        // gate itself
        g.setColor(brush);

        // vertical line
        g.drawLine(gxPos, vExLinePos, gxPos, totalLen-vExLinePos);

        if (invertOutput) { 
            g.drawLine(outpHPos+1+gypHeight, outVPos, outEndPos, outVPos);
            g.drawOval(outpHPos+1, outVPos-s4, gypHeight, gypHeight);
        } else {
            g.drawLine(outpHPos, outVPos, outEndPos, outVPos);
        }

        // little lines
        int ex = 3*sg; // end of the vertical line
        int iy = outVPos + sg + s4; // little lines
        int ey = outVPos - sg - s4;
        g.drawLine(gxPos, iy, ex, iy);
        g.drawLine(gxPos, ey, ex, ey);

        // clipping to draw oval
        Shape oldClip = g.getClip();
        g.setClip(ex, 0, outEndPos-gxPos, totalLen);

        // draw circle
        g.drawOval(gxPos, ey, 10*s4, 10*s4);

        // reset old clipping
        g.setClip(oldClip);

        // draw the other lines
        begin = sg;
        final int pSgypHeight = gxPos - gypHeight - 1;
        for (int i = 0; i < up; i++) {
            if (invertInputs[inputSize-1-i]) {
                g.drawLine(0, begin, pSgypHeight, begin);
                g.drawOval(pSgypHeight, begin-s4, gypHeight, gypHeight);
            } else {
                g.drawLine(0, begin, gxPos, begin);
            }
            begin += sg;
        }
        if (inputSize % 2 != 0) { // odd number
            if (invertInputs[inputSize-1-up]) {
                g.drawLine(0, begin, pSgypHeight, begin);
                g.drawOval(pSgypHeight, begin-s4, gypHeight, gypHeight);
            } else {
                g.drawLine(0, begin, gxPos, begin);
            }
            begin += sg;
            for (int i = up+1; i < inputSize; i++) {
                if (invertInputs[inputSize-1-i]) {
                    g.drawLine(0, begin, pSgypHeight, begin);
                    g.drawOval(pSgypHeight, begin-s4, gypHeight, gypHeight);
                } else {
                    g.drawLine(0, begin, gxPos, begin);
                }
                begin += sg;
            }
       } else { // even number of input pins
           begin += sg;
           for (int i = up; i < inputSize; i++) {
               if (invertInputs[inputSize-1-i]) {
                   g.drawLine(0, begin, pSgypHeight, begin);
                   g.drawOval(pSgypHeight, begin-s4, gypHeight, gypHeight);
               } else {
                   g.drawLine(0, begin, gxPos, begin);
               }
               begin += sg;
           }
       }
    }

    /**
     * This is the mirror image of the 270 degree drawing. It has the same downward output, but
     * pins run in forward order.
     */
    protected void paintFlipped_90(Graphics g) {
        final int sg = CentralPanel.ACTIVE_GRID.getCurrentGridGap();
        final int s4 = sg/4;
        final int inVPos = sg * gridSize.width / 2; // input horizontal position
        final int up = inputSize / 2; // number of input pins upside
        final int gxPos = 7*s4; // gate vertical position
        final int gypHeight = 2*s4; // height and width of bubbles
        final int outVPos = 17*s4;  // output pin horizontal position
        final int outpHPos = inVPos; // output pin vertical position
        final int vExLinePos = 3*s4; // extended line for input pins
        final int outEndPos = 6*sg; // end of output line
        final int totalLen = sg * gridSize.width; // internal coords
        int begin = sg;

        // gate itself
        g.setColor(brush);

        // vertical line
        g.drawLine(vExLinePos, gxPos, totalLen-vExLinePos, gxPos);

        if (invertOutput) { 
            g.drawLine(outpHPos, outVPos+1+gypHeight, outpHPos, outEndPos);
            g.drawOval(outpHPos-s4, outVPos+1, gypHeight, gypHeight);
        } else {
            g.drawLine(outpHPos, outVPos, outpHPos, outEndPos);
        }

        // little lines
        int ex = 3*sg; // end of the vertical line
        int iy = outpHPos + sg + s4; // little lines
        int ey = outpHPos - sg - s4;
        g.drawLine(iy, gxPos, iy, ex);
        g.drawLine(ey, gxPos, ey, ex);

        // clipping to draw oval
        Shape oldClip = g.getClip();
        g.setClip(0, ex, totalLen, outEndPos-gxPos);

        // draw circle
        g.drawOval(ey, gxPos, 10*s4, 10*s4);

        // reset old clipping
        g.setClip(oldClip);

        // draw the other lines
        begin = sg;
        final int pSgypHeight = gxPos - gypHeight - 1;
        for (int i = 0; i < up; i++) {
            if (invertInputs[i]) {
                g.drawLine(begin, 0, begin, pSgypHeight);
                g.drawOval(begin-s4, pSgypHeight, gypHeight, gypHeight);
            } else {
                g.drawLine(begin, 0, begin, gxPos);
            }
            begin += sg;
        }
        if (inputSize % 2 != 0) { // odd number
            if (invertInputs[up]) {
                g.drawLine(begin, 0, begin, pSgypHeight);
                g.drawOval(begin-s4, pSgypHeight, gypHeight, gypHeight);
            } else {
                g.drawLine(begin, 0, begin, gxPos);
            }
            begin += sg;
            for (int i = up+1; i < inputSize; i++) {
                if (invertInputs[i]) {
                    g.drawLine(begin, 0, begin, pSgypHeight);
                    g.drawOval(begin-s4, pSgypHeight, gypHeight, gypHeight);
                } else {
                    g.drawLine(begin, 0, begin, gxPos);
                }
                begin += sg;
            }
       } else { // even number of input pins
           begin += sg;
           for (int i = up; i < inputSize; i++) {
               if (invertInputs[i]) {
                   g.drawLine(begin, 0, begin, pSgypHeight);
                   g.drawOval(begin-s4, pSgypHeight, gypHeight, gypHeight);
               } else {
                   g.drawLine(begin, 0, begin, gxPos);
               }
               begin += sg;
           }
       }
    }

    /**
     * This is the mirror image of the 180 degree drawing. It has the same left-facing geometry,
     * but pins run in forward order.
     */
    protected void paintFlipped_180(Graphics g) {
        final int sg = CentralPanel.ACTIVE_GRID.getCurrentGridGap();
        final int s4 = sg/4;
        final int inVPos = sg * gridSize.height / 2; // input horizontal position
        final int up = inputSize / 2; // number of input pins upside
        final int gxPos = 7*s4; // gate vertical position
        final int gypHeight = 2*s4; // height and width of bubbles
        final int outHPos = 17*s4;  // output pin horizontal position
        final int outVPos = inVPos; // output pin vertical position
        final int vExLinePos = 3*s4; // extended line for input pins
        final int outEndPos = 6*sg; // end of output line
        final int totalLen = sg * gridSize.height; // internal coords
        int begin = sg;

        // gate itself
        g.setColor(brush);

        // vertical line
        g.drawLine(outHPos, vExLinePos, outHPos, totalLen-vExLinePos);

        if (invertOutput) { 
            g.drawLine(sg+s4-1, outVPos, 0, outVPos);
            g.drawOval(sg+s4-1, outVPos-s4, gypHeight, gypHeight);
        } else {
            g.drawLine(gxPos, outVPos, 0, outVPos);
        }

        // little lines
        int ex = 3*sg; // end of the little lines
        int iy = outVPos + sg + s4; // little lines
        int ey = outVPos - sg - s4;
        g.drawLine(outHPos, iy, ex, iy);
        g.drawLine(outHPos, ey, ex, ey);

        // clipping to draw oval
        Shape oldClip = g.getClip();
        g.setClip(-sg-s4, 0, outHPos, totalLen);

        // draw circle
        g.drawOval(gxPos, ey, 10*s4, 10*s4);

        // reset old clipping
        g.setClip(oldClip);

        // draw the other lines
        begin = sg;
        final int pSgypHeight = outHPos + gypHeight + 1;
        final int end = outEndPos - 1;
        for (int i = 0; i < up; i++) {
            if (invertInputs[i]) {
                g.drawLine(end, begin, pSgypHeight, begin);
                g.drawOval(outHPos+1, begin-s4, gypHeight, gypHeight);
            } else {
                g.drawLine(end, begin, outHPos, begin);
            }
            begin += sg;
        }
        if (inputSize % 2 != 0) { // odd number
            if (invertInputs[up]) {
                g.drawLine(end, begin, pSgypHeight, begin);
                g.drawOval(outHPos+1, begin-s4, gypHeight, gypHeight);
            } else {
                g.drawLine(end, begin, outHPos, begin);
            }
            begin += sg;
            for (int i = up+1; i < inputSize; i++) {
                if (invertInputs[i]) {
                    g.drawLine(end, begin, pSgypHeight, begin);
                    g.drawOval(outHPos+1, begin-s4, gypHeight, gypHeight);
                } else {
                    g.drawLine(end, begin, outHPos, begin);
                }
                begin += sg;
            }
       } else { // even number of input pins
           begin += sg;
           for (int i = up; i < inputSize; i++) {
               if (invertInputs[i]) {
                   g.drawLine(end, begin, pSgypHeight, begin);
                   g.drawOval(outHPos+1, begin-s4, gypHeight, gypHeight);
               } else {
                   g.drawLine(end, begin, outHPos, begin);
               }
               begin += sg;
           }
       }
    }

    /**
     * This is the mirror image of the 90 degree drawing. It has the same upward output, but pins
     * run in reverse order.
     */
    protected void paintFlipped_270(Graphics g) {
        final int sg = CentralPanel.ACTIVE_GRID.getCurrentGridGap();
        final int s4 = sg/4;
        final int inVPos = sg * gridSize.width / 2; // input horizontal position
        final int up = inputSize / 2; // number of input pins upside
        final int gxPos = 7*s4; // gate vertical position
        final int gypHeight = 2*s4; // height and width of bubbles
        final int outVPos = 17*s4;  // output pin horizontal position
        final int outHPos = inVPos; // output pin vertical position
        final int vExLinePos = 3*s4; // extended line for input pins
        final int outEndPos = 6*sg; // end of output line
        final int totalLen = sg * gridSize.width; // internal coords
        int begin = sg;

        // gate itself
        g.setColor(brush);

        // vertical line
        g.drawLine(vExLinePos, outVPos, totalLen-vExLinePos, outVPos);

        if (invertOutput) { 
            g.drawLine(outHPos, sg+s4-1, outHPos, 0);
            g.drawOval(outHPos-s4, sg+s4-1, gypHeight, gypHeight);
        } else {
            g.drawLine(outHPos, gxPos, outHPos, 0);
        }

        // little lines
        int ex = 3*sg; // end of the vertical line
        int iy = outHPos + sg + s4; // little lines
        int ey = outHPos - sg - s4;
        g.drawLine(iy, outVPos, iy, ex);
        g.drawLine(ey, outVPos, ey, ex);

        // clipping to draw oval
        Shape oldClip = g.getClip();
        // As in the 90 degree drawing, the clip keeps only the upper half of the circle above the
        // body line.
        g.setClip(0, -sg-s4, totalLen, outVPos);

        // draw circle
        g.drawOval(ey, gxPos, 10*s4, 10*s4);

        // reset old clipping
        g.setClip(oldClip);

        // draw the other lines
        begin = sg;
        final int pSgypHeight = outVPos + gypHeight + 1;
        final int end = outEndPos - 1;
        for (int i = 0; i < up; i++) {
            if (invertInputs[inputSize-1-i]) {
                g.drawLine(begin, end, begin, pSgypHeight);
                g.drawOval(begin-s4, outVPos+1, gypHeight, gypHeight);
            } else {
                g.drawLine(begin, end, begin, outVPos);
            }
            begin += sg;
        }
        if (inputSize % 2 != 0) { // odd number
            if (invertInputs[inputSize-1-up]) {
                g.drawLine(begin, end, begin, pSgypHeight);
                g.drawOval(begin-s4, outVPos+1, gypHeight, gypHeight);
            } else {
                g.drawLine(begin, end, begin, outVPos);
            }
            begin += sg;
            for (int i = up+1; i < inputSize; i++) {
                if (invertInputs[inputSize-1-i]) {
                    g.drawLine(begin, end, begin, pSgypHeight);
                    g.drawOval(begin-s4, outVPos+1, gypHeight, gypHeight);
                } else {
                    g.drawLine(begin, end, begin, outVPos);
                }
                begin += sg;
            }
       } else { // even number of input pins
           begin += sg;
           for (int i = up; i < inputSize; i++) {
               if (invertInputs[inputSize-1-i]) {
                   g.drawLine(begin, end, begin, pSgypHeight);
                   g.drawOval(begin-s4, outVPos+1, gypHeight, gypHeight);
               } else {
                   g.drawLine(begin, end, begin, outVPos);
               }
               begin += sg;
           }
       }
    }


}
