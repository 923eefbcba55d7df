package io.wondrous.sns.data.model.videocall

import android.os.Parcelable

/**
 * A shared secret could be encrypted/decrypted in different ways. Therefore, should use codecs in
 * order to convert between encrypted and decrypted.
 */
sealed class VideoCallSharedSecret : Parcelable
