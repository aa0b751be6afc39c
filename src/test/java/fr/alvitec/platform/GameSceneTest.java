/*
 * Checks GameScene against a colour model built here. fillWholeScene must draw the parallax layer,
 * then the patterns, then the key-handled sprites, each layer at its own offset. showFrame must
 * open a fixed 320x240 window that passes only supported keys to the handler and keeps one back
 * buffer across paints. Scrolling must add up, stop at zero and be refused off the Event Dispatch
 * Thread. Frames found through showFrame are closed after each test by disposeFrame.
 */
package fr.alvitec.platform;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JFrame;

import org.junit.After;
import org.junit.Test;

/**
 * Tests of {@link GameScene}: drawing, keyboard and scrolling.
 */
public class GameSceneTest {
	/**
	 * A model of the test's own: each sprite is a colour, drawn as a 10x10
	 * square of that colour at its location. It records the zones asked for.
	 */
	static class ColorModel implements GameModel<Color> {
		/**
		 * One location per colour, shared by every layer, so a colour added to two layers is drawn
		 * at one place; getLocation gives null for a colour never added.
		 */
		final Map<Color, Point> locations = new HashMap<Color, Point>();
		final List<Color> parallax = new ArrayList<Color>();
		final List<Color> patterns = new ArrayList<Color>();
		final List<Color> keyHandled = new ArrayList<Color>();
		/**
		 * Last zone asked for, as x, y, width, height; null until the scene has made that call.
		 */
		int[] parallaxZone;
		int[] patternZone;

		void add(List<Color> layer, Color color, int x, int y) {
			layer.add(color);
			locations.put(color, new Point(x, y));
		}

		@Override
		public void applyParallaxInZone(Function<? super Color> function,
				int x, int y, int width, int height) {
			parallaxZone = new int[] { x, y, width, height };
			for (Color color : parallax) {
				function.fun(color);
			}
		}

		@Override
		public void applyPatternsInZone(Function<? super Color> function,
				int x, int y, int width, int height) {
			patternZone = new int[] { x, y, width, height };
			for (Color color : patterns) {
				function.fun(color);
			}
		}

		@Override
		public void applyKeyHandledSprites(Function<? super Color> function,
				long now) {
			for (Color color : keyHandled) {
				function.fun(color);
			}
		}

		@Override
		public Point getLocation(Color s) {
			return locations.get(s);
		}

		@Override
		public Image getImage(Color s) {
			BufferedImage image = new BufferedImage(10, 10,
					BufferedImage.TYPE_INT_RGB);
			Graphics graphics = image.getGraphics();
			graphics.setColor(s);
			graphics.fillRect(0, 0, 10, 10);
			return image;
		}
	}

	private JFrame frame;

	@After
	public void disposeFrame() throws Exception {
		// Null when the test showed no frame; the window is disposed on the dispatch thread so the
		// next test starts without it.
		if (frame != null) {
			EventQueue.invokeAndWait(new Runnable() {
				@Override
				public void run() {
					frame.dispose();
				}
			});
		}
	}

	/** Shows the scene's frame and returns it once it is on screen. */
	private JFrame showFrame(GameScene<?> scene, final String title,
			KeyHandler keyHandler) throws Exception {
		scene.showFrame(title, keyHandler);
		// The search runs on the dispatch thread, queued after any work scene.showFrame posted
		// there; the last displayable frame with this title is kept for disposeFrame.
		EventQueue.invokeAndWait(new Runnable() {
			@Override
			public void run() {
				for (Frame shown : Frame.getFrames()) {
					if (shown.isDisplayable() && title.equals(shown.getTitle())) {
						frame = (JFrame) shown;
					}
				}
			}
		});
		assertNotNull(frame);
		return frame;
	}

	private static void scroll(final GameScene<?> scene, final int deltaX,
			final int deltaY) throws Exception {
		EventQueue.invokeAndWait(new Runnable() {
			@Override
			public void run() {
				scene.incrementHorizontalScroll(deltaX);
				scene.incrementVerticalScroll(deltaY);
			}
		});
	}

	@Test
	public void fillWholeSceneDrawsLayersInOrderWithTheirOffsets()
			throws Exception {
		ColorModel model = new ColorModel();
		model.add(model.parallax, Color.RED, 175, 90);
		model.add(model.patterns, Color.GREEN, 200, 100);
		model.add(model.keyHandled, Color.BLUE, 205, 100);
		GameScene<Color> scene = new GameScene<Color>(model);
		scroll(scene, 40, 20);

		BufferedImage buffer = new BufferedImage(200, 150,
				BufferedImage.TYPE_INT_RGB);
		scene.fillWholeScene(buffer);

		// Parallax moved by (20, 10), the others by (40, 20); each layer over the one before.
		int[] row = new int[5];
		int[] expected = { Color.BLACK.getRGB(), Color.RED.getRGB(),
				Color.GREEN.getRGB(), Color.BLUE.getRGB(), Color.BLUE.getRGB() };
		for (int i = 0; i < row.length; i++) {
			// Samples at y=85 cross every square. Red spans x 155-164 (175-20), green spans
			// 160-169 (200-40) and blue spans 165-174 (205-40). So x=152 is background, 157 is red
			// only, 162 is green over red, 167 is blue over green, and 172 is blue alone.
			row[i] = buffer.getRGB(152 + 5 * i, 85);
		}
		assertArrayEquals(expected, row);
		// All squares start at y=80 (90-10, 100-20), so y=78 lies above them and stays black.
		assertEquals(Color.BLACK.getRGB(), buffer.getRGB(160, 78));
		// Each layer is asked for a zone the size of the buffer, placed at that layer's own
		// offset.
		assertArrayEquals(new int[] { 20, 10, 200, 150 }, model.parallaxZone);
		assertArrayEquals(new int[] { 40, 20, 200, 150 }, model.patternZone);
	}

	@Test
	public void showFrameHandsSupportedKeysToTheHandler() throws Exception {
		final List<String> calls = new ArrayList<String>();
		final long start = System.nanoTime();
		KeyHandler handler = new KeyHandler() {
			@Override
			public void keyPressed(Key key, long now) {
				calls.add("pressed " + key + " " + (now >= start));
			}

			@Override
			public void keyReleased(Key key, long now) {
				calls.add("released " + key + " " + (now >= start));
			}
		};
		JFrame shown = showFrame(new GameScene<Color>(new ColorModel()),
				"keys", handler);
		final JComponent canvas = (JComponent) shown.getContentPane();
		assertEquals(new Dimension(320, 240), canvas.getSize());
		assertFalse(shown.isResizable());

		EventQueue.invokeAndWait(new Runnable() {
			@Override
			public void run() {
				int[][] events = { { KeyEvent.KEY_PRESSED, KeyEvent.VK_LEFT },
						{ KeyEvent.KEY_RELEASED, KeyEvent.VK_LEFT },
						{ KeyEvent.KEY_PRESSED, KeyEvent.VK_A },
						{ KeyEvent.KEY_RELEASED, KeyEvent.VK_A } };
				// dispatchEvent delivers each event synchronously, so all handler calls are done
				// when invokeAndWait returns; VK_A is not a supported key, so its two events never
				// reach the handler.
				for (int[] event : events) {
					canvas.dispatchEvent(new KeyEvent(canvas, event[0],
							System.currentTimeMillis(), 0, event[1],
							KeyEvent.CHAR_UNDEFINED));
				}
			}
		});
		assertEquals(Arrays.asList("pressed LEFT true", "released LEFT true"),
				calls);
	}

	@Test
	public void showFrameWithoutHandlerReusesItsBackBuffer() throws Exception {
		ColorModel model = new ColorModel();
		model.add(model.patterns, Color.GREEN, 0, 0);
		final JComponent canvas = (JComponent) showFrame(
				new GameScene<Color>(model), "no keys", null).getContentPane();
		// A null handler leaves the canvas with no key listener at all.
		assertEquals(0, canvas.getKeyListeners().length);

		// The private backBuffer field is read by reflection to compare the image before and after
		// a second paint.
		Field backBuffer = canvas.getClass().getDeclaredField(
				"backBuffer");
		backBuffer.setAccessible(true);
		final BufferedImage shot = new BufferedImage(320, 240,
				BufferedImage.TYPE_INT_RGB);
		Runnable paint = new Runnable() {
			@Override
			public void run() {
				canvas.paint(shot.createGraphics());
			}
		};
		EventQueue.invokeAndWait(paint);
		Object first = backBuffer.get(canvas);
		EventQueue.invokeAndWait(paint);
		// Green sits at (0, 0) with no scroll, so pixel (5, 5) of the shot lies inside its 10x10
		// square.
		assertEquals(Color.GREEN.getRGB(), shot.getRGB(5, 5));
		assertNotNull(first);
		// The same object after two paints shows the canvas keeps its back buffer instead of
		// making one per paint.
		assertSame(first, backBuffer.get(canvas));
	}

	@Test
	public void scrollAddsUpAndStopsAtZeroOnTheDispatchThreadOnly()
			throws Exception {
		GameScene<Color> scene = new GameScene<Color>(new ColorModel());
		scroll(scene, 5, 7);
		scroll(scene, -3, -2);
		assertEquals(2, scene.getOffsetX());
		assertEquals(5, scene.getOffsetY());
		// Offsets are 2 and 5 here (5-3, 7-2); subtracting 5 and 8 would give -3 each, but both
		// stop at 0.
		scroll(scene, -5, -8);
		assertEquals(0, scene.getOffsetX());
		assertEquals(0, scene.getOffsetY());

		// The test thread is not the dispatch thread, so each call must throw
		// IllegalStateException and leave the offsets at 0.
		try {
			scene.incrementHorizontalScroll(1);
			fail("horizontal scroll off the Event Dispatch Thread");
		} catch (IllegalStateException expected) {
		}
		try {
			scene.incrementVerticalScroll(1);
			fail("vertical scroll off the Event Dispatch Thread");
		} catch (IllegalStateException expected) {
		}
		assertEquals(0, scene.getOffsetX());
		assertEquals(0, scene.getOffsetY());
	}
}
