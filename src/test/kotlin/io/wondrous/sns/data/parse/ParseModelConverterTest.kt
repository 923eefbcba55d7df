/*
 * Feeds raw maps shaped like the server's responses into ParseModelConverter. toObject builds an
 * intermediate result; for a feed, toModel and then toScoredCollection turn it into a page of
 * broadcasts with their metadata, while a list of sections comes straight out of toObject as
 * discover cards. toException maps Parse errors to the library's exceptions.
 */
package io.wondrous.sns.data.parse

import com.parse.ParseException
import io.wondrous.sns.data.exception.UnauthorizedException
import io.wondrous.sns.data.model.discover.DiscoverCardType
import io.wondrous.sns.data.parse.converters.ParseModelConverter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test

/**
 * How the Parse server's broadcast pages become the feeds' pages.
 */
class ParseModelConverterTest {

    private val converter = ParseModelConverter()

    /**
     * A minimal active broadcast with a nested user whose id and name come from the broadcast id;
     * for example, video("b") has user u-b named Nb.
     */
    private fun video(id: String) = mapOf("objectId" to id, "isActive" to true, "user" to mapOf("objectId" to "u-$id", "firstName" to "N$id"))

    @Test
    fun eachBroadcastKeepsItsOrderAndGetsItsOwnMetadataOrADefault() {
        // Metadata is given only for "b", so "a" must fall back to a default entry.
        val page = converter.toScoredCollection(converter.toObject(mapOf(
            "broadcasts" to listOf(video("a"), video("b")),
            "metadata" to listOf(mapOf("videoId" to "b", "source" to "popular", "favoritesCount" to 4)),
            "cursor" to "2"
        )).toModel())

        assertEquals(listOf("a", "b"), page.items.map { it.broadcast.objectId })
        // Even the default metadata carries its broadcast's id.
        assertEquals(listOf("a", "b"), page.items.map { it.metadata.snsVideoId })
        assertEquals(listOf(null, "popular"), page.items.map { it.metadata.source })
        // Without its own metadata entry, "a" gets -1 as favoritesCount; "b" keeps the server's 4.
        assertEquals(listOf(-1, 4), page.items.map { it.metadata.favoritesCount })
        assertEquals("Nb", page.items[1].broadcast.userDetails?.firstName)
        assertEquals("2", page.cursor)
    }

    @Test
    fun discoverSectionsComeAsOnePageEachWithItsBroadcasts() {
        val page = converter.toObject(listOf(mapOf(
            "cardType" to "LARGE_SQUARE", "layoutType" to "FEED", "title" to "Nearby", "source" to "nearby",
            "broadcasts" to listOf(video("c"))
        )))

        // A list of sections carries no cursor, so the page has none.
        assertNull(page.cursor)
        assertEquals(DiscoverCardType.LARGE_SQUARE, page.items.single().cardType)
        assertEquals(listOf("c"), page.items.single().collection.items.map { it.broadcast.objectId })
    }

    @Test
    fun anInvalidSessionIsUnauthorizedAndOtherFailuresStayAsTheyAre() {
        val invalid = ParseException(ParseException.INVALID_SESSION_TOKEN, "invalid session token")
        assertTrue(converter.toException(invalid) is UnauthorizedException)
        // The invalid-session error is wrapped, not replaced: the original stays reachable as the
        // cause.
        assertSame(invalid, converter.toException(invalid).cause)
        val notFound = ParseException(ParseException.OBJECT_NOT_FOUND, "broadcast not found")
        // Any other code comes back as the very same exception object.
        assertSame(notFound, converter.toException(notFound))
    }
}
