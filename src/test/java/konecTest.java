import static org.junit.Assert.*;

import org.junit.Test;
import org.microemu.MIDletBridge;

/**
 * Konec v menu ukonci MIDlet; bezi ve vlastnim JVM, protoze po nem uz hra neni
 */
public class konecTest {
	@Test
	public void konecUkonciMidlet() {
		mobmatTest.spust();
		mobmatTest.vyber(2);
		mobmatTest.cekej(() -> MIDletBridge.getMIDletContext(mobmatTest.midlet) == null);
		assertNotSame(mobmatTest.midlet, MIDletBridge.getCurrentMIDlet());
	}
}
