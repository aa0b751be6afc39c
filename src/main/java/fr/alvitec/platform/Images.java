package fr.alvitec.platform;

import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsEnvironment;
import java.awt.Transparency;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

/**
 * Utility class for images.
 *
 *
 */
public class Images {
	private Images() { }

	/**
	 * Loads an image from {@code image}.
	 *
	 * @param image
	 *            the image to load.
	 * @return the loaded image.
	 * @throws IOException
	 */
	@Deprecated
	public static BufferedImage loadImage(File image) throws IOException {
		return ImageIO.read(image);
	}

	/**
	 * Loads an image from its {@code path} using the class loader of a
	 * {@code clazz}.
	 *
	 * @param clazz
	 *            the class used to access the resource
	 * @param path
	 *            the path to the resource
	 * @return the loaded image.
	 * @throws IOException
	 * @throws IllegalArgumentException
	 *             if path begins with /
	 */
	public static BufferedImage loadImage(Class<?> clazz, String path) throws IOException {
		// A relative path is resolved against the package of clazz. A leading '/' would make it
		// absolute from the classpath root.
		if (path.startsWith("/")) {
			throw new IllegalArgumentException("path to file must not start with '/'");
		}
		InputStream inputStream = clazz.getResourceAsStream(path);
		try {
			// The stream is closed in finally, even if decoding fails.
			return ImageIO.read(inputStream);
		} finally {
			inputStream.close();
		}
	}

	/**
	 * Creates a new image compatible with the local screen, and initialize it
	 * with an area of size {@code width}x{@code height} from specified image.
	 * 
	 * @param image
	 *            image to be cropped and resized
	 * @param left
	 *            left bound of the sub image.
	 * @param top
	 *            top bound of the sub image.
	 * @param width
	 *            the local width
	 * @param height
	 *            the local height
	 *
	 * @return return the new image.
	 */
	public static BufferedImage createCompatibleSubImage(BufferedImage image,
			int left, int top, int width, int height) {
		GraphicsConfiguration config = GraphicsEnvironment
				.getLocalGraphicsEnvironment().getDefaultScreenDevice()
				.getDefaultConfiguration();

		// Translucent, so the alpha of the source is kept.
		BufferedImage subImage = config.createCompatibleImage(width, height,
				Transparency.TRANSLUCENT);
		Graphics2D graphics = subImage.createGraphics();
		try {
			// The source rectangle (left, top) to (left + width, top + height) is copied 1:1 to
			// (0, 0) to (width, height), with no scaling. For example, left 32 and width 16 copy
			// source columns 32 to 48.
			graphics.drawImage(image, 0, 0, width, height, left, top, left
					+ width, top + height, null);
		} finally {
			graphics.dispose();
		}
		return subImage;
	}

	/**
	 * Creates a new image compatible with the local screen, and drawn as the
	 * mirror image of {@code image}.
	 * 
	 * @param image
	 *            image to mirrored.
	 *
	 * @return return the new image.
	 */
	public static BufferedImage createCompatibleMirrorImage(
			BufferedImage image) {
		GraphicsConfiguration config = GraphicsEnvironment
				.getLocalGraphicsEnvironment().getDefaultScreenDevice()
				.getDefaultConfiguration();

		BufferedImage mirroredImage = config.createCompatibleImage(
				image.getWidth(), image.getHeight(), Transparency.TRANSLUCENT);
		// Maps (x, y) to (width - x, y). With width 20, column 0 lands at 20 and column 20 lands
		// at 0.
		AffineTransform mirrorTransform = AffineTransform
				.getTranslateInstance(image.getWidth(), 0);
		mirrorTransform.scale(-1, 1);

		Graphics2D graphics = mirroredImage.createGraphics();
		try {
			graphics.drawImage(image, mirrorTransform, null);
		} finally {
			graphics.dispose();
		}
		return mirroredImage;
	}
}
