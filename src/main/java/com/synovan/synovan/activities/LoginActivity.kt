/*
 * Every sign-in call runs on the io scheduler, answers on the main thread and stays in disposables
 * until onDestroy. The sign-in button checks the fields and posts credentials. Each provider icon
 * first asks the backend for a provider URL and opens SSOBrowserActivity, and the token it returns
 * is posted as credentials too. The progress bar is shown before each call and hidden by
 * onLoginResult or showError. A reply asking for a two-factor code reveals that field, and the
 * next press of the sign-in button then requires the code and sends it.
 */
package com.synovan.synovan.activities

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.widget.EditText
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.synovan.synovan.PreferencesStore
import com.synovan.synovan.ViewIds
import com.synovan.synovan.models.LoginCredentials
import com.synovan.synovan.models.LoginResult
import com.synovan.synovan.models.SSORequest
import com.synovan.synovan.models.SSOType
import com.synovan.synovan.services.ApiClient
import com.fasttrackscript.fasttrackscript.R
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.Date

/**
 * Signs in with username and password (plus the two-factor code once the server asks for it) or
 * through an SSO provider; a successful sign-in is stored and opens MainActivity.
 */
class LoginActivity : AppCompatActivity()
{
    /**
     * Holds every pending login and SSO subscription so that onDestroy can drop them together.
     */
    private val disposables = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_login)

        findViewById<View>(ViewIds.email_sign_in_button).setOnClickListener { attemptLogin() }
        findViewById<View>(ViewIds.office_img).setOnClickListener { requestSso(SSOType.OFFICE_365) }
        findViewById<View>(ViewIds.adfs_img).setOnClickListener { requestSso(SSOType.ADFS) }
        findViewById<View>(ViewIds.okta_img).setOnClickListener { requestSso(SSOType.OKTA) }
        findViewById<View>(ViewIds.saml_img).setOnClickListener { requestSso(SSOType.SAML) }
    }

    override fun onDestroy()
    {
        // Disposing before super means a reply arriving after destruction never reaches
        // onLoginResult or showError, both of which look up this activity's views.
        disposables.clear()
        super.onDestroy()
    }

    /**
     * The two-factor code is required and sent only once its field is shown.
     */
    private fun attemptLogin()
    {
        val email = findViewById<EditText>(ViewIds.email)
        val password = findViewById<EditText>(ViewIds.password)
        val twoFactor = findViewById<EditText>(ViewIds.two_factor)
        // The field's visibility is the only record that the server asked for a code, and only
        // onLoginResult sets it.
        val twoFactorShown = findViewById<View>(ViewIds.two_factor_layout).visibility == View.VISIBLE
        val fields = if (twoFactorShown) listOf(email, password, twoFactor) else listOf(email, password)
        // Fields are checked in order, so with email and password both empty, only email gets the
        // error and the focus.
        val empty = fields.firstOrNull { it.text.isEmpty() }
        if (empty != null)
        {
            empty.error = getString(R.string.login_error_field_required)
            empty.requestFocus()
            return
        }
        // ssoToken is always null on this path, and the code is null while its field is hidden.
        login(email.text.toString(), password.text.toString(), if (twoFactorShown) twoFactor.text.toString() else null, null)
    }

    private fun login(username: String, password: String?, twoFactorCode: String?, ssoToken: String?)
    {
        // Built fresh for each attempt: timeRaw is the moment of the call, and testApi is read
        // from preferences each time.
        val credentials = LoginCredentials(
            userName = username,
            password = password,
            timeRaw = Date(),
            appDeviceId = Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID) ?: "",
            pushId = "",
            deviceModel = Build.MODEL,
            osVersion = Build.VERSION.RELEASE,
            softwareVersion = SOFTWARE_VERSION,
            twoFactorCode = twoFactorCode,
            ssoToken = ssoToken,
            testApi = PreferencesStore(this).isUseTestServer
        )
        // Hidden again on every outcome: onLoginResult hides it first, and both error paths go
        // through showError.
        showProgress(true)
        // getInstance is asked on each call, so the request goes to whatever backend URL is stored
        // at that moment. A network failure and an HTTP error status both reach the error callback
        // and show the same message.
        disposables.add(ApiClient.getInstance().login(credentials)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ onLoginResult(username, it) }, { showError(R.string.login_failed) }))
    }

    private fun onLoginResult(username: String, result: LoginResult)
    {
        showProgress(false)
        // Checked before success, so a reply asking for the code stores nothing.
        if (result.twoFactorRequired)
        {
            findViewById<View>(ViewIds.two_factor_layout).visibility = View.VISIBLE
            findViewById<View>(ViewIds.two_factor).requestFocus()
            Toast.makeText(this, R.string.login_two_factor_required, Toast.LENGTH_SHORT).show()
            return
        }
        if (!result.success)
        {
            showError(R.string.login_failed)
            return
        }
        // Storing apiUrl as backendUrl makes the next ApiClient.getInstance rebuild its client
        // against that address.
        val preferences = PreferencesStore(this)
        preferences.loginResult = result
        preferences.username = username
        preferences.backendUrl = result.apiUrl
        startActivity(Intent(this, MainActivity::class.java))
        finish()
    }

    private fun requestSso(type: SSOType)
    {
        val email = findViewById<EditText>(ViewIds.email)
        // SSO needs only the email; the password and code fields are not read.
        if (email.text.isEmpty())
        {
            email.error = getString(R.string.login_error_field_required)
            email.requestFocus()
            return
        }
        showProgress(true)
        val request = (SSORequest.Companion).default_(this, email.text.toString(), type)
        disposables.add(ApiClient.getInstance().requestSso(request)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                showProgress(false)
                if (it.success)
                {
                    // The URL from the response goes to SSOBrowserActivity, and SSO_REQUEST lets
                    // onActivityResult tell this result apart.
                    startActivityForResult(Intent(this, SSOBrowserActivity::class.java).putExtra("intent_url", it.url), SSO_REQUEST)
                }
                else
                {
                    showError(R.string.login_sso_failed)
                }
            }, { showError(R.string.login_sso_failed) }))
    }

    /**
     * SSOBrowserActivity answers RESULT_FIRST_USER with the synovan redirect in "result_url", whose
     * "token" query parameter signs in; RESULT_CANCELED (an error redirect, or the browser left)
     * shows an error.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)
    {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode != SSO_REQUEST)
        {
            return
        }
        // Null data, a missing result_url, or a URL with no token query parameter all give null
        // and so take the error path. A result_url ending in ?token=abc gives abc.
        val token = data?.getStringExtra("result_url")?.let { Uri.parse(it).getQueryParameter("token") }
        if (resultCode == RESULT_FIRST_USER && token != null)
        {
            // The email is read from the field again, and the password and code go as null
            // alongside the token.
            login(findViewById<EditText>(ViewIds.email).text.toString(), null, null, token)
        }
        else
        {
            showError(R.string.login_sso_failed)
        }
    }

    private fun showProgress(show: Boolean)
    {
        // GONE rather than INVISIBLE, so the hidden bar takes no layout space.
        findViewById<View>(ViewIds.login_progress).visibility = if (show) View.VISIBLE else View.GONE
    }

    private fun showError(message: Int)
    {
        showProgress(false)
        Toast.makeText(this, message, Toast.LENGTH_LONG).show()
    }

    companion object
    {
        /** The version AboutAdapter shows. */
        private const val SOFTWARE_VERSION = "2.2.4.407"
        private const val SSO_REQUEST = 1
    }
}
