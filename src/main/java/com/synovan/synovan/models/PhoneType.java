/*
 * Lists the two phone platforms, each paired with a fixed numeric code.
 */
package com.synovan.synovan.models;

public enum PhoneType {
    IOS(0),
    ANDROID(1);

    private final int value;

    PhoneType(int value) {
        this.value = value;
    }

    public final int getValue() {
        return value;
    }
}
