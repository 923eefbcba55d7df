package io.wondrous.sns.data.model

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

/**
 * Users are addressed across the live library by "network:user:id" keys.
 */
class UserIdsTest {

    @Test
    fun `a user key parses into network and id and is built back the same`() {
        val id = TmgUserId.from("meet:user:42")

        assertEquals("meet", id.networkName)
        assertEquals("42", id.objectId)
        assertEquals("meet:user:42", id.toKey())
        // A key of another object type, or with a blank part, is not a user key.
        assertNull(NetworkObjectId.parse("meet:image:42", "user", ::TmgUserId))
        assertNull(NetworkObjectId.parse("meet:user: ", "user", ::TmgUserId))
    }

    @Test
    fun `a user's key is built from its social network and network user id`() {
        val details = DataSnsUserDetails("42", "obj1", DataSnsUser("obj1"), SnsSocialNetwork("meet"))

        assertEquals("meet:user:42", details.userId)
        assertEquals("obj1", details.tmgUserId)
    }
}
