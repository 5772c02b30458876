/*
 * Shows the details of one audit log entry and can let the user approve, deny or block the request
 * it describes. onCreate reads the entry id, log type, button flag and request status from the
 * launching intent, sets up the button bar, then starts an asynchronous fetch whose result fills a
 * RecyclerView through AuditLogDetailAdapter. The adapter calls back into this activity through
 * DetailActionListener to open maps, the dialer, email, messaging, scan results or links. The
 * fetch subscription is kept in a composite that onDestroy disposes.
 */
package com.synovan.synovan.activities

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.synovan.synovan.PreferencesStore
import com.synovan.synovan.RequestActions
import com.synovan.synovan.adapters.AuditLogDetailAdapter
import com.synovan.synovan.ui.AuditTab
import com.synovan.synovan.utils.IntentsKt
import com.synovan.synovan.models.AuditLogDetails
import com.synovan.synovan.models.DeviceRequest
import com.synovan.synovan.models.MDScanResult
import com.synovan.synovan.models.RequestStatus
import com.synovan.synovan.services.ApiClient
import com.fasttrackscript.fasttrackscript.R
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_detail.*
import org.jetbrains.anko.AnkoLogger
import org.jetbrains.anko.error
import org.jetbrains.anko.startActivity

class DetailActivity : AppCompatActivity(),
    AnkoLogger,
    AuditLogDetailAdapter.DetailActionListener {
    /**
     * Assigned in onCreate only when the "activity_id" extra is present; the button listeners read
     * it at click time, after that assignment.
     */
    private lateinit var auditLogId: String
    private var showRequestButtons: Boolean = false
    /**
     * Stays null when the "request_status" extra is absent, so both buttons stay visible and deny
     * keeps its default label.
     */
    private var requestStatus: RequestStatus? = null
    private val disposables = CompositeDisposable()
    /**
     * Chooses which endpoint loadAuditLog calls; kept as ADMIN_SESSIONS unless the intent carries
     * "log_type".
     */
    private var logType: AuditTab = AuditTab.ADMIN_SESSIONS

    /**
     * Passed to RequestActions as the completion callback for approve and deny, so the caller
     * receives RESULT_OK.
     */
    private fun finishToMain() {
        setResult(Activity.RESULT_OK, Intent(this, MainActivity::class.java))
        finish()
    }

    private fun setupDetailList(details: AuditLogDetails) {
        // The view is configured only if it really is a RecyclerView; otherwise no list is shown.
        detail_list.let { recyclerView ->
            if (recyclerView is RecyclerView) {
                with(recyclerView) {
                    layoutManager = LinearLayoutManager(context)
                    // Falls back to false when no login result is stored, which tells the adapter
                    // not to show MetaDefender results.
                    val showMetaDefender = PreferencesStore(this@DetailActivity)
                        .loginResult?.metaDefenderEnabled ?: false
                    adapter =
                        AuditLogDetailAdapter(
                            this@DetailActivity,
                            details,
                            logType,
                            showMetaDefender
                        )
                }
            }
        }
    }

    private fun showErrorToast(error: String?) {
        // A null message is logged as the text "null", but a toast is shown only for a non-null
        // message.
        error(error.toString())
        error?.let { message ->
            val toast: Toast = Toast.makeText(this, message, Toast.LENGTH_SHORT)
            toast.show()
        }
    }

    private fun loadAuditLog(auditLogId: String) {
        // SERVER_SESSIONS uses the server endpoint and every other tab uses the admin endpoint.
        // Both do the request on the io scheduler and deliver on the main thread, because
        // setupDetailList and the toast touch views.
        val disposable: Disposable =
            (if (logType == AuditTab.SERVER_SESSIONS) {
                ApiClient.getInstance()
                    .getServerAuditLogDetails(
                        guid = PreferencesStore(this).guid,
                        id = auditLogId,
                        request = (DeviceRequest.Companion).default_(this)
                    )
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
            } else {
                ApiClient.getInstance()
                    .getAdminAuditLogDetails(
                        guid = PreferencesStore(this).guid,
                        id = auditLogId,
                        request = (DeviceRequest.Companion).default_(this)
                    )
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
            })
                .subscribe(
                    { details ->
                        setupDetailList(details)
                    },
                    { error ->
                        showErrorToast(error.localizedMessage)
                    }
                )
        // Kept so onDestroy can cancel a fetch that is still running.
        disposables.add(disposable)
    }

    private fun setupButtons() {
        // Quarantined requests are blocked instead of denied
        button_deny.setOnClickListener {
            (RequestActions.Companion).showDenyReasonDialog(
                auditLogId,
                requestStatus == RequestStatus.QUARANTINED,
                this@DetailActivity
            ) { finishToMain() }
        }

        // The second argument is passed as null here, unlike the deny path, which sends the
        // quarantine flag.
        button_approve.setOnClickListener {
            (RequestActions.Companion).approveRequest(auditLogId, null, this@DetailActivity) { finishToMain() }
        }
    }

    /**
     * Each listener override hands its data to an IntentsKt helper that starts the matching
     * external activity.
     */
    override fun showLocation(latitude: String, longitude: String) {
        IntentsKt.startLocationActivity(this, latitude, longitude)
    }

    override fun callPhone(phoneNumber: String?) {
        IntentsKt.startCallActivity(this, phoneNumber)
    }

    override fun sendEmail(email: String?) {
        IntentsKt.startEmailActivity(this, email)
    }

    override fun messagePhone(phoneNumber: String?) {
        IntentsKt.startMessageActivity(this, phoneNumber)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_detail)
        setTitle(R.string.details_title)

        setupButtons()

        // Without an id there is nothing to load, so the activity finishes at once.
        intent.getStringExtra("activity_id")?.let { id ->
            auditLogId = id

            if (intent.hasExtra("log_type")) {
                // The cast throws if "log_type" holds something other than an AuditTab. When the
                // extra is absent, the ADMIN_SESSIONS default is kept.
                logType = intent.getSerializableExtra("log_type") as AuditTab
            }

            showRequestButtons = intent.getBooleanExtra("show_request_buttons", false)

            intent.getStringExtra("request_status")?.let {
                // valueOf throws if the string is not exactly the name of a RequestStatus
                // constant.
                requestStatus = RequestStatus.valueOf(it)
            }

            if (!showRequestButtons) {
                button_layout.visibility = View.GONE
            }

            // For example, with show_request_buttons true and status APPROVED, only the deny
            // button remains; with DENIED, only approve remains.
            if (requestStatus == RequestStatus.APPROVED) {
                button_approve.visibility = View.GONE
            } else if (requestStatus == RequestStatus.DENIED) {
                button_deny.visibility = View.GONE
            }

            if (requestStatus == RequestStatus.QUARANTINED) {
                // Matches the quarantine flag that setupButtons passes to the deny dialog.
                button_deny.setText(resources.getString(R.string.block))
            }

            loadAuditLog(auditLogId)
        } ?: finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        // A disposed CompositeDisposable also disposes anything added later, so no fetch can
        // outlive the activity.
        disposables.dispose()
    }

    override fun showMetaDefenderResults(scanResults: List<MDScanResult>?) {
        // The list may be null; it is passed as the "scanResults" extra unchanged.
        startActivity<DetectionActivity>(
            "scanResults" to scanResults
        )
    }

    override fun openVirusTotal(url: String) {
        IntentsKt.openLinkActivity(this, url)
    }
}
