package de.fh.dataManagement;

import static org.junit.jupiter.api.Assertions.*;

import javafx.application.Platform;
import javafx.scene.image.Image;
import javafx.scene.image.WritableImage;
import javafx.scene.paint.Color;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Cutting, turning, tinting and merging of images, and the stored names of the cut pieces.
 */
class ImageHandlerTest {

	@BeforeAll
	static void startToolkit() {
		// loading image files needs the FX toolkit
		try {
			Platform.startup(() -> {
			});
		} catch (IllegalStateException alreadyStarted) {
		}
	}

	/** A black image with one red pixel at x,y. */
	private static WritableImage marked(int w, int h, int x, int y) {
		WritableImage img = new WritableImage(ImageHandler.createImage(Color.BLACK, w, h).getPixelReader(), w, h);
		img.getPixelWriter().setColor(x, y, Color.RED);
		return img;
	}

	private static void assertPixel(Color expected, Image img, int x, int y) {
		Color c = img.getPixelReader().getColor(x, y);
		String msg = "pixel " + x + "," + y + " is " + c;
		assertEquals(expected.getRed(), c.getRed(), 0.02, msg);
		assertEquals(expected.getGreen(), c.getGreen(), 0.02, msg);
		assertEquals(expected.getBlue(), c.getBlue(), 0.02, msg);
		assertEquals(expected.getOpacity(), c.getOpacity(), 0.02, msg);
	}

	private static void assertSize(int w, int h, Image img) {
		assertEquals(w, img.getWidth());
		assertEquals(h, img.getHeight());
	}

	@Test
	void cutsRowByRowAndStoresPiecesUnderNamePlusIndex() {
		// piece 4 of a 4x3 sheet of 16x16 pieces is the first of the second row
		Image[] pieces = ImageHandler.createSubImages(marked(64, 48, 0, 16), 4, 3);
		assertEquals(12, pieces.length);
		assertSize(16, 16, pieces[4]);
		assertPixel(Color.RED, pieces[4], 0, 0);
		assertPixel(Color.BLACK, pieces[1], 0, 0);

		ImageHandler.initialize();
		assertTrue(ImageHandler.discoveredImage("pacman_wall"));
		assertFalse(ImageHandler.discoveredImage("pacman_wall.png"));
		ImageHandler.storeSubImages("pacman_wall", 16, 16, 4, 3);
		assertTrue(ImageHandler.hasImage("pacman_wall0"));
		assertSize(16, 16, ImageHandler.retrieveImage("pacman_wall11"));
		assertFalse(ImageHandler.hasImage("pacman_wall12"));
		assertNull(ImageHandler.retrieveImage("pacman_wall12"));

		// the size given is the size of one piece: the sheet is scaled to fit it
		Image[] frames = ImageHandler.loadSubImages("explosion_red", 48, 48, 2, 2);
		assertEquals(4, frames.length);
		assertSize(48, 48, frames[3]);
	}

	@Test
	void turnsAndMirrors() {
		// 3x2 image marked at its top right corner
		Image img = marked(3, 2, 2, 0);
		Image left = ImageHandler.turnLeft(img);
		assertSize(2, 3, left);
		assertPixel(Color.RED, left, 0, 0);
		Image right = ImageHandler.turnRight(img);
		assertSize(2, 3, right);
		assertPixel(Color.RED, right, 1, 2);
		Image mirrored = ImageHandler.invertHorizontally(img);
		assertSize(3, 2, mirrored);
		assertPixel(Color.RED, mirrored, 0, 0);
		assertPixel(Color.BLACK, mirrored, 2, 0);
	}

	@Test
	void tintsOnlyTransparentPixels() {
		// a template with one transparent and one white pixel
		WritableImage template = new WritableImage(2, 1);
		template.getPixelWriter().setColor(1, 0, Color.WHITE);

		Image yellow = ImageHandler.addColorToTransparency(template, Color.YELLOW);
		assertPixel(Color.YELLOW, yellow, 0, 0);
		assertPixel(Color.WHITE, yellow, 1, 0);

		Color halfBlue = Color.color(0, 0, 1, 0.5);
		Image blue = ImageHandler.colorTransparency(template, halfBlue);
		assertPixel(halfBlue, blue, 0, 0);
		assertPixel(Color.WHITE, blue, 1, 0);
		assertPixel(Color.BLUE, ImageHandler.removeTransparency(blue), 0, 0);
		assertPixel(Color.TRANSPARENT, ImageHandler.removeTransparency(template), 0, 0);
	}

	@Test
	void mergesAtAnOffset() {
		// overlay 2x2: red at 0,0, transparent at 1,1
		WritableImage overlay = marked(2, 2, 0, 0);
		overlay.getPixelWriter().setColor(1, 1, Color.TRANSPARENT);
		Image base = ImageHandler.createImage(Color.WHITE, 4, 4);

		Image merged = ImageHandler.mergeImages(base, overlay, 2, 1);
		assertSize(4, 4, merged);
		assertPixel(Color.RED, merged, 2, 1);
		assertPixel(Color.BLACK, merged, 3, 1);
		assertPixel(Color.WHITE, merged, 3, 2);
		assertPixel(Color.WHITE, merged, 1, 1);
		assertPixel(Color.WHITE, base, 2, 1);
		assertPixel(Color.RED, ImageHandler.mergeImages(base, overlay), 0, 0);

		// a half transparent black border blends into the white image
		Image bordered = ImageHandler.mergeImagesWithTransparency(base, ImageHandler.createImage(Color.color(0, 0, 0, 0.5), 4, 4));
		assertPixel(Color.gray(0.5), bordered, 3, 3);
	}
}
