/*
 * Defines a closed set of seven named compatibility constants, created once in the static
 * initializer and each kept at its slot in a private array; toString yields the name.
 */
package com.dralavo.appbase.wup.ZX;

public final class CompatibilityType {
	/**
	 * Records the name and places this instance at _index; an index outside 0 to 6 would fail
	 * class initialization.
	 */
	private CompatibilityType(int _index, int _value, String _name) {
		this.name = _name;
		__index[_index] = this;
	}

	public String toString() {
		return this.name;
	}

	private String name;

	private static CompatibilityType[] __index = new CompatibilityType[7];

	// Each instance registers itself in __index from its constructor.
	static {
		new CompatibilityType(0, 1, "ECMPT_HOLISTIC");
		new CompatibilityType(1, 2, "ECMPT_LOVE");
		new CompatibilityType(2, 3, "ECMPT_TRUST");
		new CompatibilityType(3, 4, "ECMPT_VALUE");
		new CompatibilityType(4, 5, "ECMPT_ACTIVITY");
		new CompatibilityType(5, 6, "ECMPT_EMOTION");
		new CompatibilityType(6, 7, "ECMPT_COMMUNICATION");
	}
}
