package sim.lib.others;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;

import sim.CentralPanel;
import sim.GuiFileLink;
import sim.SimException;
import sim.Wrapper;
import sim.WrapperPainted;
import sim.engine.Data;
import sim.engine.EngineModule;
import sim.engine.EnginePeer;
import sim.engine.EnginePeerList;
import sim.lib.wires.Junction;
import sim.lib.wires.JunctionList;

/**
 *  Blokas generuoja impulsus i atskirus savo isejimus.
 *  Impulsai paleidziami ne pagal laika, o tuomet, kai keiciasi
 *  reiksme bloko iejime.<br>
 *  Bloko parametrai yra: <ul>
 *  <li>isejimu skaicius</li>
 *  <li>impulsu periodas ciklais</li>
 *  </ul>
 */
public class PulseGenerator extends WrapperPainted implements EngineModule {
	/** bloko ikonos vaizdas */
	private static Image ICON = GuiFileLink.getImage("sim/lib/others/PulseGeneratorIcon.gif");
	
	/**
	 * Gauna bloko ikonos vaizda
	 */
	public Image getIcon() {return ICON;}

	/**
	 * Sukuria sio bloko kopija
	 */
	public Wrapper createWrapper() {return getCopy();}
	/**
	 * Sukuria sio bloko kopija
	 */
	public Wrapper createWrapper(Point p) {
		PulseGenerator pg = getCopy();
		pg.setGridLocation(p);
		return pg;
	}
	/**
	 * Gauna bloko mygtuko paaiskinamaji teksta 
	 */
	public String getBubbleHelp() {return "Pulse generator";}

	/**
	 * Sukuria bloka su 4 isejimais ir 4 ciklu impulsu periodu.
	 */
	public PulseGenerator() {setParameters(4,4);}
	/**
	 * Sukuria tokio paties nustatymu bloko kopija
	 */
	private PulseGenerator getCopy() {
		PulseGenerator pg = new PulseGenerator();
		pg.setParameters(this.outputSize, periodInCycles);
		// The copy gets its own arrays holding the same pulse values.
		for (int i = 0; i < outputSize; i++)
			pg.pulses[i] = pulses[i].clone();
		pg.changeDelay(delay);
		return pg;
	}
	
	/**
	 * Bloko tinklelio dydis yra 4x4 tinklelio kvadratai
	 */
	public void initializeGridSize() {
		setGridSize(4,4);
	}
	
	/**
	 * Piesia bloka. Bloko plotis yra 4 tinklelio kvadratai,
	 * aukstis priklauso nuo isejimu skaiciaus.
	 */
	public void paint(Graphics g) {
		if (!isVisible())
			return;
		final int l = CentralPanel.ACTIVE_GRID.getCurrentGridGap();  // tinklelio kvadrato krastine
		int step = l/4;  // ketvirtis tinklelio kvadrato krastines
		final int outputLineX = 3*l;  // isejimu jungciu pradzios x koordinate
		final int gs = l*getGridSize().height;  // bendras bloko aukstis
		final int gs2 = gs/2;  // geometrinis bloko vidurys
		g.setColor(brush);
		g.setFont(new Font(FONT_NAME, Font.PLAIN, 3*step));
		g.drawRect(l,2*step,2*l,gs-4*step);
		// iejimo jungtis ir rodykle
		g.drawLine(0,gs2,l,gs2);  // jungtis su plokstele
		g.drawLine(l,gs2+step*2,l+step*2,gs2);  // rodykle
		g.drawLine(l,gs2-step*2,l+step*2,gs2);  // rodykle
		FontMetrics fm = g.getFontMetrics();  // teksto matmenims nustatyti
		int y = l;  // einamosios isejimo eilutes y koordinate
		int x = outputLineX-step;  // x koordinate, pagal kuria is desines lygiuojami isejimu numeriai
		int i=0;
		for (; i<outputSize/2; i++) {
			g.drawString(Integer.toString(i),x-fm.stringWidth(Integer.toString(i)),y+step);
			g.drawLine(outputLineX,y, outputLineX+l,y);  // jungtis su plokstele
			y += l;
		}
		// An odd output count puts output n/2 on the middle row facing the input; the remaining
		// outputs follow directly.
		if (outputSize % 2 != 0) {  // jeigu yra nelyginis isejimu skaicius
			g.drawString(Integer.toString(i),x-fm.stringWidth(Integer.toString(i)),y+step);  // vidurines jungties isvedimas
			g.drawLine(outputLineX,y, outputLineX+l,y);
			y += l;
			i++;
			for (; i<outputSize; i++) {
				g.drawString(Integer.toString(i),x-fm.stringWidth(Integer.toString(i)),y+step);
				g.drawLine(outputLineX,y, outputLineX+l,y);
				y += l;
			}
		}
		else {  // jei lyginis, vidurine eilute praleidziama
			// An even count leaves the middle row empty, so the y coordinate steps over it before
			// the second half.
			y += l;
			for (; i<outputSize; i++) {
				g.drawString(Integer.toString(i),x-fm.stringWidth(Integer.toString(i)),y+step);
				g.drawLine(outputLineX,y, outputLineX+l,y);
				y += l;
			}
		}
	}
	
	private JunctionList output = new JunctionList();  // bloko isejimu jungtys
	private Junction input = null;  // bloko iejimo jungtis
	private int outputSize;  // isejimu skaicius bloke
	private int periodInCycles;  // impulsu periodas ciklais
	private boolean[][] pulses;  // impulsu reiksmes kiekvienam isejimui per visa perioda

	/**
	 * Nustato isejimu skaiciu ir impulsu perioda ciklais, isvalo
	 * impulsus ir perskaiciuoja bloko auksti.
	 * @param outputCount
	 * 		isejimu skaicius bloke
	 * @param periodInCycles
	 * 		laiko periodas ciklais
	 */
	public void setParameters(int outputCount, int periodInCycles) {
		this.outputSize = outputCount;
		this.periodInCycles = periodInCycles;
		pulses = new boolean[outputSize][periodInCycles];

		int i=0;
		for (; i<outputSize; i++)
			for (int j=0; j<periodInCycles; j++)
				pulses[i][j] = false;
		// Height is 2*(n/2)+2 grid squares, so 4 outputs give 6 and 5 outputs also give 6. An even
		// count keeps one middle row empty, which paint, canDrop and droped all skip.
		setGridSize(4,2*(i/2)+2);
	}

	/**
	 * Tikrina, ar galima padeti bloka: ar laisvos visu isejimu
	 * ir iejimo jungciu vietos.
	 */
	public boolean canDrop() {
		boolean result = true;
		final int outputX = gridLocation.x+gridSize.width;  // isejimu stulpelio x koordinate
		final int upperOutputs = outputSize/2;
		int i=0;

		// Outputs are placed in the same rows paint uses: the first n/2 from row y+1, then the
		// middle row y+1+n/2 only for an odd count, then the rest shifted down by one (y+2+i) for
		// an even count so the input row stays free.
		for (; i<upperOutputs && result; i++)
			result = Wrapper.canDropJuncion(outputX,gridLocation.y+1+i,1);
		if (result) {
			if (outputSize % 2 != 0) {  // jeigu yra nelyginis isejimu skaicius
				result = Wrapper.canDropJuncion(outputX,gridLocation.y+1+upperOutputs,1);
				i++;
				for (; i<outputSize && result; i++)
					result = Wrapper.canDropJuncion(outputX,gridLocation.y+1+i,1);
			}
			else
				for (; i<outputSize && result; i++) {
					result = Wrapper.canDropJuncion(outputX,gridLocation.y+2+i,1);
				}
		}
		// tikrinama iejimo jungties vieta
		if (result)
			result = Wrapper.canDropJuncion(gridLocation.x,gridLocation.y+1+upperOutputs,1);
		return result;
	}
	
	/**
	 * Padeda bloka: sukuria isejimu ir iejimo jungtis.
	 */
	public void droped() {
		final int outputX = gridLocation.x+gridSize.width;  // isejimu stulpelio x koordinate
		final int upperOutputs = outputSize/2;
		int i=0;
		output.setSize(outputSize);
		for (; i<upperOutputs; i++)
			output.changeItem(i,Wrapper.setPinAt(outputX,gridLocation.y+1+i,1));
		if (outputSize % 2 != 0) {  // jeigu yra nelyginis isejimu skaicius
			output.changeItem(i,Wrapper.setPinAt(outputX,gridLocation.y+1+upperOutputs,1));
			i++;
			for (; i<outputSize; i++)
				output.changeItem(i,Wrapper.setPinAt(outputX,gridLocation.y+1+i,1));
		}
		else
			for (; i<outputSize; i++)
				output.changeItem(i,Wrapper.setPinAt(outputX,gridLocation.y+2+i,1));
		// nustatoma iejimo jungtis
		input = Wrapper.setPinAt(gridLocation.x,gridLocation.y+1+upperOutputs,1);
		changeColor(Color.black);
		// Once the block is placed, changes confirmed in the dialog are final, so the saved
		// previous pulses are dropped.
		oldPulses = null;  // seni atkuriami impulsai nebereikalingi
	}
	
	/**
	 * Blokas pazymetas: pasalinamos jo jungtys, spalva keiciama i zalia.
	 */
	public void selected() {
		Junction jp;
		for (int i=0; i<outputSize; i++) {
			jp = output.getItemAt(i);
			jp.removePin();
		}
		input.removePin();
		changeColor(Color.green);
	}

	/**
	 * Po pazymejimo patikrina visas bloko jungtis.
	 */
	public void checkAfterSelected() {
		Junction jp;
		for (int i=0; i<outputSize; i++) {
			jp = output.getItemAt(i);
			Wrapper.checkPin(jp);
		}
		Wrapper.checkPin(input);
	}

	protected double delay = 1;  // delay
	protected int currentCycle;  // einamas ciklas nuo 0 iki periodInCycles-1
	protected boolean pastInput;  // ankstesne bloko iejimo reiksme

	/**
	 * Kai pasikeicia iejimo reiksme, i visus isejimus po delay
	 * isvedamos einamojo ciklo impulsu reiksmes ir pereinama
	 * i kita cikla.
	 */
	public void evaluateOutput(double time, Data src[], EnginePeer engine) {
		// Only a change of input level, in either direction, fires a pulse step; a steady input
		// never advances the cycle. Each edge writes column currentCycle of pulses to every output
		// at time+delay.
		if (pastInput ^ src[0].getValue()) {  // iejime keiciama reiksme, kuri paleidzia impulsus
			double outputTime = time+delay;
			for (int i=0; i<outputSize; i++) {
				engine.setOutputPinValue(i,pulses[i][currentCycle],outputTime);
			}
			// Wraps the cycle back to 0 after periodInCycles-1; with period 4 the cycles run
			// 0,1,2,3,0. A period of 0 would divide by zero here.
			currentCycle = (currentCycle+1) % periodInCycles;
		}
		pastInput = src[0].getValue();
	}
	
	/**
	 * Sukuria bloko variklio peri su vienu iejimu ir outputSize isejimu.
	 */
	public void createEnginePeer(EnginePeerList engList) {
	EnginePeer engine = new EnginePeer(1,outputSize,this);  // bloko variklio peris formuojamas
	// Node 0 of each junction is taken as the engine pin; the junctions must already exist, which
	// droped ensures.
	engine.setInputPin(0,input.getNodes().getItemAt(0));
	for (int i=0; i<outputSize; i++)
		engine.setOutputPin(i,output.getItemAt(i).getNodes().getItemAt(0));
	// The generator restarts at cycle 0 with a low remembered input each time the engine is built,
	// so the first rising edge outputs column 0.
	pastInput = false;
	currentCycle = 0;  // inicijuojamas impulsu generatorius
	engList.insertItem(engine);
	}
	
	/**
	 * Nieko nedaro.
	 */
	public void reset() {
	}
  
	/**
	 * Grazina si bloka.
 	 */
	public Wrapper getParentWrapper() {
		return this;
	}
	
	/**
	 * Gauna bloko veluojimo laika
	 */
	public double getDelay() {return delay;}

	/**
	 * Nustato bloko veluojimo laika
	 */
	public void changeDelay(double d) {delay = d;}
    
	/**
	 * Sukuria bloko specifiniu parametru eilute failo irasymui
	 */
	public String getSpecificParameters() {
		// The saved format is period, output count, delay, then one string of '0'/'1' characters,
		// output by output, periodInCycles characters each. For 2 outputs with period 3 the string
		// is 6 characters long.
		String res = Integer.toString(periodInCycles)+SEPARATOR+outputSize+SEPARATOR+delay+SEPARATOR;
		int i=0;
		for (; i<outputSize; i++)
			for (int j=0; j<periodInCycles; j++)
				if (pulses[i][j])
					res += "1";
				else
					res += "0";
		return res+SEPARATOR;
	}

	/**
	 * Nuskaito bloko specifinius parametrus is failo.
	 */
	public void loadWrapper(String []wp) throws SimException  {
		if (wp.length != getNumberOfSpecificParameters()) {
			throw new SimException("incorrect number of parameters");
		}
		try {
			// The period comes first in the file and the output count second, so the indexes are
			// swapped here compared with setParameters.
			setParameters(Integer.valueOf(wp[1]).intValue(), Integer.valueOf(wp[0]).intValue());
			delay = Double.valueOf(wp[2]).doubleValue();
			int i=0;
			for (; i<outputSize; i++)
				for (int j=0; j<periodInCycles; j++)
					pulses[i][j] = (wp[3].charAt(j+periodInCycles*i) == '1')?true:false;
		}
		catch (NumberFormatException e) {
			throw new SimException("incorrect parameter type");
		}
	}

	/**
	 * Grazina bloko specifiniu parametru skaiciu
	 */
	public int getNumberOfSpecificParameters() {
		return 4;
	}
	
	//////////////////////////////////////////
	// sarysis su bloko parametru nustatymo dialogo langu

	private boolean[][] oldPulses = null;  // ankstesni impulsai, atkuriami atsaukus pakeitimus

	/**
	 * Tikrina, ar blokas turi parametru nustatymo langa
	 */
	public boolean hasProperties() {return true;}
	
	/**
	 * Sukuria bloko parametru nustatymo langa
	 */
	public Component getPropertyWindow() {
		return new PulseGeneratorProperties(
			delay, outputSize, periodInCycles, pulses
		);
	}
	
	/**
	 * Pritaiko parametru nustatymo lange atliktus pakeitimus
	 */
	public void respondToChanges(Component cmp) {
		CentralPanel.ACTIVE_GRID.eraseComponent(this);
		PulseGeneratorProperties pgp = (PulseGeneratorProperties)cmp;
		delay = pgp.getDelay();  // naujo delay'o nustatymas
		// The current array is kept for restoreOriginalProperties. setParameters then builds a new
		// array, so the saved one is not overwritten.
		oldPulses = pulses;  // senuju impulsu issaugojimas
		setParameters(  // nauju parametru nustatymas
			pgp.getOutputSize(),pgp.getPeriod()
		);
		for (int i=0; i<outputSize; i++)
			pulses[i] = pgp.getPulse(i);
		CentralPanel.ACTIVE_GRID.paintComponent(this);
	}
	
	/**
	 * Atkuria ankstesnius impulsus, jei jie buvo pakeisti
	 */
	public void restoreOriginalProperties() {
		if (oldPulses != null) {
			// The grid size and counts are rebuilt from the saved array's shape, and its contents
			// are then reused. oldPulses[0] requires at least one output.
			setParameters(oldPulses.length,oldPulses[0].length);
			pulses = oldPulses;
			oldPulses = null;
		}
	}
}
