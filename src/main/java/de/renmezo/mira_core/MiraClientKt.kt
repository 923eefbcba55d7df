/*
 * Default error handler that logs each MiraException at error level under tag MiraClient.
 */
@file:JvmName("MiraClientKt")

package de.renmezo.mira_core

import android.util.Log

val DEFAULT_ERROR_CALLBACK: (error: MiraException) -> Unit =
	{ error -> Log.e("MiraClient", "Error received", error) }
