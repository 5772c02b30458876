/*
 * Startup screen that sets up the notification channel and starts a background service. It then
 * opens the main screen if a saved login result exists, or the login screen otherwise, and closes
 * itself.
 */
package com.synovan.synovan.activities

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.synovan.synovan.PreferencesStore
import com.synovan.synovan.services.NotificationActionService
import com.fasttrackscript.fasttrackscript.R

class SplashActivity : AppCompatActivity()
{
    private fun createNotificationChannel()
    {
        // Notification channels exist only from Android 8.0 (API 26); on older versions this
        // method does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            val name = getString(R.string.channel_name)
            val description = getString(R.string.channel_description)
            // The same channel id is registered on every launch, which the platform accepts for an
            // existing channel.
            val channel = NotificationChannel("SynoVan", name, NotificationManager.IMPORTANCE_HIGH).apply { this.description = description }

            // Register the channel with the system
            val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.createNotificationChannel(channel)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_splash)

        createNotificationChannel()

        // The service is started on every launch, before routing, whatever the login state.
        startService(Intent(this, NotificationActionService::class.java))

        if (PreferencesStore(this).loginResult != null)
        {
            startActivity(Intent(this, MainActivity::class.java))
        }
        else
        {
            startActivity(Intent(this, LoginActivity::class.java))
        }

        // Finishing removes the splash from the back stack, so Back on the next screen does not
        // return here.
        finish()
    }
}
