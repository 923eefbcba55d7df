/*
 * Empty marker interface that grid item classes can implement.
 */
package io.wondrous.sns.usercardgrid.data

interface UserCardGridItem {
}
