/*
 * Gives section headers and field enums one common row type.
 */
package com.synovan.synovan.fragments.inventory;

/**
 * A row of the inventory overview: its title, and whether it is a header row.
 */
public interface InfoField {
    boolean isEnabled();

    String getTitle();
}
