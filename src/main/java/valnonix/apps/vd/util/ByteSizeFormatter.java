package valnonix.apps.vd.util;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import valnonix.apps.vd.units.ByteUnit;

/**
 * Formats byte counts in a unit with at most one decimal, for example 524288 bytes in MB as "0.5".
 */
public final class ByteSizeFormatter {

	private ByteSizeFormatter() {
	}

	public static String format(long bytes) {
		return format(bytes, pickUnit(bytes));
	}

	public static String format(long bytes, ByteUnit unit) {
		DecimalFormat format = new DecimalFormat("0.#", DecimalFormatSymbols.getInstance(Locale.US));
		return format.format((double) bytes / unit.getBytes());
	}

	/**
	 * The largest unit of which the count holds at least one.
	 */
	public static ByteUnit pickUnit(long bytes) {
		ByteUnit[] units = ByteUnit.values();
		for (int i = units.length - 1; i > 0; i--) {
			if (bytes >= units[i].getBytes()) {
				return units[i];
			}
		}
		return ByteUnit.BYTE;
	}
}
