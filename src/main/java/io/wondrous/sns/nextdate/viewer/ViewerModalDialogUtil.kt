/*
 * Declares a class whose only member is an empty companion object.
 */
package io.wondrous.sns.nextdate.viewer

class ViewerModalDialogUtil {
    companion object
}
