/*
 * Empty interface in the device check package; it declares no calls.
 */
package io.wondrous.sns.api.tmg.devicecheck

interface TmgDeviceCheckApi
