/*
 * Declares a class with no members in this package.
 */
package sns.renderscript

class BitmapScaler
