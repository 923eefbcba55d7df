package io.wondrous.sns.data.rx;

import androidx.annotation.Nullable;

/**
 * Holds what a {@link Result} carries: the data of a success, or the error of a failure.
 */
public abstract class ResultBase<T> {

    @Nullable
    private final T data;

    @Nullable
    private final Throwable error;

    protected ResultBase(@Nullable T data, @Nullable Throwable error) {
        this.data = data;
        this.error = error;
    }

    /**
     * The value of a success; null for a failure.
     */
    public T getData() {
        return data;
    }

    /**
     * The error of a failure; null for a success.
     */
    public Throwable getError() {
        return error;
    }

    /**
     * True for a success, which carries no error.
     */
    public boolean isSuccess() {
        return error == null;
    }

    /**
     * True for a failure.
     */
    public boolean isError() {
        return error != null;
    }
}
