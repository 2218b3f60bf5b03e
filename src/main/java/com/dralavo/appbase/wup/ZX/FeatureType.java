/*
 * Defines a closed set of eleven named feature constants, each created once in the static
 * initializer and registered at its slot in a private array, with toString returning the name.
 */
package com.dralavo.appbase.wup.ZX;

public final class FeatureType {
	/**
	 * Keeps the name and stores this instance in __index at _index, so each constant below must
	 * use a distinct index from 0 to 10.
	 */
	private FeatureType(int _index, int _value, String _name) {
		this.name = _name;
		__index[_index] = this;
	}

	public String toString() {
		return this.name;
	}

	private String name;

	/**
	 * Holds eleven slots, one per constant registered in the static block.
	 */
	private static FeatureType[] __index = new FeatureType[11];

	// Each instance registers itself in __index from its constructor.
	static {
		new FeatureType(0, 1, "EB_FORTUNE");
		new FeatureType(1, 2, "EB_BIRTHCHART");
		new FeatureType(2, 4, "EB_SIGN_CMPT");
		new FeatureType(3, 8, "EB_PALM");
		new FeatureType(4, 16, "EB_BIORHYTHM");
		new FeatureType(5, 32, "EB_CRYSTALLOMANCY");
		new FeatureType(6, 64, "EB_TACIT");
		new FeatureType(7, 128, "EB_FINGERPRINT_CMPT");
		new FeatureType(8, 256, "EB_AGING");
		new FeatureType(9, 512, "EB_BB_PRED");
		new FeatureType(10, 1024, "EB_QUIZ");
	}
}
