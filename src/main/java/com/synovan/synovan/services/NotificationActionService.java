/*
 * Lets a notification action approve or deny a request without opening the app. It hands the id to
 * RequestActions together with the service itself and leaves the other arguments at their
 * defaults.
 */
package com.synovan.synovan.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.synovan.synovan.RequestActions;

/**
 * Approves or denies the request named in its start intent ("request_id", with "action" set to
 * "approve" or "deny"), then stops; started without a request it stops at once.
 */
public final class NotificationActionService extends Service {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent is handled the same way as one with no id.
        String requestId = intent == null ? null : intent.getStringExtra("request_id");
        if (requestId != null) {
            String action = intent.getStringExtra("action");
            // Masks 0x0A and 0x2A leave guid, notifyUser and callback at their defaults (null), so
            // the stored guid is sent.
            if ("approve".equals(action)) {
                RequestActions.Companion.approveRequest$default(RequestActions.Companion, requestId, null, this, null, 0x0A, null);
            } else if ("deny".equals(action)) {
                RequestActions.Companion.denyRequest$default(RequestActions.Companion, requestId, null, null, null, this, null, 0x2A, null);
            }
        }
        // Runs on every path, including an unknown action.
        stopSelf();
        // Not sticky, so the system does not restart the service after killing it.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
