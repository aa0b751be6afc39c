/*
 * Checks the keycode table of KeyHandler.Key: each supported key maps to its own constant and any
 * other code gives null.
 */
package fr.alvitec.platform;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.awt.event.KeyEvent;

import org.junit.Test;

/**
 * Tests of the key table of {@link KeyHandler.Key}.
 */
public class KeyHandlerTest {
	@Test
	public void mapKeycodeToKeyGivesEachKeyAndNullElsewhere() {
		assertSame(KeyHandler.Key.LEFT,
				KeyHandler.Key.mapKeycodeToKey(KeyEvent.VK_LEFT));
		assertSame(KeyHandler.Key.RIGHT,
				KeyHandler.Key.mapKeycodeToKey(KeyEvent.VK_RIGHT));
		assertSame(KeyHandler.Key.DOWN,
				KeyHandler.Key.mapKeycodeToKey(KeyEvent.VK_DOWN));
		assertSame(KeyHandler.Key.CONTROL,
				KeyHandler.Key.mapKeycodeToKey(KeyEvent.VK_CONTROL));
		assertSame(KeyHandler.Key.SHIFT,
				KeyHandler.Key.mapKeycodeToKey(KeyEvent.VK_SHIFT));

		// VK_UP lies among the supported arrow codes yet maps to null; -1 and the code just past
		// VK_DOWN fall outside the table.
		assertNull(KeyHandler.Key.mapKeycodeToKey(KeyEvent.VK_UP));
		assertNull(KeyHandler.Key.mapKeycodeToKey(-1));
		assertNull(KeyHandler.Key.mapKeycodeToKey(KeyEvent.VK_DOWN + 1));
	}
}
