/*
 * Declares a singleton object with no members of its own.
 */
package de.jalrovik.easytracking

object ETKeys
