/*
 * Declares an empty singleton object with no members or state.
 */
package sns.theme.vpaas

object SnsVpaasTheme
