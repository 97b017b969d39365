package de.fh;

import de.fh.networking.Server;

import java.time.LocalDate;
import java.time.Month;
import java.util.Random;

public final class Constants {
	/**
	 * Folder of the level files; it ends with the separator, since file names are appended to it.
	 */
	public static final String LEVEL_PATH = "levels/";
	public static final String IMAGE_PATH = "images/";
	public static final Random random = new Random();
	/**
	 * Whether the seasonal image variants may be used.
	 */
	public static final boolean ALLOW_EVENTS = Server.getInstance().getConfig().isAllowEvents();

	private Constants() {
	}

	public static boolean isHalloween() {
		LocalDate today = LocalDate.now();
		return today.getMonth() == Month.OCTOBER && today.getDayOfMonth() >= 24;
	}

	public static boolean isChristmas() {
		LocalDate today = LocalDate.now();
		return today.getMonth() == Month.DECEMBER && today.getDayOfMonth() >= 6 && today.getDayOfMonth() <= 26;
	}
}
