/*
 * Text field that accepts rich content from the keyboard, limited to GIF images, and hands each
 * committed item to a registered callback. When the input connection is built, the accepted MIME
 * types are declared in the editor info and the connection is wrapped so that commits reach
 * onCommitContent, which forwards them to the callback if one is set.
 */
package io.wondrous.sns.ui.widgets;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import androidx.appcompat.widget.AppCompatEditText;

import androidx.core.view.inputmethod.EditorInfoCompat;
import androidx.core.view.inputmethod.InputConnectionCompat;
import androidx.core.view.inputmethod.InputContentInfoCompat;

public class MediaEditText extends AppCompatEditText implements InputConnectionCompat.OnCommitContentListener {

    /**
     * Declared to the keyboard as the only content type this field accepts.
     */
    public final String[] acceptedMimeTypes = {"image/gif"};

    public MediaCallback mediaCallback;

    public interface MediaCallback {
        void onContentReceived(InputContentInfoCompat info);
    }

    public MediaEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final boolean onCommitContent(InputContentInfoCompat info, int flags, Bundle opts) {
        if (mediaCallback != null) {
            mediaCallback.onContentReceived(info);
        }
        // Returns true even when no callback is set, so the keyboard treats the commit as
        // accepted.
        return true;
    }

    @Override
    public final InputConnection onCreateInputConnection(EditorInfo editorInfo) {
        InputConnection inputConnection = super.onCreateInputConnection(editorInfo);
        // The MIME types are written into editorInfo before the wrapper is built from it, so the
        // keyboard sees them.
        EditorInfoCompat.setContentMimeTypes(editorInfo, acceptedMimeTypes);
        return InputConnectionCompat.createWrapper(inputConnection, editorInfo, this);
    }

    public void setMediaCallback(MediaCallback mediaCallback) {
        this.mediaCallback = mediaCallback;
    }
}
