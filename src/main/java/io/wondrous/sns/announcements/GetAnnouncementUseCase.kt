/*
 * Holds an AnnouncementRepository as a public property and declares nothing else.
 */
package io.wondrous.sns.announcements

import io.wondrous.sns.data.AnnouncementRepository

class GetAnnouncementUseCase(val repository: AnnouncementRepository) {

}
