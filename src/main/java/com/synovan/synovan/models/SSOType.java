/*
 * Lists the supported single sign-on providers, each with a fixed numeric code.
 */
package com.synovan.synovan.models;

public enum SSOType {
    OFFICE_365(0),
    ADFS(1),
    OKTA(2),
    SAML(3);

    private final int value;

    SSOType(int value) {
        this.value = value;
    }

    public final int getValue() {
        return value;
    }
}
