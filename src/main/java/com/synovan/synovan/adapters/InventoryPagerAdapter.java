/*
 * Supplies the pages of a view pager for one inventory record, one page per Section in the given
 * menu list, in list order. Each page title is read from the section's string resource through the
 * stored context. getItem builds a new fragment for the section. Depending on the section, it
 * passes the inventory id, the whole inventory, or the legacy pin code flag from the permissions.
 */
package com.synovan.synovan.adapters;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.synovan.synovan.ui.AuditLogFragment;
import com.synovan.synovan.fragments.inventory.InventoryDetailsFragment;
import com.synovan.synovan.fragments.inventory.InventoryFragment;
import com.synovan.synovan.fragments.inventory.PinCodeFragment;
import com.synovan.synovan.fragments.inventory.Section;
import com.synovan.synovan.models.Inventory;
import com.synovan.synovan.models.InventoryDetailsPermissions;

import java.util.List;

import kotlin.NoWhenBranchMatchedException;

/*
Adapter used for a viewpager that displays a menu
 */
public final class InventoryPagerAdapter extends androidx.fragment.app.FragmentStatePagerAdapter {
    private final List<Section> menuItems;
    private final Inventory inventory;
    private final InventoryDetailsPermissions permissions;
    private final Context context;

    public InventoryPagerAdapter(List<? extends Section> menuItems, Inventory inventory, InventoryDetailsPermissions permissions, Context context, FragmentManager fm) {
        // With this behavior, only the page on screen is moved to the resumed state, and the pages
        // beside it stop at started.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        // This is an unchecked cast from the wildcard list. The adapter only reads the list
        // through get and size and never adds to it.
        this.menuItems = (List<Section>) menuItems;
        this.inventory = inventory;
        this.permissions = permissions;
        this.context = context;
    }

    // Number of pages
    @Override
    public int getCount() {
        return menuItems.size();
    }

    // Title of the page at the given position
    @Override
    public CharSequence getPageTitle(int position) {
        return context.getString(menuItems.get(position).getTitleRes());
    }

    // Fragment shown for the page at the given position
    @Override
    public Fragment getItem(int position) {
        Section menuItem = menuItems.get(position);
        Fragment fragment;
        // The three session sections share the audit log page and are told apart by the session
        // type each one maps to. The four list sections share the inventory list fragment, which
        // receives the section itself.
        switch (menuItem) {
            case OVERVIEW:
                fragment = InventoryDetailsFragment.Companion.newInstance(inventory.getId());
                break;
            case PIN_CODE:
                fragment = PinCodeFragment.Companion.newInstance(inventory.getId(), permissions.getUseLegacyPinCode());
                break;
            case APP_ELEVATIONS:
            case ADMIN_SESSIONS:
            case SERVER_SESSIONS:
                // The audit log page takes the inventory id as a string, so the numeric id is
                // converted here.
                fragment = AuditLogFragment.Companion.newInstance(menuItem.toSessionType(), String.valueOf(inventory.getId()));
                break;
            case GROUPS:
            case LOCAL_USERS:
            case LOCAL_ADMINS:
            case SOFTWARE:
                fragment = InventoryFragment.Companion.newInstance(inventory, menuItem);
                break;
            default:
                // A section with no case above throws here, so a new Section constant needs a
                // branch before it can appear in the menu list.
                throw new NoWhenBranchMatchedException();
        }

        return fragment;
    }
}
