/*
 * Converts DrmContainer to and from JSON through DrmContainerSurrogate; decoding folds two
 * possible license URL keys into one, and encoding writes only licenseUrl.
 */
package de.renmezo.oasisplayer.json

import de.renmezo.oasisplayer.player.JSSource.Drm.DrmContainer
import kotlinx.serialization.KSerializer
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

object DrmContainerSerializer : KSerializer<DrmContainer> {
    override val descriptor = DrmContainerSurrogate.serializer().descriptor

    override fun deserialize(decoder: Decoder): DrmContainer {
        val surrogate = decoder.decodeSerializableValue(DrmContainerSurrogate.serializer())

        // licenseUrl wins when both keys are present; licenseAcquisitionUrl is used only when
        // licenseUrl is absent or null.
        return DrmContainer(
            surrogate.licenseUrl ?: surrogate.licenseAcquisitionUrl,
            surrogate.certificateUrl,
            surrogate.token
        )
    }

    override fun serialize(encoder: Encoder, value: DrmContainer) {
        // The licenseAcquisitionUrl slot is always left null on output.
        val surrogate = DrmContainerSurrogate(
            value.licenseUrl,
            null,
            value.certificateUrl,
            value.token
        )
        encoder.encodeSerializableValue(DrmContainerSurrogate.serializer(), surrogate)
    }
}
