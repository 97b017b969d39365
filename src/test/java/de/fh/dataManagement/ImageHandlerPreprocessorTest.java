package de.fh.dataManagement;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import de.fh.Constants;
import de.fh.networking.Server;

import javafx.application.Platform;
import javafx.scene.image.Image;
import javafx.scene.image.WritableImage;

import org.junit.jupiter.api.Test;

/**
 * Seasonal variants: "hw_" and "cm_" images take the place of the plain one while their season
 * is on. The expectations follow today's date, so the test holds on any day.
 */
class ImageHandlerPreprocessorTest {

	@Test
	void eventVariantIsUsedOnlyInItsSeason() {
		try {
			Platform.startup(() -> {});
		} catch (IllegalStateException alreadyStarted) {
		}
		// takes effect unless Constants was loaded before; the expectations read its value
		Server.getInstance().getConfig().setAllowEvents(true);
		boolean events = Constants.ALLOW_EVENTS;
		Image plain = new WritableImage(1, 1), christmas = new WritableImage(1, 1), halloween = new WritableImage(1, 1);
		ImageHandler.storeImage("seasonTest", plain);
		ImageHandler.storeImage("cm_seasonTest", christmas);
		ImageHandler.storeImage("hw_seasonTest", halloween);
		Image expected = !events ? plain : Constants.isHalloween() ? halloween : Constants.isChristmas() ? christmas : plain;
		assertSame(expected, ImageHandlerPreprocessor.retrieveImage("seasonTest"));

		// without a variant the plain image is used in any season
		ImageHandler.storeImage("seasonTestPlain", plain);
		assertSame(plain, ImageHandlerPreprocessor.retrieveImage("seasonTestPlain"));

		// an image stored through the preprocessor is found again under the plain name
		Image stored = new WritableImage(1, 1);
		ImageHandlerPreprocessor.storeImage("seasonTestStored", stored);
		assertSame(stored, ImageHandlerPreprocessor.retrieveImage("seasonTestStored"));
		assertEquals(events && (Constants.isHalloween() || Constants.isChristmas()), !ImageHandler.hasImage("seasonTestStored"));
	}
}
