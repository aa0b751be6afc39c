package fr.alvitec.platform;

import java.awt.event.KeyEvent;

/**
 * Action to do when a key of the keyboard is pressed or released.
 *
 */
public interface KeyHandler {
	/**
	 * Specifies keys of the keyboard currently supported.
	 *
	 */
	public enum Key {
		/** LEFT key */
		LEFT(KeyEvent.VK_LEFT),
		/** RIGHT key */
		RIGHT(KeyEvent.VK_RIGHT),
		/** DOWN key */
		DOWN(KeyEvent.VK_DOWN),
		/** CONTROL key */
		CONTROL(KeyEvent.VK_CONTROL),
		/** SHIFT key */
		SHIFT(KeyEvent.VK_SHIFT);

		private final int keyCode;

		private Key(int keyCode) {
			this.keyCode = keyCode;
		}

		/**
		 * Indexed by key code and sized to the largest code + 1. Slots with no matching Key stay
		 * null.
		 */
		private final static Key[] keyMap;

		static {
			int mapLength = 0;
			for (Key key : Key.values()) {
				mapLength = Math.max(mapLength, key.keyCode + 1);
			}
			Key[] map = new Key[mapLength];
			for (Key key : Key.values()) {
				map[key.keyCode] = key;
			}
			keyMap = map;
		}

		static Key mapKeycodeToKey(int keyCode) {
			// Codes out of range give null, as do in-range codes with no Key.
			if (keyCode < 0 || keyCode >= keyMap.length) {
				return null;
			}
			return keyMap[keyCode];
		}
	}

	/**
	 * Action to do when a key is pressed.
	 *
	 * @param key
	 *            the key
	 * @param now
	 *            the time in nanoseconds at which the key is pressed
	 */
	void keyPressed(Key key, long now);

	/**
	 * Action to do when a key is released.
	 *
	 * @param key
	 *            the key
	 * @param now
	 *            the time in nanoseconds at which the key is released
	 */
	void keyReleased(Key key, long now);
}
