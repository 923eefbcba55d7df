package io.wondrous.sns.data;

import java.util.List;

import io.reactivex.Observable;
import io.wondrous.sns.data.model.announcement.Announcement;

/**
 * The announcements shown to the current user.
 */
public interface AnnouncementRepository {

    Observable<List<Announcement>> getAnnouncements();
}
