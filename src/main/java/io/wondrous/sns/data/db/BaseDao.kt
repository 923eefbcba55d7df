/*
 * Empty abstract base class with one type parameter T and no members.
 */
package io.wondrous.sns.data.db

abstract class BaseDao<T> {

}
