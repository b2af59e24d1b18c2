/*
 * Maps winPhone to ordinal 0; any other value makes forValue throw.
 */
package com.Belvaren.Enum;

public enum ReleaseChannel {
	winPhone;

	public int getValue() {
		return this.ordinal();
	}

	public static ReleaseChannel forValue(int value) {
		return values()[value];
	}
}
