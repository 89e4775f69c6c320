/*
 * A non-interactive gauge that a thread, started by the constructor, advances by one step every
 * 250 ms up to its maximum.
 */
import javax.microedition.lcdui.Gauge;

public class casovac extends Gauge implements Runnable {	
	private boolean done = false;
	int pokrok;
	int stav;
	public casovac(int stav){
		super("Stav", false, stav, 0);
		pokrok = 0;
		this.stav = stav;
		(new Thread(this)).start();
	}
public void run(){
	// Stops after setting stav itself: with stav 15 it sets 16 values, 0 to 15, over about four
	// seconds.
	while(this.pokrok < stav + 1){		
		this.setValue(this.pokrok++);
		try {
			Thread.currentThread().sleep(250);
		} catch (InterruptedException e){}
	}

}
}
