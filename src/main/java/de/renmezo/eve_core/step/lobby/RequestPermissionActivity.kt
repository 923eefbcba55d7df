/*
 * Asks the user for the permissions named in its launch intent, reports the outcome as a
 * broadcast, then closes itself.
 */
package de.renmezo.eve_core.step.lobby

import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat

class RequestPermissionActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Without a permissions extra no request is made and no result arrives, so nothing calls
        // finish and the activity stays open.
        val permissions = intent.getStringArrayExtra("permissions")

        if (permissions != null) {
            ActivityCompat.requestPermissions(this, permissions, 0)
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        if (requestCode == 0) {
            // Only the first result decides the broadcast, so other requested permissions go
            // unchecked; an empty result, as when the request is interrupted, counts as denied.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                sendBroadcast(Intent("RequestPermissionActivity.permissions_granted"))
            } else {
                sendBroadcast(Intent("RequestPermissionActivity.permissions_denied"))
            }
            finish()
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

}
