/*
 * A single gift animation from JSON, holding raw Lottie, audio and hi-fi references. Each getter
 * turns its reference into a URL through the injected resolver when called.
 */
package io.wondrous.sns.api.tmg.economy.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

import io.wondrous.sns.api.tmg.economy.media.MediaUrlResolver;

public class TmgGiftAnimation {

    @SerializedName("lottie")
    @NonNull
    private String animation;

    @SerializedName("audio")
    @Nullable
    private String audio;

    @SerializedName("hifiLottie")
    @Nullable
    private String hiFiAnimation;

    public final MediaUrlResolver mediaUrlResolver;

    public TmgGiftAnimation(MediaUrlResolver mediaUrlResolver) {
        this.mediaUrlResolver = mediaUrlResolver;
    }

    @NonNull
    public final String getAnimation() {
        // Fails with NullPointerException if the resolver yields null, which backs the non-null
        // promise of this getter.
        return Objects.requireNonNull(mediaUrlResolver.getAnimationUrl(animation));
    }

    @Nullable
    public final String getAudio() {
        // Unlike getAnimation, a null result is passed on to the caller.
        return mediaUrlResolver.getAudioUrl(audio);
    }

    @Nullable
    public final String getHiFiAnimation() {
        return mediaUrlResolver.getAnimationUrl(hiFiAnimation);
    }
}
