package de.fh.dataManagement;

import de.fh.Constants;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.function.BinaryOperator;

import javafx.scene.image.Image;
import javafx.scene.image.PixelReader;
import javafx.scene.image.PixelWriter;
import javafx.scene.image.WritableImage;
import javafx.scene.paint.Color;

/**
 * Loads the image files "images/NAME.png", keeps images stored under a name and builds new images
 * from others (cutting, turning, tinting, merging).
 */
public class ImageHandler {
	/** names (without ".png") of the image files found by initialize */
	private static final Set<String> discovered = new HashSet<>();
	/** images stored under their name */
	private static final Map<String, Image> stored = new HashMap<>();

	private ImageHandler() {
	}

	/**
	 * Looks up which image files exist in the image folder.
	 */
	public static void initialize() {
		discovered.clear();
		File[] files = new File(Constants.IMAGE_PATH).listFiles((dir, name) -> name.endsWith(".png"));
		if (files != null)
			for (File f : files)
				discovered.add(f.getName().substring(0, f.getName().length() - 4));
	}

	/** Whether an image file of that name exists. */
	public static boolean discoveredImage(String name) {
		return discovered.contains(name);
	}

	/** Whether an image is stored under that name. */
	public static boolean hasImage(String name) {
		return stored.containsKey(name);
	}

	/** The image stored under that name, or null. */
	public static Image retrieveImage(String name) {
		return stored.get(name);
	}

	private static String url(String name) {
		return new File(Constants.IMAGE_PATH + name + ".png").toURI().toString();
	}

	public static Image loadImage(String name) {
		return new Image(url(name));
	}

	/** Loads the file scaled to width x height. */
	public static Image loadImage(String name, int width, int height) {
		return new Image(url(name), width, height, false, false);
	}

	/** Loads the file and cuts it into columns x rows pieces. */
	public static Image[] loadSubImages(String name, int columns, int rows) {
		return createSubImages(loadImage(name), columns, rows);
	}

	/** Loads the file scaled so that each of its columns x rows pieces is width x height, and cuts it. */
	public static Image[] loadSubImages(String name, int width, int height, int columns, int rows) {
		return createSubImages(loadImage(name, width * columns, height * rows), columns, rows);
	}

	/** Loads the file and stores it under its name. */
	public static void storeImage(String name) {
		stored.put(name, loadImage(name));
	}

	public static void storeImage(String name, Image image) {
		stored.put(name, image);
	}

	public static void storeImage(String name, int width, int height) {
		stored.put(name, loadImage(name, width, height));
	}

	/** Cuts the file into pieces stored as name0, name1, ..., row by row. */
	public static void storeSubImages(String name, int columns, int rows) {
		storePieces(name, loadSubImages(name, columns, rows));
	}

	/** Like storeSubImages(String, int, int), each piece scaled to width x height. */
	public static void storeSubImages(String name, int width, int height, int columns, int rows) {
		storePieces(name, loadSubImages(name, width, height, columns, rows));
	}

	private static void storePieces(String name, Image[] pieces) {
		for (int i = 0; i < pieces.length; i++)
			stored.put(name + i, pieces[i]);
	}

	/** Paints the colour behind the image: transparent pixels take the colour, translucent ones blend with it. */
	public static Image addColorToTransparency(Image image, Color color) {
		return map(image, (x, y, c) -> over(c, color));
	}

	/** Replaces every fully transparent pixel with the colour, keeping the colour's own alpha. */
	public static Image colorTransparency(Image image, Color color) {
		return map(image, (x, y, c) -> c.getOpacity() == 0 ? color : c);
	}

	/** Makes every pixel that is not fully transparent opaque; fully transparent ones stay so. */
	public static Image removeTransparency(Image image) {
		return map(image, (x, y, c) -> c.getOpacity() == 0 ? c : Color.color(c.getRed(), c.getGreen(), c.getBlue()));
	}

	public static Image createImage(Color color, int width, int height) {
		WritableImage img = new WritableImage(width, height);
		PixelWriter w = img.getPixelWriter();
		for (int x = 0; x < width; x++)
			for (int y = 0; y < height; y++)
				w.setColor(x, y, color);
		return img;
	}

	/** Cuts the image into columns x rows equal pieces, indexed row by row from 0. */
	public static Image[] createSubImages(Image image, int columns, int rows) {
		int w = (int) image.getWidth() / columns, h = (int) image.getHeight() / rows;
		Image[] pieces = new Image[columns * rows];
		for (int i = 0; i < pieces.length; i++)
			pieces[i] = new WritableImage(image.getPixelReader(), i % columns * w, i / columns * h, w, h);
		return pieces;
	}

	/** A copy of base with the non-transparent pixels of overlay written over it at 0,0. */
	public static Image mergeImages(Image base, Image overlay) {
		return mergeImages(base, overlay, 0, 0);
	}

	/** A copy of base with the non-transparent pixels of overlay written over it at x,y. */
	public static Image mergeImages(Image base, Image overlay, int x, int y) {
		return merge(base, overlay, x, y, (top, bottom) -> top.getOpacity() == 0 ? bottom : top);
	}

	/** A copy of image with border drawn over it, blending by the border's alpha. */
	public static Image mergeImagesWithTransparency(Image image, Image border) {
		return merge(image, border, 0, 0, ImageHandler::over);
	}

	/** Turns the image 90 degrees counter-clockwise. */
	public static Image turnLeft(Image image) {
		int w = (int) image.getWidth(), h = (int) image.getHeight();
		return transform(image, h, w, (x, y) -> new int[] { y, w - 1 - x });
	}

	/** Turns the image 90 degrees clockwise. */
	public static Image turnRight(Image image) {
		int h = (int) image.getHeight();
		return transform(image, h, (int) image.getWidth(), (x, y) -> new int[] { h - 1 - y, x });
	}

	/** Mirrors the image left to right. */
	public static Image invertHorizontally(Image image) {
		int w = (int) image.getWidth();
		return transform(image, w, (int) image.getHeight(), (x, y) -> new int[] { w - 1 - x, y });
	}

	/** top composited over bottom (source over). */
	private static Color over(Color top, Color bottom) {
		double ta = top.getOpacity(), ba = bottom.getOpacity() * (1 - ta), a = ta + ba;
		if (a == 0)
			return Color.TRANSPARENT;
		return new Color((top.getRed() * ta + bottom.getRed() * ba) / a, (top.getGreen() * ta + bottom.getGreen() * ba) / a,
				(top.getBlue() * ta + bottom.getBlue() * ba) / a, a);
	}

	private interface PixelMap {
		Color apply(int x, int y, Color c);
	}

	private interface Target {
		int[] of(int x, int y);
	}

	private static Image map(Image image, PixelMap f) {
		int w = (int) image.getWidth(), h = (int) image.getHeight();
		PixelReader r = image.getPixelReader();
		WritableImage img = new WritableImage(w, h);
		PixelWriter pw = img.getPixelWriter();
		for (int x = 0; x < w; x++)
			for (int y = 0; y < h; y++)
				pw.setColor(x, y, f.apply(x, y, r.getColor(x, y)));
		return img;
	}

	/** Writes each pixel (x,y) of image to target(x,y) of a new width x height image. */
	private static Image transform(Image image, int width, int height, Target target) {
		PixelReader r = image.getPixelReader();
		WritableImage img = new WritableImage(width, height);
		PixelWriter pw = img.getPixelWriter();
		for (int x = 0; x < (int) image.getWidth(); x++)
			for (int y = 0; y < (int) image.getHeight(); y++) {
				int[] t = target.of(x, y);
				pw.setArgb(t[0], t[1], r.getArgb(x, y));
			}
		return img;
	}

	private static Image merge(Image base, Image overlay, int ox, int oy, BinaryOperator<Color> blend) {
		PixelReader o = overlay.getPixelReader();
		return map(base, (x, y, c) -> {
			int ix = x - ox, iy = y - oy;
			return ix < 0 || iy < 0 || ix >= overlay.getWidth() || iy >= overlay.getHeight() ? c : blend.apply(o.getColor(ix, iy), c);
		});
	}
}
