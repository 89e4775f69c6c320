import java.util.Random;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class mobmat extends MIDlet implements CommandListener{
	Command 
		exit,
		nevim,
		zmenu,
		dalsis;
	List 
		menu;
	Form
		formular,
		vypis,
		nastaveni,
		konec;
	Random
		random;
	TextField
		nacislo;
	Image
		img;
	Gauge
		ukazovac;
	ChoiceGroup
		nanastaveni;
	String[]
		znaminka=new String [4];
	int cislo1, 
		cislo2, 
		body,
		znampoc,
		vyscis,
		del,
		nas,
		stav,
		cis;
	
	/**
	 * Metody pro zahjen a prbh hry
	 */
	protected void novahra(){
		
		body = 0;				// Vynulovn bodu po novm startu
		
		stav = 15;				// Urovn cas. rychlosti
		nas = 10;				// Urovn nsobilky
		del = 10;				// Urovn dlitelnosti
		cis = 20;				// Urovn poctu cisel
		
		this.dalsi();			// Vytvort formulr s prvnm pkladem
		Display.getDisplay(this).setCurrent(this.vypis);
		
	}

	protected void dalsi() {
		// The size is read before deleting, because it shrinks on every delete at index 0.
		int x = vypis.size();	// Smaz vysledky a form s kterm ted pracuje
		for (int i =0; i < x;i++)
			vypis.delete(0);
		vypis.addCommand(dalsis);
		vypis.addCommand(zmenu);
		vypis.setCommandListener(this);
		cislo1 = Math.abs(random.nextInt()) % cis;			// Naten 2 sluhajnch sel z intervalu nastaven
		cislo2 = Math.abs(random.nextInt()) % cis;					
		this.setznaminka();						
		// setznaminka selects all operations again when none is selected, so znampoc is never 0 here.
		int x1 = Math.abs(random.nextInt()) % znampoc;		// Naten hodnoty z pole se znamnky
		// Compares by reference, which matches only because setznaminka stores these same
		// literals.
		if (znaminka[x1] == "+"){							// odpadaj vechny ostatn co nenastaven
			nacislo = new TextField(cislo1+"+"+cislo2+"=","",4,TextField.NUMERIC);
			vyscis = cislo1 + cislo2;
		}
		if (znaminka[x1] == "-"){
			// The larger number goes first, so the result is never negative; equal numbers give 0.
			if(cislo1>cislo2){
				nacislo = new TextField(cislo1+"-"+cislo2+"=","",4,TextField.NUMERIC);
				vyscis = cislo1 - cislo2;
			} else {
				nacislo = new TextField(cislo2+"-"+cislo1+"=","",4,TextField.NUMERIC);
				vyscis = cislo2 - cislo1;
			}
		}
		if (znaminka[x1] == "*"){
			// The first factor is 0 to 9 and the second is 0 to nas-1, not the cis range.
			cislo1 = Math.abs(random.nextInt()) % 10;
			cislo2 = Math.abs(random.nextInt()) % nas;
			nacislo = new TextField(cislo1+"x"+cislo2+"=","",4,TextField.NUMERIC);
			vyscis = cislo1 * cislo2;
		}
		// The dividend is built as a product, so the division is exact: 6 and 4 give the prompt
		// 24:4= with answer 6.
		if (znaminka[x1] == ":"){
			cislo1 = Math.abs(random.nextInt()) % 10;
			cislo2 = Math.abs(random.nextInt()) % del;
			// Zeros are redrawn, so neither the divisor nor the answer is zero.
			while (cislo1 == 0)
				cislo1 = Math.abs(random.nextInt()) % 10;
			while (cislo2 == 0)
				cislo2 = Math.abs(random.nextInt()) % del;
			vyscis = cislo1;
			cislo1 = cislo1 * cislo2;
			nacislo = new TextField(cislo1+":"+cislo2+"=","",4,TextField.NUMERIC);
		}
		
		vypis.append(nacislo);	// Pidn formu technickch prvk
		vypis.append("Skore : "+ body);  
		ukazovac = new casovac(stav);
		vypis.append(ukazovac);
	}
	
	protected void konec(int duvod) {
		int x = konec.size();	// Smaz vysledky a form s kterm ted pracuje
		for (int i =0; i < x;i++)
			konec.delete(0);
		konec.addCommand(zmenu);
		Display.getDisplay(this).setCurrent(this.konec);
		konec.setCommandListener(this);
		// 1 means a wrong answer; any other value means time ran out.
		if (duvod == 1){
			konec.append("Spatne spocitany priklad!!\nVase skore je : "+ body);
		} else {
			konec.append("Vyprsel cas!!\nVase skore je : "+ body);
		}
	}
	
	/**
	 * Jedn zda obsahuj poel spravnou hodnotu
	 */
	protected void kdyz(String eso) {
		int esnicko = 0;		// Samotne minus bez cislic je jako prazdne pole: 0
		try {
			esnicko = Integer.parseInt(eso);
		} catch (NumberFormatException e){}
		
		if (vyscis == esnicko){
			
			// A full gauge means time ran out, so even a correct answer ends the game.
			if (ukazovac.getValue() >=  stav)	// Je-li hodnota maximlna konec hry
				this.konec(2);
			else {
				// Points are the ticks left; for example, stav 15 with the gauge at 6 gives 9.
				body = body + stav - ukazovac.getValue();
				// Each correct answer widens all number ranges by one.
				del = del +1;
				nas = nas+1;
				cis = cis+1;
				this.dalsi();
			}
		} else 
			this.konec(1);
	}
	
	protected void setznaminka(){
		if (nanastaveni.getSelectedFlags(new boolean[4]) == 0)	// Nic nevybrano: vsechny jako pri startu
			nanastaveni.setSelectedFlags(new boolean[] {true, true, true, true});
		// Only the first znampoc entries are filled, in the order +, -, *, :.
		for(int i = 0; 4 > i; i++)
			znaminka[i] = " ";
		znampoc = 0;
		for (int i = 0; 4 > i; i++)
			if(nanastaveni.isSelected(i)){
				switch(i){
					case 0: znaminka[znampoc]="+";break;
					case 1: znaminka[znampoc]="-";break;
					case 2: znaminka[znampoc]="*";break;
					case 3: znaminka[znampoc]=":"; break;
				}
				znampoc ++;
			}
					
	}
	
	
	/**
	 * Metoda, kter se spust pi zahajovn programu
	 */
	protected void startApp() throws MIDletStateChangeException {		
		if (formular != null)	// Po pozastaveni pokracuje rozehrana hra
			return;
		
		/**
		 * Inicializace promennch
		 */
		random = new Random();
		exit = new Command("Konec", Command.BACK, 1);
		zmenu = new Command("Menu", Command.BACK, 1);
		dalsis= new Command("Potvrdit", Command.OK, 1);
		
		/**
		 * Nastaven
		 */
		String[] nast=new String[4];
		nast[0]="S\u010d\u00edt\u00e1n\u00ed";nast[1]="Od\u010d\u00edt\u00e1n\u00ed";
		nast[2]="N\u00e1soben\u00ed";nast[3]="D\u011blen\u00ed";
		nanastaveni = new  ChoiceGroup("Nastaveni", Choice.MULTIPLE, nast, null);
		nastaveni = new Form("Nastaveni");
		nastaveni.append(nanastaveni);
		nastaveni.addCommand(zmenu);
		for (int i = 0; 4 > i; i++)
			nanastaveni.setSelectedIndex(i, true);
		
		
		
		vypis = new Form("Pocitani 1.00");
		
		/**
		 * Hlavn menu
		 */
		menu = new List("Menu",List.IMPLICIT);
		menu.append("Nov\u00e1 hra",null);
		menu.append("Nastaven\u00ed", null);
		menu.append("Konec", null);
		
		/**
		 * Formul pro konec 
		 */
		konec = new Form ("Konec hry");

		/**
		 *  Vytvoen poten formul a nahrn obrzku z JARu pro autora
		 */
		String soubor = "/jaksoft.png";
		try {
			img = Image.createImage(soubor);
			
		} catch (Exception e){
			e.printStackTrace();
		}
		
		formular = new Form ("Pocitani 1.00"); 
		formular.append ("Ahoj v alipkaci Pocitani 1.00.\n");
		formular.append ("Vytvoril :\n");
		formular.addCommand(zmenu);
		formular.append (img);
		formular.append ("\nwww.pocitani.example/java/");
		formular.setCommandListener(this);
		
		// These match the levels that novahra resets each game.
		del = 10;				// Nastaven urovn (poctu cisel)
		nas = 10;
		cis = 20;
		
		Display.getDisplay(this).setCurrent(this.formular);
	}

	protected void vyberprikaz(int indexpol){
		switch (indexpol){
			case 0:{
				this.novahra();
			}break;
			case 1:{
				Display.getDisplay(this).setCurrent(this.nastaveni);
				nastaveni.setCommandListener(this);
			}break;
			case 2:{
				// Exiting goes through the same path as the exit command.
				this.commandAction(this.exit,this.menu);
			}break;
		}
	}
	
	/**
	 * Metoda, kter se spust pi pozastaven programu
	 */
	protected void pauseApp() {
	}

	
	/**
	 * Metoda, kter se spust pi ukonovn programu
	 */
	protected void destroyApp(boolean unconditional) throws MIDletStateChangeException {
	}



	public void commandAction(Command c, Displayable d){
		if (c == dalsis){
			// An empty field is scored as the answer 0.
			if (nacislo.getString().length() > 0 )
				this.kdyz(nacislo.getString());
			else
				this.kdyz("0");
		}
		if (c == zmenu){
			Display.getDisplay(this).setCurrent(this.menu);
			menu.setCommandListener(this);
		}
		if (c == menu.SELECT_COMMAND)
			this.vyberprikaz(menu.getSelectedIndex());
		if (c.equals(exit)){
			try{
				destroyApp(true);
				notifyDestroyed();
			} catch (Exception e){}
		}

	}
}
