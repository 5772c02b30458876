/*
 * Holds one row of a contact list for RecyclerView, looking up its image, two text views and four
 * action buttons once when the row is built. Code that binds data then reaches them through the
 * getters instead of searching the row view again for every item shown.
 */
package com.synovan.synovan.viewholders;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.synovan.synovan.ViewIds;

public final class ContactViewHolder extends RecyclerView.ViewHolder {
    private final View view;
    private final ImageView imageView;
    private final TextView nameView;
    private final TextView computerNameView;
    private final Button callButton;
    private final Button messageButton;
    private final Button mailButton;
    private final Button locationButton;

    /**
     * RecyclerView reuses holders across rows, so these lookups run once per created row view, not
     * once per bound item.
     */
    public ContactViewHolder(View view) {
        super(view);
        this.view = view;
        // A view of another type under one of these ids throws ClassCastException.
        // An id missing from the layout leaves its field and getter null.
        imageView = view.findViewById(ViewIds.imageView);
        // this.view is the same object as the parameter view, so mixing the two makes no
        // difference.
        nameView = this.view.findViewById(ViewIds.name);
        computerNameView = this.view.findViewById(ViewIds.computer_name);
        callButton = this.view.findViewById(ViewIds.call_button);
        messageButton = this.view.findViewById(ViewIds.message_button);
        mailButton = this.view.findViewById(ViewIds.mail_button);
        locationButton = this.view.findViewById(ViewIds.location_button);
    }

    public final Button getCallButton() {
        return callButton;
    }

    public final TextView getComputerNameView() {
        return computerNameView;
    }

    public final ImageView getImageView() {
        return imageView;
    }

    public final Button getLocationButton() {
        return locationButton;
    }

    public final Button getMailButton() {
        return mailButton;
    }

    public final Button getMessageButton() {
        return messageButton;
    }

    public final TextView getNameView() {
        return nameView;
    }

    /**
     * Returns the row's root view, the same one passed to the constructor.
     */
    public final View getView() {
        return view;
    }
}
