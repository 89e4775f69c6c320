/*
 * Runs the mobmat MIDlet inside a headless MicroEmulator and plays it through helpers that read
 * the current screen and fire its commands. spust boots the emulator with in-memory record storage
 * and the system class loader. It then polls until the MIDlet and its first screen appear, and
 * caches that screen and its command labels. prikaz runs commandAction on the display's serial
 * thread and waits on a latch, so each step sees the game's reaction before asserting. All helpers
 * share the static midlet, so game state carries over between tests, and tests that change
 * operations switch all four back on in finally.
 */
import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.ui.CommandUI;

/**
 * Hra tak, jak ji spusti MicroEmulator bez displeje; prikazy jdou jeho vlaknem
 */
public class mobmatTest {
	/**
	 * Static so konecTest can reuse spust and the helpers on the same instance.
	 */
	static mobmat midlet;
	static Form uvod;
	/**
	 * Captured once at startup, because later tests replace the intro screen before start may run.
	 */
	static String uvodPrikazy;

	@BeforeClass
	public static void spust() {
		// In-memory record storage means nothing persists between runs; the last argument is the
		// MIDlet class to launch.
		Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "mobmat"});
		cekej(() -> MIDletBridge.getCurrentMIDlet() instanceof mobmat);
		midlet = (mobmat) MIDletBridge.getCurrentMIDlet();
		cekej(() -> obrazovka() != null);
		uvod = (Form) obrazovka();
		uvodPrikazy = prikazy();
	}

	/**
	 * Polls every 20 ms and fails after 500 false checks, about 10 seconds; an interrupt only cuts
	 * one sleep short and polling continues.
	 */
	static void cekej(BooleanSupplier podminka) {
		for (int i = 0; !podminka.getAsBoolean(); i++) {
			assertTrue("nedockal jsem se", i < 500);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {}
		}
	}

	static Displayable obrazovka() {
		return Display.getDisplay(midlet).getCurrent();
	}

	static Vector prikazyObrazovky() {
		// Reads commands from the emulator's UI for the current screen, which lists what the user
		// would actually see.
		return MIDletBridge.getMIDletAccess(midlet).getDisplayAccess().getCurrentUI().getCommandsUI();
	}

	static String prikazy() {
		String s = "";
		for (Object c : prikazyObrazovky())
			s += ((CommandUI) c).getCommand().getLabel() + ";";
		return s;
	}

	static void prikaz(Command c) {
		// The screen is taken before queuing, so the command goes to the screen that was current
		// when prikaz was called.
		Displayable d = obrazovka();
		CountDownLatch hotovo = new CountDownLatch(1);
		Display.getDisplay(midlet).callSerially(() -> {
			MIDletBridge.getMIDletAccess(midlet).getDisplayAccess().commandAction(c, d);
			hotovo.countDown();
		});
		// Blocks until the serial callback has finished, so the game's handler has run before the
		// caller continues.
		cekej(() -> hotovo.getCount() == 0);
	}

	/**
	 * Every command whose label matches exactly is fired; if none matches, nothing happens and no
	 * error is raised.
	 */
	static void prikaz(String nazev) {
		for (Object c : prikazyObrazovky())
			if (((CommandUI) c).getCommand().getLabel().equals(nazev))
				prikaz(((CommandUI) c).getCommand());
	}

	static void vyber(int polozka) {
		if (obrazovka() != midlet.menu)
			prikaz("Menu");
		cekej(() -> obrazovka() == midlet.menu);
		// Selects the item and then sends SELECT_COMMAND, the same pair of steps an implicit List
		// produces on a key press.
		midlet.menu.setSelectedIndex(polozka, true);
		prikaz(List.SELECT_COMMAND);
	}

	static void novaHra() {
		vyber(0);
		cekej(() -> obrazovka() == midlet.vypis);
	}

	static void operace(boolean... zapnuto) {
		vyber(1);
		cekej(() -> obrazovka() == midlet.nastaveni);
		// Sets the flags directly with no command; the test below shows they take effect at the
		// next new game.
		midlet.nanastaveni.setSelectedFlags(zapnuto);
	}

	static String priklad() {
		return midlet.vypis.get(0).getLabel();
	}

	static char znaminko(String priklad) {
		// Strips digits and '=' so only the operator remains, e.g. "12-5=" gives '-'.
		return priklad.replaceAll("[0-9=]", "").charAt(0);
	}

	static String skore() {
		return ((StringItem) midlet.vypis.get(1)).getText();
	}

	static int vysledek(String priklad) {
		// '-' comes last in the class, so it is literal; "12:4=" splits into "12" and "4".
		String[] c = priklad.split("[+x:=-]");
		int a = Integer.parseInt(c[0]), b = Integer.parseInt(c[1]);
		switch (znaminko(priklad)) {
			case '+': return a + b;
			case '-': return a - b;
			case 'x': return a * b;
		}
		// Only ':' reaches here; the example must divide exactly, so "12:4=" gives 3.
		assertEquals(priklad, 0, a % b);
		return a / b;
	}

	static void odpovez(String cislo) {
		((TextField) midlet.vypis.get(0)).setString(cislo);
		prikaz("Potvrdit");
	}

	static void odpovezSpravne() {
		Gauge g = midlet.ukazovac;
		int body = midlet.body, pred = g.getValue();
		odpovez("" + vysledek(priklad()));
		int pridano = midlet.body - body;
		// The timer keeps rising during the answer, so the points lie between 15 minus the value
		// before and 15 minus the value after; with gauge 4 then 5, points are 10 or 11.
		assertTrue(pridano <= 15 - pred && pridano >= 15 - g.getValue());
		assertEquals("Skore : " + midlet.body, skore());
	}

	static String konec() {
		cekej(() -> obrazovka() == midlet.konec);
		assertEquals("Konec hry", midlet.konec.getTitle());
		assertEquals("Menu;", prikazy());
		return ((StringItem) midlet.konec.get(0)).getText();
	}

	@Test
	public void start() {
		assertEquals("Pocitani 1.00", uvod.getTitle());
		assertEquals("Ahoj v alipkaci Pocitani 1.00.\n", ((StringItem) uvod.get(0)).getText());
		assertNotNull(((ImageItem) uvod.get(2)).getImage());
		assertEquals("Menu;", uvodPrikazy);
	}

	@Test
	public void menu() {
		novaHra();
		prikaz("Menu");
		cekej(() -> obrazovka() == midlet.menu);
		List m = midlet.menu;
		assertEquals("Menu", m.getTitle());
		assertEquals(3, m.size());
		assertEquals("Nov\u00e1 hra Nastaven\u00ed Konec", m.getString(0) + " " + m.getString(1) + " " + m.getString(2));
	}

	@Test
	public void novaHraUkazePrikladSkoreACasovac() {
		novaHra();
		assertTrue(priklad(), priklad().matches("\\d+[+x:-]\\d+="));
		assertEquals("Skore : 0", skore());
		Gauge g = (Gauge) midlet.vypis.get(2);
		assertTrue(g instanceof casovac);
		assertEquals(15, g.getMaxValue());
		assertTrue(g.getValue() < 15);
		// The timer fills to 15 by itself; the ending tests rely on this.
		cekej(() -> g.getValue() == 15);
	}

	@Test
	public void spravnaOdpovedPridaBodyADalsiPriklad() {
		novaHra();
		Object pole = midlet.vypis.get(0);
		odpovezSpravne();
		assertNotSame(pole, midlet.vypis.get(0));
		// After one correct answer cis is 21 and nas and del are 11; two answers give cis 22, and
		// a new game resets to 20, 10, 10.
		assertEquals(21, midlet.cis);
		assertEquals(11, midlet.nas);
		assertEquals(11, midlet.del);
	}

	@Test
	public void spatnaOdpovedKonciHru() {
		novaHra();
		odpovez("" + (vysledek(priklad()) + 1));
		assertEquals("Spatne spocitany priklad!!\nVase skore je : 0", konec());
	}

	@Test
	public void odpovedPoVyprseniCasuKonciHru() {
		novaHra();
		cekej(() -> midlet.ukazovac.getValue() == 15);
		odpovez("" + vysledek(priklad()));
		assertEquals("Vyprsel cas!!\nVase skore je : 0", konec());
	}

	@Test
	public void nastaveniVybiraOperace() {
		vyber(1);
		cekej(() -> obrazovka() == midlet.nastaveni);
		ChoiceGroup volby = (ChoiceGroup) midlet.nastaveni.get(0);
		assertSame(midlet.nanastaveni, volby);
		assertEquals("D\u011blen\u00ed", volby.getString(3));
		// getSelectedFlags returns the count of selected items, so all four operations start on.
		assertEquals(4, volby.getSelectedFlags(new boolean[4]));
		try {
			volby.setSelectedFlags(new boolean[] {false, true, false, true});
			Set<Character> znaminka = new HashSet<>();
			// Thirty games make it very likely both enabled operators appear.
			for (int i = 0; i < 30; i++) {
				novaHra();
				znaminka.add(znaminko(priklad()));
			}
			assertEquals(new HashSet<>(Arrays.asList('-', ':')), znaminka);
			// Clearing every flag and starting a game must leave all four selected again.
			volby.setSelectedFlags(new boolean[4]);
			novaHra();
			assertEquals(4, volby.getSelectedFlags(new boolean[4]));
		} finally {
			operace(true, true, true, true);
		}
	}

	@Test
	public void kazdaOperaceDavaSpravnyPriklad() {
		try {
			for (int op = 0; op < 4; op++) {
				boolean[] zapnuto = new boolean[4];
				zapnuto[op] = true;
				operace(zapnuto);
				for (int i = 0; i < 30; i++) {
					novaHra();
					String p = priklad();
					assertEquals(p, "+-x:".charAt(op), znaminko(p));
					assertEquals(p, vysledek(p), midlet.vyscis);
					// Results are never negative, and division results must be above zero.
					assertTrue(p, midlet.vyscis >= 0 && (op < 3 || midlet.vyscis > 0));
				}
			}
		} finally {
			operace(true, true, true, true);
		}
	}

	@Test
	public void prazdnePoleJeNula() {
		// Repeats until the correct answer is 0, so an empty field must count as 0 and score
		// points.
		do
			novaHra();
		while (vysledek(priklad()) != 0);
		odpovez("");
		assertTrue(midlet.body > 0);
	}

	@Test
	public void skoreSeScitaANovaHraZacinaOdNuly() {
		novaHra();
		odpovezSpravne();
		odpovezSpravne();
		assertEquals(22, midlet.cis);
		novaHra();
		assertEquals("Skore : 0", skore());
		assertEquals(20, midlet.cis);
		assertEquals(10, midlet.nas);
		assertEquals(10, midlet.del);
	}
}
