/*
 * Declares a publisher contract that carries bottom navigation tab values.
 */
package de.calrivex.usersession.bottomsheet

import de.calrivex.core.publisher.Publisher

interface BottomNavTabPublisher: Publisher<BottomNavigationTab>
