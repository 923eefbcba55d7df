/*
 * Declares the levels switches the app reads: whether streamer and viewer levels are on, the base
 * url of the level assets, and the places where levels show, such as profiles, chat, overflow
 * menus, gift pills and the gift menu.
 */
package io.wondrous.sns.data.config;

import java.util.List;

/**
 * Levels settings: the streamer and viewer switches and where levels are shown.
 */
public interface LevelsConfig {

    boolean isStreamerEnabled();

    String getAssetsBaseUrl();

    boolean isViewerEnabled();

    String getViewerGrantedXpBackgroundUrl();

    boolean isViewerGrantedXpActive();

    boolean isStreamerEndBroadcastActive();

    boolean isStreamerProfileActive();

    boolean isViewerProfileActive();

    boolean isViewerChatActive();

    List<String> getGiftPillGradientCategories();

    boolean isViewerStreamerProfileActive();

    boolean isViewerOverflowMenuActive();

    boolean isStreamerOverflowMenuActive();

    boolean isViewerGiftPillActive();

    boolean isViewerGiftMenuActive();
}
