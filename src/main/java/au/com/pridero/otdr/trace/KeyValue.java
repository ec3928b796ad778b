/*
 * Pairs a key string with a value string, and its text form shows only the value, so a list or
 * combo box that renders it displays the value alone.
 */
package au.com.pridero.otdr.trace;

public final class KeyValue {
	private String key;
	private String value;

	public final String getKey() {
		return this.key;
	}

	public final String getValue() {
		return this.value;
	}

	@Override
	public final String toString() {
		// Returns the value, not the key, so two pairs with different keys and equal values print
		// the same.
		return this.value;
	}

	public KeyValue(final String key, final String value) {
		super();
		this.value = value;
		this.key = key;
	}
}
