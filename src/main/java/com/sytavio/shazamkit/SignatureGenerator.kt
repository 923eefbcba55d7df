package com.sytavio.shazamkit

/**
 *   Session for generating a signature of the audio.
 */
public sealed interface SignatureGenerator
