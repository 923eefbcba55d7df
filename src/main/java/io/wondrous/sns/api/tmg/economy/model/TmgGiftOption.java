/*
 * One selectable variant of a gift, read by Gson: its animations, exchange price, name, thumbnail
 * and weight. Getters return the stored values, except that the animation list is made non-null
 * and the thumbnail is resolved to a URL for a requested size.
 */
package io.wondrous.sns.api.tmg.economy.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import java.util.Collections;
import java.util.List;

import io.wondrous.sns.api.tmg.economy.media.ImageSize;
import io.wondrous.sns.api.tmg.economy.media.MediaUrlResolver;

public class TmgGiftOption {

    @SerializedName("animations")
    private List<TmgGiftAnimation> animations;

    /**
     * Primitive ints, so exchangePrice and weight read 0 when their keys are missing.
     */
    @SerializedName("exchangePrice")
    private int exchangePrice;

    @SerializedName("name")
    private String name;

    @SerializedName("thumbnail")
    private String thumbnail;

    @SerializedName("weight")
    private int weight;

    public final MediaUrlResolver mediaUrlResolver;

    public TmgGiftOption(MediaUrlResolver mediaUrlResolver) {
        this.mediaUrlResolver = mediaUrlResolver;
    }

    @NonNull
    public final List<TmgGiftAnimation> getAnimations() {
        // A missing list comes back as an empty list, so callers can iterate without a null check.
        return animations == null ? Collections.emptyList() : animations;
    }

    public final int getExchangePrice() {
        return exchangePrice;
    }

    public final String getName() {
        return name;
    }

    @Nullable
    public final String getThumbnail(ImageSize imageSize) {
        // A null thumbnail returns null without calling the resolver, unlike the thumbnail getter
        // in GiftDetails, which passes null through.
        return thumbnail != null ? mediaUrlResolver.getImageUrl(thumbnail, imageSize) : null;
    }

    public final int getWeight() {
        return weight;
    }
}
