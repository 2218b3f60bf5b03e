/*
 * Defines a closed set of twelve named color constants, each built once in the static initializer
 * and stored at its own slot in a private array; toString returns the constant's name.
 */
package com.dralavo.appbase.wup.ZX;

public final class ColorType {
	/**
	 * Stores the name and writes this instance into __index at _index, so an index at or beyond
	 * the array length would throw and fail class initialization.
	 */
	private ColorType(int _index, int _value, String _name) {
		this.name = _name;
		__index[_index] = this;
	}

	public String toString() {
		return this.name;
	}

	private String name;

	/**
	 * Sized to exactly the twelve constants below, which fill indices 0 through 11.
	 */
	private static ColorType[] __index = new ColorType[12];

	// Each instance registers itself in __index from its constructor.
	static {
		new ColorType(0, 1, "ECOLOR_BLUE");
		new ColorType(1, 2, "ECOLOR_RED");
		new ColorType(2, 3, "ECOLOR_ORANGE");
		new ColorType(3, 4, "ECOLOR_GREEN");
		new ColorType(4, 5, "ECOLOR_PURPLE");
		new ColorType(5, 6, "ECOLOR_BLACK");
		new ColorType(6, 7, "ECOLOR_GRAY");
		new ColorType(7, 8, "ECOLOR_PINK");
		new ColorType(8, 9, "ECOLOR_WHITE");
		new ColorType(9, 10, "ECOLOR_YELLOW");
		new ColorType(10, 11, "ECOLOR_BROWN");
		new ColorType(11, 12, "ECOLOR_CYAN");
	}
}
