/*
 * Keeps string settings in two Properties sets: defaults registered by subclasses, and the current
 * values. Reads fall back from values to defaults, and only values are read from or written to the
 * XML file.
 */
package de.fh.util;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * String settings with defaults, stored as an XML properties file.
 */
public class Config {
	private final Properties defaults = new Properties();
	private final Properties values = new Properties();

	protected void setDefault(String key, String value) {
		defaults.setProperty(key, value);
	}

	/**
	 * Clears values before copying the defaults in, so keys that exist only in values are dropped.
	 */
	public void restoreDefault() {
		values.clear();
		values.putAll(defaults);
	}

	protected String get(String key) {
		// A value present in values wins; otherwise the default is used, or null when neither
		// holds the key.
		return values.getProperty(key, defaults.getProperty(key));
	}

	protected void set(String key, Object value) {
		// Stored as String.valueOf(value), so a null value becomes the text "null".
		values.setProperty(key, String.valueOf(value));
	}

	public void loadFromXML(String file) throws IOException {
		try (InputStream in = new FileInputStream(file)) {
			// Adds to values without clearing them, so keys missing from the file keep their
			// current values.
			values.loadFromXML(in);
		}
	}

	public void storeToXML(String file) throws IOException {
		try (OutputStream out = new FileOutputStream(file)) {
			values.storeToXML(out, null);
		}
	}
}
