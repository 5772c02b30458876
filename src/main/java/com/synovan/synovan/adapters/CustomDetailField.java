/*
 * Wraps a free-form string value as a DetailField so it can be handled alongside the enum fields;
 * getValue returns the string given at construction.
 */
package com.synovan.synovan.adapters;

final class CustomDetailField implements DetailField {

    private final String value;
    private int stringRes;
    private boolean enabled;

    public final String getValue() {
        return this.value;
    }

    public CustomDetailField(String value) {
        this.value = value;
    }

    @Override
    public boolean isEnabled() {
        return this.enabled;
    }

    @Override
    public int getStringRes() {
        return this.stringRes;
    }
}
