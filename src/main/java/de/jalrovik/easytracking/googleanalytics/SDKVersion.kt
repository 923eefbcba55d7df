/*
 * Declares a private class that cannot be instantiated and whose companion object is empty.
 */
package de.jalrovik.easytracking.googleanalytics

private class SDKVersion private constructor() {
    companion object {
    }
}
