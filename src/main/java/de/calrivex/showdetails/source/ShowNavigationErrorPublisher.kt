package de.calrivex.showdetails.source

import de.calrivex.core.publisher.Publisher

/**
 * Publisher contract for a Boolean show navigation error flag, both sent and observed.
 */
interface ShowNavigationErrorPublisher : Publisher<Boolean>
