package fr.alvitec.platform;

import java.awt.Image;
import java.awt.Point;

/**
 * Model and collections of sprites. It gives access to the sprite (location and
 * image).
 *
 * @see GameScene
 */
public interface GameModel<S> {
	/**
	 * Applies {@code function} on each parallax background sprite contained in
	 * the zone {@code (x, y, width, height)}.
	 *
	 * @param function
	 *            observer of sprites
	 * @param x
	 *            start horizontal coordinates of specified zone
	 * @param y
	 *            start vertical coordinates of specified zone
	 * @param width
	 *            width of specified zone
	 * @param height
	 *            height of specified zone
	 */
	void applyParallaxInZone(Function<? super S> function, int x, int y,
			int width, int height);

	/**
	 * Applies {@code function} on each front sprite whose bounds intersect
	 * the zone {@code (x, y, width, height)} of the scene.
	 *
	 * @param function
	 *            observer of sprites
	 * @param x
	 *            start horizontal coordinates of specified zone
	 * @param y
	 *            start vertical coordinates of specified zone
	 * @param width
	 *            width of specified zone
	 * @param height
	 *            height of specified zone
	 */
	void applyPatternsInZone(Function<? super S> function, int x, int y,
			int width, int height);

	/**
	 * Applies {@code function} on each sprite whose state is controlled by the
	 * keyboard.
	 *
	 * @param function
	 *            observer of sprites
	 * @param now
	 *            the current time in nanoseconds.
	 */
	void applyKeyHandledSprites(Function<? super S> function, long now);

	/**
	 * Returns the location of a sprite.
	 *
	 * @param s
	 *            the sprite
	 * @return location of the sprite
	 */
	Point getLocation(S s);

	/**
	 * Returns the image of a sprite.
	 *
	 * @param s
	 *            the sprite
	 * @return image of the sprite
	 */
	Image getImage(S s);
}
