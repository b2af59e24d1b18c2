/*
 * Numbers the single constant CHS by ordinal; forValue accepts only 0.
 */
package com.Belvaren.Enum;

public enum Language {
	CHS;

	public int getValue() {
		return this.ordinal();
	}

	public static Language forValue(int value) {
		return values()[value];
	}
}
