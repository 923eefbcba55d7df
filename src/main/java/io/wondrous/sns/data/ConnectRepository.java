package io.wondrous.sns.data;

/**
 * Connections of the user's account to other networks; it declares no members yet.
 */
public interface ConnectRepository {
}
