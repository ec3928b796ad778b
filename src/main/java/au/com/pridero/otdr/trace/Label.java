/*
 * Wraps one label string and renders as that string through toString.
 */
package au.com.pridero.otdr.trace;

public final class Label {
	private String label;

	public final String getLabel() {
		return this.label;
	}

	@Override
	public final String toString() {
		return this.label;
	}

	public Label(final String label) {
		super();
		this.label = label;
	}
}
