package io.wondrous.sns.data.realtime

import org.junit.Assert.assertEquals
import org.junit.Test

/**
 * A realtime message or feature names what an old client does with it; anything it cannot read is
 * ignored rather than breaking the broadcast.
 */
class UnsupportedFeatureActionTest {

    @Test
    fun `server values map to actions and unknown ones are ignored`() {
        assertEquals(UnsupportedFeatureAction.IGNORE, UnsupportedFeatureAction.from("ignore"))
        assertEquals(
            UnsupportedFeatureAction.INCOMPATIBLE_STATE_SCREEN,
            UnsupportedFeatureAction.from("incompatibleStateScreen")
        )
        assertEquals(
            UnsupportedFeatureAction.INCOMPATIBLE_STATE_SCREEN,
            UnsupportedFeatureAction.from("INCOMPATIBLE_STATE_SCREEN")
        )
        assertEquals(UnsupportedFeatureAction.IGNORE, UnsupportedFeatureAction.from("somethingNew"))
        assertEquals(UnsupportedFeatureAction.IGNORE, UnsupportedFeatureAction.from(null))
    }
}
