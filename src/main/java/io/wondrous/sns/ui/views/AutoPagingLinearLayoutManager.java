/*
 * A LinearLayoutManager that moves its RecyclerView forward one item each time the list has been
 * idle for autoPageDelay milliseconds, when that delay is positive. Attaching registers a
 * ScrollListener and schedules the first page. A return to idle posts a new message on an
 * AutoPageHandler bound to the main looper, and any other scroll state cancels it. The handler's
 * smooth scroll returns the list to idle when done, which schedules the next page and keeps the
 * cycle going. Detaching removes the pending message, the listener and the RecyclerView reference.
 */
package io.wondrous.sns.ui.views;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class AutoPagingLinearLayoutManager extends LinearLayoutManager {
    public static final class AutoPageHandler extends Handler {
        @NonNull
        public final AutoPagingLinearLayoutManager layoutManager;

        public AutoPageHandler(@NonNull Looper looper, @NonNull AutoPagingLinearLayoutManager layoutManager) {
            super(looper);
            this.layoutManager = layoutManager;
        }

        @Override
        public final void handleMessage(Message msg) {
            switch (msg.what) {
                case 0: {
                    // Conditions are checked again when the message arrives, since recyclerView
                    // and autoPageDelay are public and can change after posting. With fewer than
                    // two items there is nothing to page to. Example: first visible item 3 scrolls
                    // smoothly to item 4.
                    if (layoutManager.recyclerView != null &&
                            layoutManager.autoPageDelay > 0 &&
                            layoutManager.getItemCount() >= 2) {
                        layoutManager.recyclerView.smoothScrollToPosition(layoutManager.findFirstVisibleItemPosition() + 1);
                    }
                    break;
                }
                default:
                    super.handleMessage(msg);
            }
        }
    }

    public static final class ScrollListener extends RecyclerView.OnScrollListener {
        @NonNull
        public final AutoPagingLinearLayoutManager layoutManager;

        public ScrollListener(@NonNull AutoPagingLinearLayoutManager layoutManager) {
            this.layoutManager = layoutManager;
        }

        @Override
        public final void onScrollStateChanged(@NonNull RecyclerView recyclerView, int state) {
            // Idle schedules the next page. Dragging or settling removes the pending message and
            // drops the handler, so a touch restarts the wait, and scheduleAutoPage creates a new
            // handler at the next idle.
            if (state == RecyclerView.SCROLL_STATE_IDLE) {
                layoutManager.scheduleAutoPage();
            } else {
                if (layoutManager.pageHandler != null) {
                    layoutManager.pageHandler.removeMessages(0);
                    layoutManager.pageHandler = null;
                }
            }
        }
    }

    /**
     * Non-null only between onAttachedToWindow and onDetachedFromWindow.
     */
    public RecyclerView recyclerView;
    /**
     * Milliseconds; zero or negative turns auto paging off. It must be positive before attachment
     * for a first page to be scheduled on attach.
     */
    public long autoPageDelay;

    @Nullable
    public AutoPageHandler pageHandler;
    public ScrollListener scrollListener;

    public AutoPagingLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public final void onAttachedToWindow(RecyclerView view) {
        this.recyclerView = view;
        scrollListener = new ScrollListener(this);
        recyclerView.addOnScrollListener(scrollListener);

        if (autoPageDelay > 0) {
            scheduleAutoPage();
        }
    }

    @Override
    public final void onDetachedFromWindow(RecyclerView view) {
        // The pending message is removed first. The listener is then passed to removeOnScrollListener
        // while recyclerView is still non-null, since nulling it earlier would throw here.
        if (pageHandler != null) {
            pageHandler.removeMessages(0);
            pageHandler = null;
        }

        if (scrollListener != null) {
            // The listener is removed before the reference is cleared on the next lines.
            recyclerView.removeOnScrollListener(scrollListener);
            scrollListener = null;
        }

        recyclerView = null;
    }

    /**
     * Earlier pending messages are not removed here, so each call adds one more delayed page
     * message.
     */
    public final void scheduleAutoPage() {
        if (autoPageDelay <= 0) {
            return;
        }

        if (pageHandler == null) {
            pageHandler = new AutoPageHandler(Looper.getMainLooper(), this);
        }

        // Example: a delay of 3000 moves the list one item after 3 seconds without scrolling.
        pageHandler.sendEmptyMessageDelayed(0, autoPageDelay);
    }
}
