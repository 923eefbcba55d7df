package com.meetme.util.android

import android.app.Activity
import android.os.Bundle
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment

/**
 * A view-less fragment that asks for the permissions of its "permissions" argument, first showing
 * the "rationaleTitle"/"rationalMessage" explanation where the system says one is due. The answer
 * goes to the target fragment's onActivityResult under the target request code (RESULT_OK when all
 * were granted) or, without a target, to the parent's fragment result listener of the request
 * code's key (the code as text, "resultCode" in its bundle); the fragment then removes itself.
 */
class PermissionRequestFragment : Fragment() {

    private var launched = false

    private val request = registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { grants ->
        deliver(grants.isNotEmpty() && grants.values.all { it })
    }

    private fun deliver(granted: Boolean) {
        val resultCode = if (granted) Activity.RESULT_OK else Activity.RESULT_CANCELED
        @Suppress("DEPRECATION")
        val target = targetFragment
        @Suppress("DEPRECATION")
        if (target != null) target.onActivityResult(targetRequestCode, resultCode, null)
        else parentFragmentManager.setFragmentResult(targetRequestCode.toString(), bundleOf("resultCode" to resultCode))
        parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        launched = savedInstanceState?.getBoolean("launched") ?: false
        if (launched) return
        val args = requireArguments()
        val permissions = args.getStringArray("permissions").orEmpty().filterNotNull().toTypedArray()
        if (PermissionUtils.checkPermissions(activity, permissions) == -2 && args.containsKey("rationalMessage")) {
            AlertDialog.Builder(requireContext())
                .setTitle(args.getInt("rationaleTitle"))
                .setMessage(args.getString("rationalMessage"))
                .setPositiveButton(android.R.string.ok) { _, _ -> launched = true; request.launch(permissions) }
                .setOnCancelListener { deliver(false) }
                .show()
        } else {
            launched = true
            request.launch(permissions)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean("launched", launched)
    }
}
