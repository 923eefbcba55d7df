package de.renmezo.oasisplayer.player

import e8.o1_2
import g9.e0_2
import i8.l_2

/**
 * Joins three listener interfaces so that one object can be passed to both registrations in
 * MediaSourceBuilder.createMediaSource.
 */
interface ExoPlayerListener : o1_2.c_2, e0_2, l_2
