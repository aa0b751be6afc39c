/*
 * Checks Images pixel by pixel, comparing images as arrays of packed ARGB values read row by row.
 * The expected images are one-row images built from colours. The cases are loading from a class
 * resource and from a file, cutting a sub-image and mirroring.
 */
package fr.alvitec.platform;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Tests of {@link Images}.
 */
public class ImagesTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** An image of one row, a pixel of each colour. */
	private static BufferedImage row(Color... colors) {
		BufferedImage image = new BufferedImage(colors.length, 1,
				BufferedImage.TYPE_INT_ARGB);
		for (int x = 0; x < colors.length; x++) {
			image.setRGB(x, 0, colors[x].getRGB());
		}
		return image;
	}

	private static int[] pixels(BufferedImage image) {
		return image.getRGB(0, 0, image.getWidth(), image.getHeight(), null,
				0, image.getWidth());
	}

	@Test
	public void loadImageReadsAResourceBesideTheClassAndRefusesAnAbsolutePath()
			throws Exception {
		// tile.png sits beside this class on the class path and must hold one red then one blue
		// pixel; a path starting with a slash must be refused with IllegalArgumentException.
		BufferedImage image = Images.loadImage(ImagesTest.class, "tile.png");
		assertArrayEquals(pixels(row(Color.RED, Color.BLUE)), pixels(image));

		try {
			Images.loadImage(ImagesTest.class, "/fr/alvitec/platform/tile.png");
			fail("absolute path accepted");
		} catch (IllegalArgumentException expected) {
		}
	}

	/**
	 * The File overload of loadImage is deprecated; the warning is silenced so the test can still
	 * check it.
	 */
	@SuppressWarnings("deprecation")
	@Test
	public void loadImageReadsAFile() throws Exception {
		File file = folder.newFile("written.png");
		ImageIO.write(row(Color.GREEN, Color.RED), "png", file);
		assertArrayEquals(pixels(row(Color.GREEN, Color.RED)),
				pixels(Images.loadImage(file)));
	}

	@Test
	public void createCompatibleSubImageCopiesTheAreaOneToOne() {
		BufferedImage source = new BufferedImage(8, 8,
				BufferedImage.TYPE_INT_ARGB);
		for (int x = 0; x < 8; x++) {
			for (int y = 0; y < 8; y++) {
				source.setRGB(x, y, (x < 4 ? Color.RED : Color.BLUE).getRGB());
			}
		}
		// Columns 0-3 are red and 4-7 blue; the 2x3 area at (3, 2) covers columns 3 and 4, so each
		// of its three rows reads red then blue.
		BufferedImage sub = Images.createCompatibleSubImage(source, 3, 2, 2, 3);
		assertEquals(2, sub.getWidth());
		int red = Color.RED.getRGB();
		int blue = Color.BLUE.getRGB();
		assertArrayEquals(new int[] { red, blue, red, blue, red, blue },
				pixels(sub));
	}

	@Test
	public void createCompatibleMirrorImageSwapsLeftAndRight() {
		BufferedImage mirror = Images.createCompatibleMirrorImage(row(
				Color.RED, Color.GREEN, Color.BLUE));
		assertArrayEquals(pixels(row(Color.BLUE, Color.GREEN, Color.RED)),
				pixels(mirror));
	}
}
