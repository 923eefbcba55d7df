/*
 * One helper exposes the reporting label of a connectivity type; the other returns the concrete
 * provider typed only as a () -> DeviceModel function.
 */
package de.jalrovik.easytracking

import android.content.Context

/**
 * The label reported as connectionType.
 */
internal fun DeviceModel.ConnectivityType.typeName(): String = stringValue

internal fun createAndroidDeviceModelProvider(
    context: Context,
    connectivityProvider: AndroidConnectivityProvider,
    advertisingIdProvider: AndroidAdvertisingIdProvider,
    deviceModel: DeviceModel
): () -> DeviceModel = AndroidDeviceModelProvider(context, connectivityProvider, advertisingIdProvider, deviceModel)
