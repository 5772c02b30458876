/*
 * Starts other activities to open a link, dial or text a phone number, write an email, or show a
 * map location from the given activity. The link, dial, message and email helpers build implicit
 * intents whose data is a URI, and the raw value gets a tel:, smsto: or mailto: prefix. The
 * location helper instead starts the app's own map screen and passes the coordinates as string
 * extras.
 */
package com.synovan.synovan.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.synovan.synovan.activities.MapsActivity;

import kotlin.Pair;
import kotlin.TuplesKt;

import org.jetbrains.anko.internals.AnkoInternals;

public final class IntentsKt {
    public static final void openLinkActivity(Activity activity, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        activity.startActivity(intent);
    }

    public static final void startCallActivity(Activity activity, String phoneNumber) {
        // ACTION_DIAL opens the dialer with the number filled in but does not place the call.
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + phoneNumber));
        activity.startActivity(intent);
    }

    public static final void startEmailActivity(Activity activity, String email) {
        // SENDTO with a mailto: URI targets apps that handle email rather than any app that can
        // share text.
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse("mailto:" + email));
        activity.startActivity(intent);
    }

    public static final void startLocationActivity(Activity activity, String latitude, String longitude) {
        // Anko turns each pair into an intent extra, so the map screen receives the keys latitude
        // and longitude with String values.
        AnkoInternals.internalStartActivity(activity, MapsActivity.class, new Pair[]{TuplesKt.to("latitude", latitude), TuplesKt.to("longitude", longitude)});
    }

    public static final void startMessageActivity(Activity activity, String phoneNumber) {
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse("smsto:" + phoneNumber));
        activity.startActivity(intent);
    }
}
