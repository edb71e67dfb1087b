/*
 * Each unit is 1024 times the one before it, in declaration order, which
 * ByteSizeFormatter.pickUnit relies on when it scans from the end.
 */
package valnonix.apps.vd.units;

/**
 * Binary byte units with their symbols.
 */
public enum ByteUnit {
	BYTE(1L, "B"), KILO_BYTE(1024L, "KB"), MEGA_BYTE(1024L * 1024L, "MB"), GIGA_BYTE(1024L * 1024L * 1024L, "GB");

	private final long bytes;
	private final String symbol;

	ByteUnit(long bytes, String symbol) {
		this.bytes = bytes;
		this.symbol = symbol;
	}

	public long getBytes() {
		return bytes;
	}

	public String getSymbol() {
		return symbol;
	}
}
