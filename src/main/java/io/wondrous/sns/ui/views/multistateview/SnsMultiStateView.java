/*
 * Switches one area between a loading view and a content container, which shows one of three views
 * at a time: the real content, an error view or an empty view. A ViewFlipper holds loading at
 * child 0 and the container at child 1, and a swipe-to-refresh control sits alongside. The error
 * and empty helpers work on the same container, using layout ids read from styled attributes. The
 * content, error and empty show methods first select the container, hide the other views and stop
 * the refresh spinner. Pulls and retries go through onRetry to the listener set by
 * setOnRefreshListener.
 */
package io.wondrous.sns.ui.views.multistateview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;


import de.renmezo.calrivex.R;

import multistate.SnsMultiStateViewContract;
import multistate.EmptyStateHelper;
import multistate.ErrorStateHelper;

public class SnsMultiStateView extends FrameLayout implements SnsMultiStateViewContract {

    public LayoutInflater inflater;
    public ViewFlipper flipper;
    public ViewGroup contentContainer;
    public View contentView;
    public SwipeRefreshLayout swipeRefresh;
    public EmptyStateHelper emptyStateHelper;
    public ErrorStateHelper errorStateHelper;
    @Nullable
    public SwipeRefreshLayout.OnRefreshListener mRefreshListener;
    public int actionButtonId;

    public SnsMultiStateView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        inflater = LayoutInflater.from(context);
        // Inflated without attaching, then added by hand, so the flipper itself is returned and
        // its children can be looked up.
        flipper = (ViewFlipper) inflater.inflate(R.layout.sns_multi_state_view, this, false);
        addView(flipper);
        contentContainer = flipper.findViewById(R.id.snsMsvContentContainer);

        // Resource ids default to 0 when an attribute is absent; only the action button id falls
        // back to a real view id.
        TypedArray styledAttrs = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.SnsMultiStateView, R.attr.snsMultiStateViewStyle, 0);

        int emptyContentPlaceholderId = styledAttrs.getResourceId(R.styleable.SnsMultiStateView_snsMsvEmptyContentPlaceholderId, 0);
        int errorLayoutId = styledAttrs.getResourceId(R.styleable.SnsMultiStateView_snsMsvErrorLayout, 0);
        int errorButtonId = styledAttrs.getResourceId(R.styleable.SnsMultiStateView_snsMsvErrorButtonId, 0);
        styledAttrs.getResourceId(R.styleable.SnsMultiStateView_snsMsvLoadingLayout, 0);
        int emptyLayoutId = styledAttrs.getResourceId(R.styleable.SnsMultiStateView_snsMsvEmptyLayout, 0);
        int contentLayoutId = styledAttrs.getResourceId(R.styleable.SnsMultiStateView_snsMsvContentLayout, 0);

        actionButtonId = styledAttrs.getResourceId(R.styleable.SnsMultiStateView_snsMsvActionButtonId,
                R.id.snsMsvActionButtonView);

        styledAttrs.recycle();

        // Both helpers get this view and the shared content container, plus the layout and child
        // ids read above.
        errorStateHelper = new ErrorStateHelper(this, contentContainer, errorLayoutId, errorButtonId);
        emptyStateHelper = new EmptyStateHelper(this, contentContainer, emptyLayoutId, emptyContentPlaceholderId);

        // The content starts hidden, so nothing in the container is visible until a show method
        // runs.
        setupContent(contentLayoutId);

        swipeRefresh = findViewById(R.id.snsMsvRefreshView);
        // A pull routes through onRetry, so it does nothing unless a refresh listener has been
        // set.
        swipeRefresh.setOnRefreshListener(() -> onRetry());
    }

    @Override
    public final void showContent() {
        showContentContainer();
        // State views may be null, so each one is checked before it is hidden.
        if(errorStateHelper.stateView != null) errorStateHelper.stateView.setVisibility(GONE);
        if(emptyStateHelper.stateView != null) emptyStateHelper.stateView.setVisibility(GONE);
        contentView.setVisibility(VISIBLE);
        swipeRefresh.setRefreshing(false);
    }

    @Override
    public final void showLoading() {
        // Child 0 of the flipper holds the loading view.
        flipper.setDisplayedChild(0);
        contentContainer.setVisibility(View.GONE);
        swipeRefresh.setRefreshing(false);
    }

    @Override
    public final void hideLoading() {

    }

    @Override
    public final void showError() {
        showContentContainer();
        if(emptyStateHelper.stateView != null) emptyStateHelper.stateView.setVisibility(GONE);
        contentView.setVisibility(GONE);
        swipeRefresh.setRefreshing(false);
        // Index 0 pairs with the default layout, while the fallback variants pass index 1 with the
        // fallback layout.
        errorStateHelper.showState(0, errorStateHelper.defaultLayoutId);
        errorStateHelper.contract.hideLoading();
    }

    @Override
    public final void showErrorWithFallback() {
        showContentContainer();
        if(emptyStateHelper.stateView != null) emptyStateHelper.stateView.setVisibility(GONE);
        contentView.setVisibility(GONE);
        swipeRefresh.setRefreshing(false);
        // A fallback id of 0 or less means none is set; with fallbackLayoutId 0, this takes the
        // else branch and shows the default error layout.
        if (errorStateHelper.fallbackLayoutId > 0) {
            errorStateHelper.showState(1, errorStateHelper.fallbackLayoutId);
            errorStateHelper.contract.hideLoading();
        } else {
            errorStateHelper.showState(0, errorStateHelper.defaultLayoutId);
            errorStateHelper.contract.hideLoading();
        }
    }

    @Override
    @Nullable
    public View getEmptyView() {
        return emptyStateHelper.stateView;
    }

    @Nullable
    public View getErrorView() {
        return errorStateHelper.stateView;
    }

    @Override
    public final void hideProgress() {

    }

    @Override
    public final void showEmpty() {
        showContentContainer();
        if(errorStateHelper.stateView != null) errorStateHelper.stateView.setVisibility(GONE);
        contentView.setVisibility(GONE);
        swipeRefresh.setRefreshing(false);
        emptyStateHelper.showState(0, emptyStateHelper.defaultLayoutId);
        emptyStateHelper.contract.hideProgress();
    }

    private void setupContent(int layoutId) {
        contentView = inflater.inflate(layoutId, contentContainer, false);
        contentContainer.addView(contentView);
        contentView.setVisibility(View.GONE);
    }

    @Override
    public final void onRetry() {
        if (mRefreshListener != null) {
            // When content is already visible, it stays on screen during the refresh; otherwise
            // the loading child is shown first. Without a listener, no state changes at all.
            if (contentView.getVisibility() != VISIBLE) {
                showLoading();
            }
            mRefreshListener.onRefresh();
        }
    }

    public final void disableNestedScrolling() {
        swipeRefresh.setNestedScrollingEnabled(false);
    }

    public final void setRefreshEnabled(boolean enabled) {
        swipeRefresh.setEnabled(enabled);
    }

    /**
     * Each content, error and empty show method calls this before deciding which view inside the
     * container to reveal.
     */
    public final void showContentContainer() {
        flipper.setDisplayedChild(1);
        contentContainer.setVisibility(VISIBLE);
        swipeRefresh.setRefreshing(false);
    }

    @Override
    public void setOnRefreshListener(@NonNull SwipeRefreshLayout.OnRefreshListener listener) {
        mRefreshListener = listener;
    }

    public final void showEmptyWithFallback() {
        showContentContainer();
        if(errorStateHelper.stateView != null) errorStateHelper.stateView.setVisibility(GONE);
        contentView.setVisibility(GONE);
        swipeRefresh.setRefreshing(false);
        // Same rule as showErrorWithFallback, using the empty helper's ids.
        if (emptyStateHelper.fallbackLayoutId > 0) {
            emptyStateHelper.showState(1, emptyStateHelper.fallbackLayoutId);
            emptyStateHelper.contract.hideProgress();
        } else {
            emptyStateHelper.showState(0, emptyStateHelper.defaultLayoutId);
            emptyStateHelper.contract.hideProgress();
        }
    }

    @Override
    public void setActionBtnOnClickListener(@NonNull OnClickListener listener) {
        // Looked up at call time across this whole hierarchy; if no view with actionButtonId
        // exists at that moment, the listener is not attached anywhere.
        View actionButton = findViewById(actionButtonId);
        if (actionButton != null) {
            actionButton.setOnClickListener(listener);
        }
    }
}
