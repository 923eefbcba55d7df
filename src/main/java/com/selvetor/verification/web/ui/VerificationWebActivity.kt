/*
 * Hosts the web verification fragment once the camera permission is granted. onCreate applies the
 * theme before super.onCreate, then either requests the permission or shows the fragment at once.
 * A denial opens a dialog that cannot be dismissed. Its positive button opens this app's system
 * settings page, and on return the permission is checked again, so the dialog comes back until the
 * permission is granted or the user cancels. Cancelling finishes the activity with
 * RESULT_CANCELED.
 */
package com.selvetor.verification.web.ui

import android.Manifest
import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.meetme.util.android.FragmentUtils
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.Settings
import androidx.core.content.ContextCompat
import com.meetme.util.android.Preconditions
import com.selvetor.verification.web.VerificationWebContext
import com.selvetor.verification.web.di.getVerificationWebComponent
import de.renmezo.calrivex.R
import io.wondrous.sns.theme.SnsTheme
import javax.inject.Inject

class VerificationWebActivity : AppCompatActivity() {

    @Inject
    lateinit var snsTheme: SnsTheme

    override fun onCreate(savedInstanceState: Bundle?) {
        // Although marked @Inject, the field is assigned straight from the component here, and
        // this must happen before applyTheme uses it.
        snsTheme = getVerificationWebComponent().snsTheme()

        // Applied before super.onCreate so the theme is in place before the activity's views and
        // fragments are created.
        snsTheme.applyTheme(this, 0)

        super.onCreate(savedInstanceState)
        supportActionBar?.hide()

        // Also runs when the activity is recreated; if the permission is already granted,
        // showVerificationFragment runs again, and the check inside it avoids adding a duplicate.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(arrayOf(Manifest.permission.CAMERA), REQUEST_PERMISSION_CODE)
        } else {
            showVerificationFragment()
        }
    }

    private fun showVerificationFragment() {
        supportFragmentManager.let {
            // Requires the extra set by the launcher; if it is absent, this non-null cast throws.
            val webContext: VerificationWebContext = intent.getSerializableExtra("verification_web_context") as VerificationWebContext

            val newFragment = VerificationWebFragment()
            newFragment.arguments = Bundle().apply {
                putSerializable("verification_web_context", webContext)
            }

            Preconditions.checkNotNull(it, "Please initialize fragment manager first!")
            // Adds the fragment only when the content container is empty or holds a different
            // fragment class. This stops a second copy being added over one the fragment manager
            // restored.
            val existingFragment = it.findFragmentById(android.R.id.content)
            if (existingFragment == null || existingFragment.javaClass != newFragment.javaClass) {
                FragmentUtils.addFragment(it, newFragment, android.R.id.content, VERIFICATION_WEB_FRAGMENT_TAG)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            // The settings screen's resultCode is not used; the permission is queried again
            // instead.
            REQUEST_APP_SETTINGS -> {
                if (ContextCompat.checkSelfPermission(this@VerificationWebActivity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                    showVerificationFragment()
                } else {
                    showPermissionDialog()
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    private fun showPermissionDialog() {
        // Because setCancelable is false, back and outside taps cannot dismiss the dialog, so the
        // user must choose Settings or cancel.
        AlertDialog.Builder(this@VerificationWebActivity)
                .setTitle("Verification Permissions")
                .setMessage("Camera permission is needed for Verification")
                .setPositiveButton("Settings") { _, _ ->
                    startActivityForResult(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", packageName, null)), REQUEST_APP_SETTINGS)
                }
                .setNegativeButton(R.string.sns_cancel) { _, _ -> setResult(RESULT_CANCELED); finish() }
                .setCancelable(false)
                .create()
                .show()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        when (requestCode) {
            REQUEST_PERMISSION_CODE -> {
                // Checks the current permission state rather than grantResults; a denial shows the
                // same dialog as a refusal that comes back from settings.
                if (ContextCompat.checkSelfPermission(this@VerificationWebActivity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                    showVerificationFragment()
                } else {
                    showPermissionDialog()
                }
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    companion object {

        private const val VERIFICATION_WEB_FRAGMENT_TAG = "verification_web_fragment_tag"
        /**
         * 501 and 502 keep the permission request and the settings return apart from each other
         * and from the navigator's 113.
         */
        private const val REQUEST_PERMISSION_CODE: Int = 501
        private const val REQUEST_APP_SETTINGS: Int = 502

    }
}
