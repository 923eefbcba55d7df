/*
 * Generic interface with five type parameters and no declared members.
 */
package io.wondrous.sns

interface NextGameController<UpdateGameParams, RealtimeMessage, FeatureData, ContestantData, ClientStatus> {

}
