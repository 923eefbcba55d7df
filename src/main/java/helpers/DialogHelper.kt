package helpers

/**
 * The helper that [io.wondrous.sns.android.app.SnsAlertDialogBuilder] keeps, made with its kind
 * (5); no file calls a member of it beyond that.
 */
class DialogHelper(val kind: Int)
