package com.meetme.broadcast.render

/**
 * Key into the [RenderViewProvider]'s caching system.
 */
sealed class ViewKey
