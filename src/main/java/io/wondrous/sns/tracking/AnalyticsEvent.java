package io.wondrous.sns.tracking;

/**
 * An event that the live library reports to the host app's analytics.
 */
public interface AnalyticsEvent {

    /**
     * The name under which the event is reported.
     */
    String getEventName();

    /**
     * A stable id of the event; by default its name.
     */
    default String getEventId() {
        return getEventName();
    }
}
