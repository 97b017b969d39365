package de.fh.game.GUI;

import java.util.Locale;

import javafx.scene.control.Label;

/**
 * A label showing a number with a fixed count of decimals, e.g. 8 with 2 decimals reads "8.00".
 */
public class RoundedLabel extends Label {

	public RoundedLabel(double value, String suffix, int decimals) {
		// Locale.ROOT keeps the decimal point independent of the system language.
		super(String.format(Locale.ROOT, "%." + decimals + "f", value) + suffix);
	}

	public RoundedLabel(double value, int decimals) {
		this(value, "", decimals);
	}
}
