/*
 * Gift presentation details filled from JSON by Gson, one field per key. Media fields hold raw
 * references that become URLs only when read, through the injected MediaUrlResolver. Audio and
 * animation getters take no size, while the image getters pass an ImageSize through. Other getters
 * return the stored values unchanged.
 */
package io.wondrous.sns.api.tmg.economy.model;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import io.wondrous.sns.api.tmg.gift.customizable.TmgGiftCustomizableInfo;

import java.util.ArrayList;
import java.util.Map;

import io.wondrous.sns.api.tmg.economy.media.ImageSize;
import io.wondrous.sns.api.tmg.economy.media.MediaUrlResolver;

public class GiftDetails {

    @SerializedName("audio")
    @Nullable
    private String mAudio;

    @SerializedName("backgroundColor")
    @Nullable
    private String mBackgroundColor;

    @SerializedName("confirmation")
    @Nullable
    private TmgProductConfirmation confirmation;

    @SerializedName("customizable")
    @Nullable
    private TmgGiftCustomizableInfo customizableInfo;

    @SerializedName("game")
    @Nullable
    private Game game;

    @SerializedName("giftPill")
    @Nullable
    private String mGiftPill;

    @SerializedName("hiFiLottie")
    @Nullable
    private String mHiFiLottie;

    @SerializedName("image")
    @Nullable
    private String mImage;

    @SerializedName("lottieAnimation")
    @Nullable
    private String mLottieAnimation;

    @SerializedName("lottieAnimations")
    @Nullable
    private ArrayList<String> mLottieAnimations;

    /**
     * Primitive, so a missing key leaves it false.
     */
    @SerializedName("premiumGift")
    private boolean mIsPremium;

    @SerializedName("lockedMeta")
    @Nullable
    public LockedMeta mLockedMeta;

    /**
     * Boxed so that an absent key stays null, distinct from an explicit false.
     */
    @SerializedName("willDismissMenu")
    @Nullable
    private Boolean mShouldDismissGiftMenu;

    @SerializedName("thumbnail")
    @Nullable
    private String mThumbnail;

    @SerializedName("visible")
    @Nullable
    private Boolean mVisible;

    @SerializedName("options")
    @Nullable
    public Map<String, TmgGiftOption> giftOptions;

    @SerializedName("optionFlags")
    @Nullable
    public OptionFlags optionFlags;

    @SerializedName("promotion")
    @Nullable
    public ProductPromotion promotion;

    /**
     * Every media getter resolves through this instance, so it must be set for those getters to
     * work.
     */
    public final MediaUrlResolver mediaUrlResolver;

    public GiftDetails(MediaUrlResolver mediaUrlResolver) {
        this.mediaUrlResolver = mediaUrlResolver;
    }

    @Nullable
    public final String getAudio() {
        // The raw value goes to the resolver even when it is null.
        return mediaUrlResolver.getAudioUrl(mAudio);
    }

    @Nullable
    public final String getBackgroundColor() {
        return mBackgroundColor;
    }

    @Nullable
    public final TmgProductConfirmation getConfirmation() {
        return confirmation;
    }

    @Nullable
    public final TmgGiftCustomizableInfo getCustomizableInfo() {
        return customizableInfo;
    }

    @Nullable
    public final Game getGame() {
        return game;
    }

    @Nullable
    public final String getGiftPill(ImageSize imageSize) {
        // The image size is passed through so the resolver can choose a variant.
        return mediaUrlResolver.getImageUrl(mGiftPill, imageSize);
    }

    @Nullable
    public final String getHiFiLottie() {
        return mediaUrlResolver.getAnimationUrl(mHiFiLottie);
    }

    @Nullable
    public final String getLottieAnimation() {
        return mediaUrlResolver.getAnimationUrl(mLottieAnimation);
    }

    /**
     * Returns null both when the list is missing and when it is empty, never an empty list.
     * Otherwise it builds a new list of the same size with each entry resolved in order, so two
     * raw entries give two resolved URLs in the same positions.
     */
    @Nullable
    public final ArrayList<String> getLottieAnimations() {
        ArrayList<String> list = null;
        if (mLottieAnimations != null && hasLottieAnimations()) {
            list = new ArrayList<>(mLottieAnimations.size());
            for (int index = 0; index < mLottieAnimations.size(); index++) {
                String uri = mLottieAnimations.get(index);
                list.add(mediaUrlResolver.getAnimationUrl(uri));
            }
        }
        return list;
    }

    @Nullable
    public final Boolean getShouldDismissGiftMenu() {
        return mShouldDismissGiftMenu;
    }

    @Nullable
    public final String getThumbnail(ImageSize imageSize) {
        return mediaUrlResolver.getImageUrl(mThumbnail, imageSize);
    }

    public final boolean hasLottieAnimations() {
        // True only for a non-null list with at least one entry.
        return mLottieAnimations != null && !mLottieAnimations.isEmpty();
    }

    public final boolean isPremium() {
        return mIsPremium;
    }

    @Nullable
    public final Boolean getVisible() {
        return mVisible;
    }
}
