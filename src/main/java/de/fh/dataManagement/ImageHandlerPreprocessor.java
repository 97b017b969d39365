package de.fh.dataManagement;

import de.fh.Constants;

import javafx.scene.image.Image;

/**
 * helper in front of ImageHandler that activates during events, picks the event variants of images and then uses the ImageHandler functions
 */
public class ImageHandlerPreprocessor {
    /**
     * This function will make sure, that the image will be available. If there is an event, it will try to load the event variant of the image and if this image is not available or none is active, it tries to load the normal one
     *
     * @param filename     name of the image to process
     * @param defaultImage default image to store, if file doesn't exists
     */
    public static void storeImageOrDefault(String filename, Image defaultImage) {
        // Event variants are tried before the plain name, Halloween before Christmas, so if both
        // events are active the "hw_" variant wins.
        if (Constants.ALLOW_EVENTS) {
            if (Constants.isHalloween() && ImageHandler.discoveredImage("hw_" + filename)) {
                storeImage("hw_" + filename);
                return;
            }
            if (Constants.isChristmas() && ImageHandler.discoveredImage("cm_" + filename)) {
                storeImage("cm_" + filename);
                return;
            }
        }

        // storeImage(filename) re-runs the event check. It still stores the plain image because no
        // variant was discovered on this path.
        if (ImageHandler.discoveredImage(filename)) {
            // During an active event the default is stored under the prefixed name ("hw_" +
            // filename or "cm_" + filename), which is where retrieveImage looks first.
            storeImage(filename);
        } else storeImage(filename, defaultImage);
    }

    /**
     * This function will make sure, that the image will be available. If there is an event, it will try to load the event variant of the image and if this image is not available or none is active, it tries to load the normal one
     *
     * @param filename name of the image to load
     * @return event version of file if possible, otherwise normal, null if normal not available
     */
    public static Image loadImage(String filename) {
        // The plain image must be discovered even when an event variant exists. A variant alone
        // never loads, and this returns null.
        if (!ImageHandler.discoveredImage(filename)) {
            System.err.println("Image " + filename + " doesn't exist");
            return null;
        }

        // The event branch is reached only when the plain file exists, so the plain load below is
        // always a valid fallback.
        if (Constants.ALLOW_EVENTS) {
            if (Constants.isHalloween() && ImageHandler.discoveredImage("hw_" + filename))
                return ImageHandler.loadImage("hw_" + filename);

            if (Constants.isChristmas() && ImageHandler.discoveredImage("cm_" + filename))
                return ImageHandler.loadImage("cm_" + filename);
        }

        return ImageHandler.loadImage(filename);

    }

    /**
     * This function will make sure, that the image will be available. If there is an event, it will try to load the event variant of the image and if this image is not available or none is active, it tries to load the normal one
     *
     * @param filename name of the image to load
     * @param width    width of target image
     * @param height   height of target image
     * @return event version of file if possible, otherwise normal, null if normal not available
     */
    public static Image loadImage(String filename, int width, int height) {
        // Same rule as loadImage(String): no plain image means null, even if a variant is
        // discovered.
        if (!ImageHandler.discoveredImage(filename)) {
            System.err.println("Image " + filename + " doesn't exist");
            return null;
        }

        if (Constants.ALLOW_EVENTS) {
            if (Constants.isHalloween() && ImageHandler.discoveredImage("hw_" + filename))
                return ImageHandler.loadImage("hw_" + filename, width, height);

            if (Constants.isChristmas() && ImageHandler.discoveredImage("cm_" + filename))
                return ImageHandler.loadImage("cm_" + filename, width, height);
        }

        return ImageHandler.loadImage(filename, width, height);
    }

    /**
     * This function will make sure, that the image will be available. If there is an event, it will try to load the event variant of the image and if this image is not available or none is active, it tries to load the normal one
     *
     * @param filename name of the image to load
     * @param columns  number of subimage columns
     * @param rows     number of subimage rows
     * @return event version of file if possible, otherwise normal, null if normal not available
     */
    public static Image[] loadSubImages(String filename, int columns, int rows) {
        // No plain image means null, whatever variants exist.
        if (!ImageHandler.discoveredImage(filename)) {
            System.err.println("Image " + filename + " doesn't exist");
            return null;
        }

        if (Constants.ALLOW_EVENTS) {
            if (Constants.isHalloween() && ImageHandler.discoveredImage("hw_" + filename))
                return ImageHandler.loadSubImages("hw_" + filename, columns, rows);

            if (Constants.isChristmas() && ImageHandler.discoveredImage("cm_" + filename))
                return ImageHandler.loadSubImages("cm_" + filename, columns, rows);
        }

        return ImageHandler.loadSubImages(filename, columns, rows);
    }


    /**
     * This function will make sure, that the image will be available. If there is an event, it will try to load the event variant of the image and if this image is not available or none is active, it tries to load the normal one
     *
     * @param filename name of the image to load
     * @param width    width of target image
     * @param height   height of target image
     * @param columns  number of subimage columns
     * @param rows     number of subimage rows
     * @return event version of file if possible, otherwise normal
     */
    public static Image[] loadSubImages(String filename, int width, int height, int columns, int rows) {
        // This overload has no discovery check on the plain name, so a missing file is passed
        // straight to ImageHandler.loadSubImages.
        if (Constants.ALLOW_EVENTS) {
            if (Constants.isHalloween() && ImageHandler.discoveredImage("hw_" + filename))
                return ImageHandler.loadSubImages("hw_" + filename, width, height, columns, rows);

            if (Constants.isChristmas() && ImageHandler.discoveredImage("cm_" + filename))
                return ImageHandler.loadSubImages("cm_" + filename, width, height, columns, rows);
        }


        return ImageHandler.loadSubImages(filename, width, height, columns, rows);
    }

    /**
     * This function will make sure, that the image will be available. If there is an event, it will try to store the event variant of the image and if this image is not available or none is active, it tries to store the normal one
     *
     * @param imageName name of the image to store
     */
    public static void storeImage(String imageName) {
        // Same precondition as loadImage: the plain name must be discovered, otherwise nothing is
        // stored and only a message is logged.
        if (!ImageHandler.discoveredImage(imageName)) {
            System.err.println("Image " + imageName + " doesn't exist");
            return;
        }

        if (Constants.ALLOW_EVENTS) {
            if (Constants.isHalloween() && ImageHandler.discoveredImage("hw_" + imageName)) {
                ImageHandler.storeImage("hw_" + imageName);
                return;
            }

            if (Constants.isChristmas() && ImageHandler.discoveredImage("cm_" + imageName)) {
                ImageHandler.storeImage("cm_" + imageName);
                return;
            }
        }

        ImageHandler.storeImage(imageName);
    }

    /**
     * This function will make sure, that the image will be available. If there is an event, it will store the image under the event variant name, otherwise under the normal one
     *
     * @param imageName name of the image to store
     * @param image     image the name should be attached to
     */
    public static void storeImage(String imageName, Image image) {
        // No discovery check here. The prefix depends only on which event is active, so the given
        // image is stored under "hw_" or "cm_" whether or not such a file exists.
        if (Constants.ALLOW_EVENTS) {
            if (Constants.isHalloween()) {
                ImageHandler.storeImage("hw_" + imageName, image);
                return;
            }

            if (Constants.isChristmas()) {
                ImageHandler.storeImage("cm_" + imageName, image);
                return;
            }
        }

        ImageHandler.storeImage(imageName, image);
    }

    /**
     * This function will make sure, that the image will be available. If there is an event, it will try to store the event variant of the image and if this image is not available or none is active, it tries to store the normal one
     *
     * @param imageName name of the image to store
     * @param width     width of target image
     * @param height    height of target image
     */
    public static void storeImage(String imageName, int width, int height) {
        // No discovery check on the plain name. When no variant is discovered, the plain name is
        // handed to ImageHandler as is.
        if (Constants.ALLOW_EVENTS) {
            if (Constants.isHalloween() && ImageHandler.discoveredImage("hw_" + imageName)) {
                ImageHandler.storeImage("hw_" + imageName, width, height);
                return;
            }

            if (Constants.isChristmas() && ImageHandler.discoveredImage("cm_" + imageName)) {
                ImageHandler.storeImage("cm_" + imageName, width, height);
                return;
            }
        }

        ImageHandler.storeImage(imageName, width, height);
    }

    /**
     * This function will make sure, that the image will be available. If there is an event, it will try to store the event variant of the image and if this image is not available or none is active, it tries to store the normal one
     *
     * @param imageName name of the image to store
     * @param columns   number of subimage columns
     * @param rows      number of subimage rows
     */
    public static void storeSubImages(String imageName, int columns, int rows) {
        // The plain name must be discovered before any variant is considered, matching
        // storeImage(String).
        if (!ImageHandler.discoveredImage(imageName)) {
            System.err.println("Image " + imageName + " doesn't exist");
            return;
        }

        if (Constants.ALLOW_EVENTS) {
            if (Constants.isHalloween() && ImageHandler.discoveredImage("hw_" + imageName)) {
                ImageHandler.storeSubImages("hw_" + imageName, columns, rows);
                return;
            }


            if (Constants.isChristmas() && ImageHandler.discoveredImage("cm_" + imageName)) {
                ImageHandler.storeSubImages("cm_" + imageName, columns, rows);
                return;
            }
        }

        ImageHandler.storeSubImages(imageName, columns, rows);
    }

    /**
     * This function will make sure, that the image will be available. If there is an event, it will try to store the event variant of the image and if this image is not available or none is active, it tries to store the normal one
     *
     * @param imageName name of the image to store
     * @param width     width of target image
     * @param height    height of target image
     * @param columns   number of subimage columns
     * @param rows      number of subimage rows
     */
    public static void storeSubImages(String imageName, int width, int height, int columns, int rows) {
        // No discovery check on the plain name, unlike the three-argument overload.
        if (Constants.ALLOW_EVENTS) {
            if (Constants.isHalloween() && ImageHandler.discoveredImage("hw_" + imageName)) {
                ImageHandler.storeSubImages("hw_" + imageName, width, height, columns, rows);
                return;
            }


            if (Constants.isChristmas() && ImageHandler.discoveredImage("cm_" + imageName)) {
                ImageHandler.storeSubImages("cm_" + imageName, width, height, columns, rows);
                return;
            }
        }

        ImageHandler.storeSubImages(imageName, width, height, columns, rows);
    }

    /**
     * This function will make sure, that the image will be available. If there is an event, it will try to get the event variant of the image and if this image is not available or none is active, it tries to get the normal one
     *
     * @param imageName name of the image to get
     * @return event version of file if possible, otherwise normal(or null if normal not available)
     */
    public static Image retrieveImage(String imageName) {
        // This checks hasImage, which means stored images, not discoveredImage. A variant is
        // returned only if an earlier store call put it under the prefixed name.
        if (Constants.ALLOW_EVENTS) {
            if (Constants.isHalloween() && ImageHandler.hasImage("hw_" + imageName)) {
                return ImageHandler.retrieveImage("hw_" + imageName);
            }

            if (Constants.isChristmas() && ImageHandler.hasImage("cm_" + imageName)) {
                return ImageHandler.retrieveImage("cm_" + imageName);
            }
        }

        // With no stored variant this falls back to the plain name; the result is null when that
        // was never stored, as the javadoc states.
        return ImageHandler.retrieveImage(imageName);
    }
}
