/*
 * Lists the fixed texts for player errors as a sealed hierarchy. Most cases are singleton objects,
 * and a few classes build their text from a passed value. Each case only supplies the message
 * string, which OasisError's secondary constructor copies into the exception message. Because the
 * hierarchy is sealed, a when over these cases can cover them exhaustively.
 */
package de.renmezo.oasisplayer.error

sealed class OasisErrorMessage(val message: String) {
    object SourceFetcherEmptyVideoReference: OasisErrorMessage("Empty VideoReference object")
    object SourceFetcherUnknown: OasisErrorMessage("Unknown SourceFetcher error")
    object SourceFetcherEmptyResponse: OasisErrorMessage("No SourceFetcher response")
    object SourceFetcherEmptySourceArray: OasisErrorMessage("Sources array is empty")
    object SourceFetcherCannotParseResponse: OasisErrorMessage("SourceFetcher response cannot be parsed")
    /**
     * Embeds the raw error string, so a null argument shows up as the literal text "null".
     */
    class SourceFetcherCannotParseError(errorString: String?): OasisErrorMessage("SourceFetcher error cannot be parsed: $errorString")
    object SourceFetcherMissingSourceUrl: OasisErrorMessage("Source URL is missing")
    object SourceFetcherNoSuitableStreamingProtocol: OasisErrorMessage("No suitable streaming protocol found in sources")
    object SourceFetcherNoSuitableDrmContainer: OasisErrorMessage("No suitable DRM container found in sources")
    object SourceFetcherMissingDrmLicenseUrl: OasisErrorMessage("DRM licence acquisition URL is missing")
    object PlaybackExoPlayerUnknown: OasisErrorMessage("Unknown ExoPlayer error")
    object PlaybackExoPlayerRenderer: OasisErrorMessage("ExoPlayer renderer error")
    object PlaybackExoPlayerSource: OasisErrorMessage("ExoPlayer source error")
    object PlaybackVideoSourceSerializationFailed: OasisErrorMessage("Cannot serialize video source")
    object PlaybackSetContentFailed: OasisErrorMessage("Cannot set content to player")
    object ViewabilityError: OasisErrorMessage("Viewability error")
    object MissingHornetJsApi: OasisErrorMessage("No Hornet JS API found")
    object MissingOasisCoreJsApi: OasisErrorMessage("No OasisCore JS API found")
    /**
     * Passing "volume" gives "Missing or invalid JS payload: volume".
     */
    class InvalidPayload(name: String): OasisErrorMessage("Missing or invalid JS payload: $name")
    /**
     * oasisCoroutineExceptionHandler passes its where argument here, so the text names the
     * location of the failing coroutine.
     */
    class UnhandledCoroutineException(where: String): OasisErrorMessage("Unhandled coroutine exception in $where")
    object JavaScriptInterpreter: OasisErrorMessage("JS interpreter error")
}
