/*
 * Maps the one constant to and from its ordinal, 0.
 */
package com.Belvaren.Enum;

public enum ClientType {
	wp8;

	public int getValue() {
		return this.ordinal();
	}

	public static ClientType forValue(int value) {
		return values()[value];
	}
}
