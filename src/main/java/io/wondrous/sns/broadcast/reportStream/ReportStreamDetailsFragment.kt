/*
 * Shows a bottom-sheet dialog where the user adds text details and optionally one photo or video
 * to a stream report, for a reason read from the arguments. onViewCreated wires the buttons and
 * then observes view-model streams for limits, the selected file, upload progress, oversized files
 * and the report and upload results, updating views as each emits. Picking media runs through
 * pickMedia, which checks the storage permission and then shows a settings dialog, requests the
 * permission (whose launcher calls pickMedia again when granted) or launches the picker. The
 * picked Uri is turned into FileData and passed to viewModel.onMediaPicked. A successful report is
 * posted as a fragment result to the parent manager before the sheet dismisses.
 */
package io.wondrous.sns.broadcast.reportStream

import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.InputFilter
import android.text.format.Formatter
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.DrawableRes
import androidx.core.os.bundleOf
import androidx.core.view.isVisible

import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.textfield.TextInputLayout
import com.meetme.util.android.PermissionUtils
import com.meetme.util.android.PreferenceFlags
import com.meetme.util.android.viewIdForFragment
import com.meetme.utils.rxjava.emitUnit
import com.selvetor.di.viewmodel.ViewModel

import de.renmezo.calrivex.R
import de.calrivex.vpaas.VPaasAppSpecifics

import io.wondrous.sns.di.FragmentInjector

import io.wondrous.sns.ImageLoader
import io.wondrous.sns.SnsAppSpecifics
import io.wondrous.sns.androidx.core.showToast
import io.wondrous.sns.data.model.broadcast.report.ReportStreamReason
import io.wondrous.sns.data.rx.Result
import io.wondrous.sns.fragment.ModalBuilder
import io.wondrous.sns.fragment.SnsBottomSheetDialogDaggerFragment
import io.wondrous.sns.util.extensions.BottomSheetShowListener
import io.wondrous.sns.util.FileData
import io.wondrous.sns.util.isImageExtension
import android.provider.OpenableColumns
import android.webkit.MimeTypeMap

import io.wondrous.sns.util.KeyboardUtils

import androidx.core.content.ContextCompat

/**
 * viewModel, imageLoader and appSpecifics are lateinit and are read in onViewCreated, so all three
 * must be set before the view is created.
 */
class ReportStreamDetailsFragment : SnsBottomSheetDialogDaggerFragment<ReportStreamDetailsFragment>() {

    companion object

    @ViewModel
    internal lateinit var viewModel: ReportStreamViewModel

    internal lateinit var imageLoader: ImageLoader

    internal lateinit var appSpecifics: SnsAppSpecifics

    private lateinit var dialogFactory: ReportStreamDialogFactory

    private val attachMediaBtnProperty = viewIdForFragment<View>(R.id.sns_report_details_attach_media_btn)
    private val pickedMediaItemViewProperty = viewIdForFragment<ImageView>(R.id.sns_report_details_picked_media_item)
    private val mediaItemGroupProperty = viewIdForFragment<View>(R.id.sns_report_details_media_item_group)
    private val mediaItemTypeIconProperty = viewIdForFragment<ImageView>(R.id.sns_report_details_media_type_icon)
    private val addDetailsInputLayoutProperty = viewIdForFragment<TextInputLayout>(R.id.sns_report_details_text_input_layout)
    private val addDetailsEditTextProperty = viewIdForFragment<EditText>(R.id.sns_report_details_edit_text)
    private val uploadProgressGroupProperty = viewIdForFragment<View>(R.id.sns_report_details_upload_progress_group)
    private val uploadProgressBarProperty = viewIdForFragment<ProgressBar>(R.id.sns_report_upload_progress_bar)

    private val attachMediaBtn by attachMediaBtnProperty
    private val pickedMediaItemView by pickedMediaItemViewProperty
    private val mediaItemGroup by mediaItemGroupProperty
    private val mediaItemTypeIcon by mediaItemTypeIconProperty
    /**
     * Internal rather than private because CounterTextWatcher reads it to recolor the counter.
     */
    internal val addDetailsInputLayout by addDetailsInputLayoutProperty
    private val addDetailsEditText by addDetailsEditTextProperty
    private val uploadProgressGroup by uploadProgressGroupProperty
    private val uploadProgressBar by uploadProgressBarProperty

    /**
     * Set when selectedFile emits and cleared when the file is removed; the limitations observer
     * reads it so the attach button stays hidden while a file is shown.
     */
    private var mediaPicked = false

    /**
     * The wildcard type lets the picker consider any file, and the EXTRA_MIME_TYPES list narrows
     * it to images and videos.
     */
    private val pickMediaIntent = Intent(Intent.ACTION_PICK).apply {
        type = "*/*"
        putExtra(Intent.EXTRA_MIME_TYPES, arrayOf("image/*", "video/*"))
    }

    /**
     * Registered as a property initializer because registerForActivityResult has to be called
     * before the fragment is created. A result without data, such as a cancelled pick, is ignored.
     */
    private val pickMediaLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        it.data?.data?.let { uri ->
            viewModel.onMediaPicked(uri.toFileData())
        }
    }

    /**
     * On grant it calls pickMedia again, which now takes the granted branch and opens the picker;
     * a denial does nothing here.
     */
    private val permissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted -> if (granted) pickMedia() }


    override fun getTheme() = R.style.Sns_ReportStream_Details_DialogStyle

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Taps outside do not close the sheet, so it is left only through its buttons, the Back
        // key or a successful report.
        dialog.setCanceledOnTouchOutside(false)

        // Assumes the superclass builds a BottomSheetDialog; any other dialog type would throw
        // here.
        val bottomSheetDialog = dialog as BottomSheetDialog
        bottomSheetDialog.setOnShowListener(BottomSheetShowListener(bottomSheetDialog))

        // Back is handled on ACTION_UP and routed to this class's dismiss so the keyboard is
        // hidden too; returning true consumes that event.
        dialog.setOnKeyListener { _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
                dismiss(); true
            } else false
        }

        return dialog
    }

    override fun createInjector(): FragmentInjector<ReportStreamDetailsFragment> =
        ReportStreamDetailsInjector(this)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
        inflater.inflate(R.layout.sns_fragment_report_details, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        dialogFactory = ReportStreamDialogFactory(requireContext(), viewLifecycleOwner)

        // The upload progress starts hidden and is shown only by an InProgress status. The reason
        // falls back to OTHER when the argument is missing, and it is used for the title and every
        // submit.
        uploadProgressGroup.visibility = View.GONE
        (arguments?.getParcelable<ReportStreamReason>("ReportStreamContract:reportReason") ?: ReportStreamReason.OTHER).let { reason ->
            view.findViewById<TextView>(R.id.sns_report_details_title).text = getString(R.string.sns_report_details_title, getString(reason.toStringRes()))

            view.findViewById<View>(R.id.sns_report_details_close_btn).setOnClickListener { dismiss() }
            // The back button behaves the same as the close button.
            view.findViewById<View>(R.id.sns_report_details_back_btn).setOnClickListener {
                dismiss()
            }
            view.findViewById<View>(R.id.sns_report_details_submit_btn).setOnClickListener {
                // The text is sent as typed, so it may be empty; its length is capped by the
                // filter set from descriptionMaxChars.
                viewModel.submitReport(reason, addDetailsEditText.text.toString())
            }
            // The attach button is restored here directly, and mediaPicked is reset so later
            // limitations emissions can show it again.
            view.findViewById<View>(R.id.sns_report_details_remove_media_item).setOnClickListener {
                mediaPicked = false
                mediaItemGroup.visibility = View.GONE
                attachMediaBtn.visibility = View.VISIBLE
                viewModel.onMediaRemoved()
            }
            // The progress is hidden right away rather than waiting for a Cancelled status, which
            // would call hideUploadProgress again.
            view.findViewById<View>(R.id.sns_report_upload_file_cancel).setOnClickListener {
                viewModel.onMediaUploadCancel()
                hideUploadProgress()
            }
            val contentPolicyBtn = view.findViewById<View>(R.id.sns_report_details_content_policy)
            val explanationText = view.findViewById<TextView>(R.id.sns_report_details_explanation_text)

            attachMediaBtn.setOnClickListener { pickMedia() }
            // Tapping the preview runs the same flow as the attach button, so a new pick replaces
            // the shown file.
            pickedMediaItemView.setOnClickListener { pickMedia() }

            // The content policy button is shown and wired only once a URL arrives; each new URL
            // replaces the click listener.
            observe(viewModel.contentPolicyUrl) { contentPolicyUrl ->
                contentPolicyBtn.isVisible = true
                contentPolicyBtn.setOnClickListener {
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(contentPolicyUrl))
                    startActivity(intent)
                }
            }

            viewModel.apply {
                // Example: addTextEnabled true, uploadMediaEnabled true and a file already picked
                // shows the input, hides the attach button and uses the explanation text that
                // mentions attachments.
                observe(limitations) { (addTextEnabled, uploadMediaEnabled) ->
                    val isMediaBtnVisible = uploadMediaEnabled && !mediaPicked
                    addDetailsInputLayout.isVisible = addTextEnabled
                    attachMediaBtn.isVisible = isMediaBtnVisible
                    explanationText.text = getString(
                        when(uploadMediaEnabled) {
                            true -> R.string.sns_report_add_context_explanation_text_with_attachment
                            else -> R.string.sns_report_add_context_explanation_text
                        }
                    )
                }

                // The same value sets the counter's maximum and a LengthFilter, so typed or pasted
                // text is cut at that length. The watcher sees length equal to the maximum exactly
                // when the field is full, for example the 300th character with a limit of 300.
                observe(descriptionMaxChars) {
                    addDetailsInputLayout.counterMaxLength = it
                    addDetailsEditText.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(it))
                    addDetailsEditText.addTextChangedListener(CounterTextWatcher(this@ReportStreamDetailsFragment, it))
                }

                observe(selectedFile) { fileMeta ->
                    if (appSpecifics is VPaasAppSpecifics) Log.i("ReportStreamDetailsFr", "Show selected media file")
                    // Hiding the attach button and showing the preview group here mirrors the
                    // remove handler, which reverses both.
                    mediaPicked = true
                    attachMediaBtn.visibility = View.GONE
                    mediaItemGroup.visibility = View.VISIBLE

                    imageLoader.loadImage(fileMeta.path, pickedMediaItemView, ImageLoader.ImageOptions.PREVIEW)

                    // Only an image MIME type gets the photo icon; any other type gets the video
                    // icon.
                    @DrawableRes val fileIcon = when {
                        fileMeta.mimeType.isImageExtension() -> R.drawable.ic_bc_report_photo
                        else -> R.drawable.ic_bc_report_video
                    }
                    mediaItemTypeIcon.setImageDrawable(ContextCompat.getDrawable(requireContext(), fileIcon))
                }

                observe(mediaUploadStatus) { status ->
                    when (status) {
                        is MediaUploadStatus.InProgress -> {
                            // The screen stays on for the whole upload, and hideUploadProgress
                            // turns this off again.
                            this@ReportStreamDetailsFragment.view?.keepScreenOn = true
                            // progress is scaled as a fraction onto a 0 to 100 bar and truncated,
                            // so 0.425 becomes 42.
                            uploadProgressBar.setProgress((status.progress * 100).toInt(), true)
                            // If a fade-out from hideUploadProgress is still running, it is
                            // cancelled and alpha is restored. Otherwise its end action would set
                            // the group to GONE during an upload.
                            if (uploadProgressGroup.visibility != View.VISIBLE || uploadProgressGroup.alpha < 1f) {
                                uploadProgressGroup.animate().cancel()
                                uploadProgressGroup.alpha = 1f
                                uploadProgressGroup.visibility = View.VISIBLE
                            }
                        }
                        is MediaUploadStatus.None,
                        is MediaUploadStatus.Cancelled -> hideUploadProgress()
                        is MediaUploadStatus.Error -> {
                            // An error hides the progress first, then shows a short error toast.
                            hideUploadProgress()
                            showToast(R.string.sns_error_occurred_try_again, Toast.LENGTH_SHORT)
                        }
                        is MediaUploadStatus.CompleteMultiPartUpload -> {
                            // No UI change
                        }
                        is MediaUploadStatus.CompleteFileUpload -> {
                            // No UI change
                        }
                    }
                }

                // This emission means the picked file is too large. Both limits are formatted as
                // short file sizes in one message, and the dialog is shown on the child fragment
                // manager under a fixed tag.
                observe(fileSizeBytes) { (photoMaxSize, videoMaxSize) ->
                    val factoryContext = requireContext()
                    val photoMaxSizeText = Formatter.formatShortFileSize(factoryContext, photoMaxSize)
                    val videoMaxSizeText = Formatter.formatShortFileSize(factoryContext, videoMaxSize)
                    val builder = ModalBuilder(factoryContext)
                    val builderContext = builder.context
                    builder.title = builderContext.getString(R.string.sns_report_stream_please_try_again)
                    builder.message = builderContext.getString(
                        R.string.sns_report_stream_file_is_too_large_message,
                        photoMaxSizeText,
                        videoMaxSizeText
                    )
                    builder.positiveText = builderContext.getString(R.string.sns_btn_ok)
                    builder.build().show(childFragmentManager, "ReportStreamDialog:dialog:fileTooLarge")
                }

                observe(reportResult) {
                    when (it) {
                        is Result.Success -> {
                            // The success payload is stored under the userBlocked key and posted
                            // on the parent fragment manager, so the opener can receive it after
                            // this sheet is gone.
                            val reportResult = bundleOf("ReportStreamContract:userBlocked" to it.data)
                            parentFragmentManager.setFragmentResult("ReportStreamContract:resultKeyReportSuccess", reportResult)
                            dismiss()
                        }
                        else -> showToast(R.string.sns_error_occurred_try_again, Toast.LENGTH_SHORT)
                    }
                }

                // Failure only shows a toast; any other result emits on mediaUploadSubject.
                observe(mediaUploadResult) { result ->
                    when (result) {
                        is Result.Failure -> {
                            showToast(R.string.sns_error_occurred_try_again, Toast.LENGTH_SHORT)
                        }
                        else -> {
                            mediaUploadSubject.emitUnit()
                        }
                    }
                }
            }

            // The request key must match the one set on the modal in pickMedia, which is also
            // shown on the parent manager. Only the positive button opens the app's system
            // settings, and the listener is tied to this fragment's lifecycle.
            parentFragmentManager.setFragmentResultListener("ReportStreamDialog:requestKey:permissionDeniedForeverDialog", this) { _, result ->
                if (result.get("key_modal_dialog_button") == DialogInterface.BUTTON_POSITIVE)
                    startActivity(PermissionUtils.appSettingsIntent(requireContext()))
            }
        }
    }

    override fun dismiss() {
        // The close button, back button, Back key and a successful report all dismiss through this
        // override, so the keyboard is hidden on each of those paths.
        KeyboardUtils.hideKeyboard(addDetailsEditText)

        super.dismiss()
    }

    /**
     * Status codes other than the ones handled below fall through the when and do nothing.
     */
    private fun pickMedia() {
        val permissionStatus = PermissionUtils.checkPermissions(
            activity, arrayOf(READ_EXTERNAL_STORAGE)
        )
        when (permissionStatus) {
            // Denied permanently: explain and offer the app settings
            -3 -> {
                // The modal is not cancelable, so the user must choose Settings or Cancel; the
                // choice comes back through the fragment result listener registered in
                // onViewCreated.
                val builder = ModalBuilder(requireContext())
                val builderContext = builder.context
                builder.title = builderContext.getString(R.string.sns_report_stream_media_permissions_needed)
                builder.message = builderContext.getString(R.string.sns_report_stream_media_permission_denied_forever)
                builder.positiveText = builderContext.getString(R.string.sns_report_stream_settings_btn)
                builder.negativeText = builderContext.getString(R.string.sns_cancel)
                builder.cancelable = false
                builder.requestKey = "ReportStreamDialog:requestKey:permissionDeniedForeverDialog"
                builder.build().show(parentFragmentManager, "ReportStreamDialog:dialog:permissionsDeniedForever")
            }
            // Not granted yet: ask for it
            -2,
            -1 -> {
                // The flag key is built from the hash of the first permission after sorting, and
                // it is set only if it is not already set, before the permission request is
                // launched.
                val sortedPermissions = arrayOf(READ_EXTERNAL_STORAGE).apply { sort() }
                if (!PreferenceFlags.isFlagSet(requireContext(), "saw_" + sortedPermissions[0].hashCode() + "_")) {
                    PreferenceFlags.setFlag(requireContext(), "saw_" + sortedPermissions[0].hashCode() + "_")
                }
                // The result comes back to permissionLauncher, which reopens pickMedia only when
                // the permission is granted.
                permissionLauncher.launch(READ_EXTERNAL_STORAGE)
            }
            // Granted
            1 -> pickMediaLauncher.launch(pickMediaIntent)
        }
    }

    /** The picked file as the report takes it: its size, extension and name from the content resolver. */
    private fun Uri.toFileData(): FileData {
        // Size stays 0 and name stays null when the provider returns no cursor, an empty cursor or
        // lacks the column, since a negative index is skipped.
        val resolver = requireContext().contentResolver
        var size = 0L
        var name: String? = null
        resolver.query(this, null, null, null, null)?.use { cursor ->
            if (cursor.moveToFirst()) {
                cursor.getColumnIndex(OpenableColumns.SIZE).takeIf { it >= 0 }?.let { size = cursor.getLong(it) }
                cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME).takeIf { it >= 0 }?.let { name = cursor.getString(it) }
            }
        }
        // The extension comes from the MIME type, so image/jpeg gives jpg; an unknown type gives
        // an empty string.
        val extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(resolver.getType(this)).orEmpty()
        // The path passed on is the Uri's string form, not a file system path.
        return FileData(toString(), size, extension, name)
    }

    private fun hideUploadProgress() {
        // This undoes the keep-screen-on flag set while an upload is in progress.
        view?.keepScreenOn = false
        // The group fades out and is set to GONE only when the animation ends; an InProgress
        // status arriving during the fade cancels it and restores the group.
        uploadProgressGroup.animate()
            .alpha(0.0f)
            .withEndAction { uploadProgressGroup.visibility = View.GONE }
            .start()
    }
}
