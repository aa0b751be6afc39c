package fr.alvitec.platform.example;

import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import fr.alvitec.platform.Function;
import fr.alvitec.platform.GameModel;
import fr.alvitec.platform.GameScene;
import fr.alvitec.platform.Images;
import fr.alvitec.platform.KeyHandler;

/**
 * Example of a game using the library: it does the game's part, a model of its
 * own sprites and a key handler, and lets a {@link GameScene} show them.
 * RIGHT and LEFT scroll the scene.
 */
public class PlatformExample {
	/** Size of a tile of the sprite sheet. */
	private static final int TILE = 16;
	/** Horizontal scroll of a press of RIGHT or LEFT. */
	private static final int STEP = 8;
	/** Horizontal place of the hero in the window. */
	private static final int HERO_X = 80;

	/**
	 * Sprite of the example: an image at a location.
	 */
	static class Sprite {
		final Point location;
		Image image;

		Sprite(Image image, int x, int y) {
			this.image = image;
			this.location = new Point(x, y);
		}
	}

	/**
	 * Applies {@code function} on each sprite of {@code sprites} whose bounds
	 * intersect the zone {@code (x, y, width, height)}.
	 */
	static void applyInZone(List<Sprite> sprites,
			Function<? super Sprite> function, int x, int y, int width,
			int height) {
		Rectangle zone = new Rectangle(x, y, width, height);
		for (Sprite sprite : sprites) {
			if (zone.intersects(new Rectangle(sprite.location.x,
					sprite.location.y, sprite.image.getWidth(null),
					sprite.image.getHeight(null)))) {
				function.fun(sprite);
			}
		}
	}

	/**
	 * Shows the example's scene.
	 *
	 * @param args
	 *            unused
	 * @throws IOException
	 *             if the sprite sheet cannot be read
	 */
	public static void main(String[] args) throws IOException {
		BufferedImage sheet = Images.loadImage(PlatformExample.class,
				"sheet.png");
		final BufferedImage sky = Images.createCompatibleSubImage(sheet, 0,
				0, TILE, TILE);
		BufferedImage platform = Images.createCompatibleSubImage(sheet,
				TILE, 0, TILE, TILE);
		final BufferedImage heroRight = Images.createCompatibleSubImage(
				sheet, 2 * TILE, 0, TILE, TILE);
		final BufferedImage heroLeft = Images
				.createCompatibleMirrorImage(heroRight);
		BufferedImage hill = Images.createCompatibleSubImage(sheet, 0, TILE,
				3 * TILE, TILE);

		final List<Sprite> hills = new ArrayList<Sprite>();
		hills.add(new Sprite(hill, 120, 208));
		hills.add(new Sprite(hill, 360, 208));

		final List<Sprite> platforms = new ArrayList<Sprite>();
		for (int x = 0; x < 100 * TILE; x += TILE) {
			platforms.add(new Sprite(platform, x, 224));
		}
		for (int x = 0; x < 4 * TILE; x += TILE) {
			platforms.add(new Sprite(platform, 240 + x, 176));
			platforms.add(new Sprite(platform, 480 + x, 144));
		}

		final Sprite hero = new Sprite(heroRight, HERO_X, 208);

		GameModel<Sprite> model = new GameModel<Sprite>() {
			@Override
			public void applyParallaxInZone(Function<? super Sprite> function,
					int x, int y, int width, int height) {
				// The sky is tiled over the whole zone, so it hides the frame before.
				for (int tileX = x - x % TILE; tileX < x + width; tileX += TILE) {
					for (int tileY = y - y % TILE; tileY < y + height; tileY += TILE) {
						function.fun(new Sprite(sky, tileX, tileY));
					}
				}
				applyInZone(hills, function, x, y, width, height);
			}

			@Override
			public void applyPatternsInZone(Function<? super Sprite> function,
					int x, int y, int width, int height) {
				applyInZone(platforms, function, x, y, width, height);
			}

			@Override
			public void applyKeyHandledSprites(
					Function<? super Sprite> function, long now) {
				function.fun(hero);
			}

			@Override
			public Point getLocation(Sprite s) {
				return s.location;
			}

			@Override
			public Image getImage(Sprite s) {
				return s.image;
			}
		};

		final GameScene<Sprite> scene = new GameScene<Sprite>(model);
		scene.showFrame("Platform example", new KeyHandler() {
			@Override
			public void keyPressed(Key key, long now) {
				if (key == Key.RIGHT) {
					scene.incrementHorizontalScroll(STEP);
					hero.image = heroRight;
				} else if (key == Key.LEFT) {
					scene.incrementHorizontalScroll(-STEP);
					hero.image = heroLeft;
				}
				// The hero keeps its place in the window.
				hero.location.x = HERO_X + scene.getOffsetX();
			}

			@Override
			public void keyReleased(Key key, long now) {
			}
		});
	}
}
