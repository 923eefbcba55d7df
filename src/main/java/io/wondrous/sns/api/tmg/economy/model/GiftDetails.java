package io.wondrous.sns.api.tmg.economy.model;

import androidx.annotation.Nullable;

import serialization.JsonField;

import io.wondrous.sns.api.tmg.gift.customizable.TmgGiftCustomizableInfo;

import java.util.ArrayList;
import java.util.Map;

import media.ImageSize;
import media.MediaUrlResolver;

/**
 * Media fields hold raw server values. The getters pass them through mediaUrlResolver on every
 * call, so the stored values stay unresolved.
 */
public class GiftDetails {

    @JsonField("audio")
    @Nullable
    private String mAudio;

    @JsonField("backgroundColor")
    @Nullable
    private String mBackgroundColor;

    @JsonField("confirmation")
    @Nullable
    private TmgProductConfirmation confirmation;

    @JsonField("customizable")
    @Nullable
    private TmgGiftCustomizableInfo customizableInfo;

    @JsonField("game")
    @Nullable
    private Game game;

    @JsonField("giftPill")
    @Nullable
    private String mGiftPill;

    @JsonField("hiFiLottie")
    @Nullable
    private String mHiFiLottie;

    @JsonField("image")
    @Nullable
    private String mImage;

    @JsonField("lottieAnimation")
    @Nullable
    private String mLottieAnimation;

    @JsonField("lottieAnimations")
    @Nullable
    private ArrayList<String> mLottieAnimations;

    /**
     * A primitive, so it reads false when never set. mShouldDismissGiftMenu and mVisible are
     * Boolean and keep null to mean "not given".
     */
    @JsonField("premiumGift")
    private boolean mIsPremium;

    @JsonField("lockedMeta")
    @Nullable
    public LockedMeta mLockedMeta;

    @JsonField("willDismissMenu")
    @Nullable
    private Boolean mShouldDismissGiftMenu;

    @JsonField("thumbnail")
    @Nullable
    private String mThumbnail;

    @JsonField("visible")
    @Nullable
    private Boolean mVisible;

    @JsonField("options")
    @Nullable
    public Map<String, TmgGiftOption> giftOptions;

    @JsonField("optionFlags")
    @Nullable
    public OptionFlags optionFlags;

    @JsonField("promotion")
    @Nullable
    public ProductPromotion promotion;

    /**
     * Supplied at construction and used by every media getter.
     */
    public final MediaUrlResolver mediaUrlResolver;

    public GiftDetails(MediaUrlResolver mediaUrlResolver) {
        this.mediaUrlResolver = mediaUrlResolver;
    }

    @Nullable
    public final String getAudio() {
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
        // The gift pill and thumbnail resolve per requested ImageSize. The other media resolve
        // without one.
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

    @Nullable
    public final ArrayList<String> getLottieAnimations() {
        ArrayList<String> list = null;
        // Returns null, not an empty list, when there are no animations. Otherwise it returns a
        // new list of the same size, resolved in order.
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
