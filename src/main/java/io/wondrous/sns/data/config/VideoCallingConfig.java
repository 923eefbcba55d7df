/*
 * Exposes the video calling switches, the bottom menu's item order as a list of strings, and the
 * drawer tooltip's integer show limits and type codes. Each value is a separate read, with no
 * shared state and no required call order.
 */
package io.wondrous.sns.data.config;

import java.util.List;

/**
 * Video calling settings; every member is a getter with no parameters.
 */
public interface VideoCallingConfig {

    boolean isVideoCallingEnabled();

    boolean canVideoCallSkout();

    boolean isAllowOutgoingCalls();

    boolean isEncryptionEnabled();

    boolean isShowDisableOptionOnMenu();

    boolean isShowOptOutOptionOnMenu();

    boolean isChatCalloutEnabled();

    boolean isModbotWarningEnabled();

    List<String> getBottomMenuOrder();

    boolean isDrawerTooltipEnabled();

    int getDrawerMaxLifetimeShows();

    int getDrawerShowMaxPerSession();

    int getDrawerIconType();

    int getDrawerTooltipTextType();

    boolean isDateNightEnabled();
}
