/*
 * Holds a WebSocket URI in a process-wide static instance. A caller fills a Builder and calls
 * apply(), which builds the config and stores it in instance; build() alone returns a config
 * without storing it.
 */
package io.wondrous.sns.api.parse.config;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.net.URI;
import java.util.Objects;

@Deprecated
public class GlobalConfig {

    @Nullable
    public static GlobalConfig instance;

    public final URI webSocketUri;

    public GlobalConfig(URI webSocketUri) {
        this.webSocketUri = webSocketUri;
    }

    @Deprecated
    @Keep
    public static Builder builder() {
        return new Builder();
    }

    @Deprecated
    @Keep
    public URI getWebSocketUri() {
        return webSocketUri;
    }

    @Deprecated
    @Keep
    public static class Builder {
        @Nullable
        private URI mWebSocketUri;

        @Deprecated
        @Keep
        public Builder setWebSocketUri(URI uri) {
            this.mWebSocketUri = uri;
            return this;
        }

        @Deprecated
        public Builder setWebSocketUri(@NonNull String uri) {
            // URI.create throws IllegalArgumentException for a malformed string.
            return setWebSocketUri(URI.create(uri));
        }

        @Deprecated
        public GlobalConfig build() {
            // Throws NullPointerException when no URI was set on this builder.
            return new GlobalConfig(Objects.requireNonNull(mWebSocketUri));
        }

        @Deprecated
        @Keep
        public GlobalConfig apply() {
            instance = build();
            if (instance != null) {
                return instance;
            }
            throw new IllegalStateException("Global configuration is missing. Did you call GlobalConfig.builder().apply()?");
        }
    }
}
