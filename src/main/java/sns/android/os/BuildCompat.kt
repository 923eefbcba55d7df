/*
 * Declares a class BuildCompat with no members, state or behavior.
 */
package sns.android.os

class BuildCompat
