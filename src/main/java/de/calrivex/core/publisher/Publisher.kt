/*
 * Joins Observable and EventPublisher into one contract for both sending and observing values.
 */
package de.calrivex.core.publisher

interface Publisher<T> : Observable<T>, EventPublisher<T> {

}
