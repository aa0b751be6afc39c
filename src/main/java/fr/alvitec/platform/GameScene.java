package fr.alvitec.platform;

import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.Timer;
import javax.swing.WindowConstants;

/**
 *
 *
 * A scene (or stage), composed of a background scrolled in parallax and fixed
 * platforms. Each image is encapsulated into a sprite.
 *
 * The scene updates automatically its parallax background delta horizontal
 * and/or vertical positions informed by user calls to
 * {@link #incrementHorizontalScroll(int)} and
 * {@link #incrementVerticalScroll(int)} automatically.
 *
 * The scene knows nothing a sprite. It renders it according to the scene model
 * similar to {@link GameModel}.
 *
 */
public class GameScene<S> {
	final GameModel<S> model;

	int offsetX;
	int offsetY;

	private static final int WIDTH = 320;
	private static final int HEIGHT = 240;

	/**
	 * Build a scene by specifying its model.
	 *
	 * @param model
	 *            model to be used
	 */
	public GameScene(GameModel<S> model) {
		this.model = model;
	}

	/**
	 * Moves the parallax background.
	 *
	 * @param delta
	 *            delta to be used for parallax background horizontal
	 *            positioning.
	 */
	public void incrementHorizontalScroll(int delta) {
		// Offsets are read without locking while painting on the Event Dispatch Thread, so writes
		// are confined to that same thread.
		if (!EventQueue.isDispatchThread()) {
			throw new IllegalStateException(
					"incrementHorizontalScroll can only be called by"
							+ " Event Dispatch Thread");
		}

		offsetX += delta;
		// Scrolling back past the origin stops at 0. For example, offsetX 3 with delta -5 gives 0,
		// so neither offset is ever negative after an increment.
		if (offsetX < 0) {
			offsetX = 0;
		}
	}

	/**
	 * Moves the parallax background.
	 *
	 * @param delta
	 *            delta to be used for parallax background vertical positioning.
	 */
	public void incrementVerticalScroll(int delta) {
		if (!EventQueue.isDispatchThread()) {
			throw new IllegalStateException(
					"incrementVerticalScroll can only be called by"
							+ " Event Dispatch Thread");
		}

		offsetY += delta;
		if (offsetY < 0) {
			offsetY = 0;
		}
	}

	/**
	 * Fills the specified {@code backBuffer} with all parallax background and
	 * all front sprites in {@code (0, 0, WIDTH, HEIGHT)} scene zone.
	 *
	 * @param backBuffer
	 *            image to be filled.
	 */
	void fillWholeScene(final BufferedImage backBuffer) {
		// One timestamp is taken per frame, so all key-handled sprites are drawn for the same
		// instant.
		final long now = System.nanoTime();

		final Graphics2D graphics = backBuffer.createGraphics();
		try {
			// The background scrolls at half speed. With offsetX 100, parallax sprites shift by 50
			// pixels and front sprites by 100.
			Function<S> parallaxFunction = new Function<S>() {
				@Override
				public void fun(S s) {
					Point location = model.getLocation(s);
					graphics.drawImage(model.getImage(s), location.x - offsetX
							/ 2, location.y - offsetY / 2, null);
				}
			};
			Function<S> frontFunction = new Function<S>() {
				@Override
				public void fun(S s) {
					Point location = model.getLocation(s);
					graphics.drawImage(model.getImage(s), location.x - offsetX,
							location.y - offsetY, null);
				}
			};

			// Each layer is queried in its own coordinates, sized to the buffer rather than to
			// WIDTH and HEIGHT. Parallax is drawn first, so front sprites paint over it.
			model.applyParallaxInZone(parallaxFunction, offsetX / 2,
					offsetY / 2, backBuffer.getWidth(), backBuffer.getHeight());
			model.applyPatternsInZone(frontFunction, offsetX, offsetY,
					backBuffer.getWidth(), backBuffer.getHeight());
			// Key-handled sprites are drawn last, so they are on top. They use the front offset
			// and get no zone filter.
			model.applyKeyHandledSprites(frontFunction, now);

		} finally {
			// Released even if the model throws during drawing.
			graphics.dispose();
		}
	}

	/**
	 * Shows a frame for this scene.
	 *
	 * @param title
	 *            title of the frame
	 * @param keyHandler
	 *            action done on control keys (if any)
	 */
	public void showFrame(final String title, final KeyHandler keyHandler) {
		
		final Dimension preferred = new Dimension(WIDTH, HEIGHT);
		EventQueue.invokeLater(new Runnable() {

			@Override
			public void run() {
				final JComponent canvas = new JComponent() {
					private static final long serialVersionUID = 3L;
					private BufferedImage backBuffer;

					@Override
					public Dimension getPreferredSize() {
						// Returns a copy, so callers cannot change the shared preferred size.
						return new Dimension(preferred);
					}

					@Override
					protected void paintComponent(Graphics g) {
						BufferedImage backBuffer = this.backBuffer;
						BufferedImage oldBackBuffer = null;

						int width = getWidth();
						int height = getHeight();
						if (backBuffer == null
								|| backBuffer.getWidth() != width
								|| backBuffer.getHeight() != height) {
							// recreates a back buffer
							oldBackBuffer = backBuffer;
							backBuffer = getGraphicsConfiguration()
									.createCompatibleImage(width, height);
							this.backBuffer = backBuffer;
						}

						fillWholeScene(backBuffer);
						g.drawImage(backBuffer, 0, 0, null);

						// The replaced buffer is flushed only after the new frame has been drawn
						// from its replacement.
						if (oldBackBuffer != null) {
							oldBackBuffer.flush();
						}
					}
				};
				// Painting goes through the back buffer, so Swing double buffering is off. System
				// repaints are ignored because the timer drives every frame.
				canvas.setOpaque(true);
				canvas.setDoubleBuffered(false);
				canvas.setIgnoreRepaint(true);

				// Focus is needed to receive key events, and it is requested only when a handler
				// is given.
				if (keyHandler != null) {
					canvas.setFocusable(true);
					canvas.requestFocusInWindow();

					canvas.addKeyListener(new KeyAdapter() {
						public void keyPressed(KeyEvent e) {
							KeyHandler.Key key = KeyHandler.Key
									.mapKeycodeToKey(e.getKeyCode());
							// Key codes outside KeyHandler.Key are ignored.
							if (key == null) {
								return;
							}
							keyHandler.keyPressed(key, System.nanoTime());
						}

						public void keyReleased(KeyEvent e) {
							KeyHandler.Key key = KeyHandler.Key
									.mapKeycodeToKey(e.getKeyCode());
							if (key == null) {
								return;
							}
							keyHandler.keyReleased(key, System.nanoTime());
						}
					});
				}

				JFrame frame = new JFrame(title);
				frame.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
				frame.setIgnoreRepaint(true);
				frame.setContentPane(canvas);
				frame.pack();
				frame.setAlwaysOnTop(true);
				// A fixed size keeps the canvas at its preferred WIDTH x HEIGHT.
				frame.setResizable(false);
				frame.setVisible(true);
				
				// A tick every 50 ms gives about 20 frames per second. Ticks fire on the Event
				// Dispatch Thread, and coalescing drops queued ticks when painting lags.
				Timer timer = new Timer(50, new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						canvas.paintImmediately(0, 0, canvas.getWidth(), canvas.getHeight());
					}
				});
				timer.setRepeats(true);
				timer.setCoalesce(true);
				timer.start();
			}
			
		});
	}
	
	/**
	 * Horizontal start coordinate of visible zone lower bound.
	 * @return start x-coordinate
	 */
	public int getOffsetX() {
		return offsetX;
	}

	/**
	 * Vertical start coordinate of visible zone lower bound.
	 *
	 * @return start y-coordinate
	 */
	public int getOffsetY() {
		return offsetY;
	}

	/**
	 * Returns the width of the scene window.
	 *
	 * @return width of the scene window.
	 */
	public int getWidth() {
		return WIDTH;
	}

	/**
	 * Returns the height of the scene.
	 *
	 * @return height of the scene.
	 */
	public int getHeight() {
		return HEIGHT;
	}
}
