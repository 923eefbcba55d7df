/*
 * Chat input bar for a stream: an EditText plus send, gift, heart, overflow and shoutout controls.
 * Their visibility follows a bitmask, the gifts and shoutouts flags, whether text is present and
 * whether the keyboard is open. Text edits and editor actions flow through afterTextChanged and
 * onEditorAction into updateSendButtons and sendMessage, which hand results to the InputListener.
 * The host must set inputListener before any click, touch, text change or overflow change, since
 * those paths call it without a null check. The host should also call setupOnKeyboardChanged
 * whenever the keyboard opens or closes, so layout, backgrounds and buttons are swapped together.
 */
package io.wondrous.sns.chat.input.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieAnimationView;
import androidx.core.content.ContextCompat;

import com.meetme.util.android.ui.TooltipHelper;

import de.renmezo.calrivex.R;

import io.wondrous.sns.LiveBroadcastTooltipsHelper;
import io.wondrous.sns.util.extensions.ViewExtensionsKt;

import tooltip.Tooltip2;
import tooltip.TooltipBuilder;

public class SnsInputView extends LinearLayout implements TextWatcher, TextView.OnEditorActionListener {

    public LottieAnimationView giftButton;

    public static final int DEFAULT_MASK = 0;

    /**
     * Host callbacks. The value onHeartTouch returns is what the heart button's touch listener
     * returns, so true consumes the touch.
     */
    public interface InputListener {
        void onSendMessage(String message);

        void onTextEdited();

        void onGiftsClicked();

        boolean onHeartTouch(MotionEvent event);

        void onOverflowMenuChanged(int visibility, int rightPos, boolean isAnimated);

        void onInputClosed();

        void onShoutoutClicked();
    }

    public EditText messageInput;
    public ImageView overflowMenuBtn;
    public ImageView heartViewBtn;
    public FrameLayout sendBtnContainer;
    public FrameLayout giftBtnContainer;
    public ImageButton sendButton;
    public InputListener inputListener;
    public Drawable defaultBackground;
    public int defaultBackgroundColor;
    /**
     * -1 has every bit set, so every masked control counts as visible until setActionsVisibleMask
     * is called.
     */
    public int actionsVisibleMask = -1;
    public boolean giftsEnabled;
    public ImageView shoutoutIcon;
    public boolean shoutoutsEnabled;
    public LinearLayout chatInputContainer;
    /**
     * Kept in step by setOverflowMenuState, which only acts when the requested visibility differs
     * from this flag.
     */
    public boolean overflowMenuOpen = false;
    /**
     * Read by setTextColors, so the solid background is used while typing even with empty text.
     */
    public boolean keyboardOpen = false;
    public boolean backgroundRemoved = false;

    public final TooltipHelper tooltipHelper = new TooltipHelper();
    public ViewGroup inputContainer;

    /**
     * When set, tooltips are queued and hidden through it. Otherwise dismissTooltip falls back to
     * tooltipHelper and showTooltip shows the tooltip directly.
     */
    @Nullable
    public LiveBroadcastTooltipsHelper tooltipsHelper;

    public SnsInputView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);

        LayoutInflater.from(context).inflate(R.layout.sns_chat_input_view, this, true);

        sendBtnContainer = findViewById(R.id.snsSendBtnContainer);
        // The container and the inner send button both call sendMessage, so a tap on either one
        // sends.
        sendBtnContainer.setOnClickListener(v -> sendMessage());
        chatInputContainer = findViewById(R.id.snsChatInputContainer);
        inputContainer = findViewById(R.id.chatInputContainer);
        messageInput = findViewById(R.id.snsMsgInput);
        messageInput.addTextChangedListener(this);
        messageInput.setOnEditorActionListener(this);
        giftBtnContainer = findViewById(R.id.snsGiftBtnContainer);
        giftButton = findViewById(R.id.snsGiftButton);
        // inputListener is read at click time, so it may be set after construction as long as that
        // happens before the first click.
        giftButton.setOnClickListener(v -> this.inputListener.onGiftsClicked());
        overflowMenuBtn = findViewById(R.id.overflowMenuBtn);
        overflowMenuBtn.setOnClickListener(v -> applyOverflowMenuState(this));
        heartViewBtn = findViewById(R.id.heartViewBtn);
        sendButton = findViewById(R.id.snsSendButton);
        sendButton.setOnClickListener(v1 -> sendMessage());
        shoutoutIcon = findViewById(R.id.snsShoutoutIcon);
        shoutoutIcon.setOnClickListener(v -> inputListener.onShoutoutClicked());
        // White, applied by setTextColors. The inflated background is captured too, before any
        // later change to it.
        defaultBackgroundColor = ContextCompat.getColor(getContext(), R.color.white);
        defaultBackground = getBackground();
    }

    /**
     * Toggles the menu: if open it requests GONE, if closed VISIBLE, and the change is always
     * animated through setOverflowMenuVisibility.
     */
    public static void applyOverflowMenuState(SnsInputView inputView) {
        inputView.setOverflowMenuVisibility(inputView.overflowMenuOpen ? GONE : VISIBLE);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registered only while attached and removed in onDetachedFromWindow, so the touch
        // listener does not outlive the window.
        heartViewBtn.setOnTouchListener((v, event) -> inputListener.onHeartTouch(event));
    }

    @Override
    public void onDetachedFromWindow() {
        // Stops a running Lottie animation on the gift button when the view leaves the window.
        if (giftButton.isAnimating()) {
            giftButton.cancelAnimation();
        }
        heartViewBtn.setOnTouchListener(null);
        super.onDetachedFromWindow();
    }

    public void updateVisibilityForMask(View view, int mask) {
        // Passes whether any bit of mask is set in actionsVisibleMask. For example, with
        // actionsVisibleMask 20 (16|4), mask 16 gives true, while the heart's mask 8 gives 20&8 =
        // 0, so false.
        ViewExtensionsKt.applyFlag(view, (actionsVisibleMask & mask) != 0);
    }

    public void setActionsVisibleMask(int mask) {
        actionsVisibleMask = mask;

        // The gift container needs both mask bit 2 and giftsEnabled, so isGiftButtonVisible
        // decides it rather than updateVisibilityForMask.
        if (isGiftButtonVisible()) {
            showGiftContainer();
        } else {
            hideGiftContainer();
        }

        // mask bits: 16 = send button, 8 = heart view, 4 = overflow menu
        updateVisibilityForMask(sendBtnContainer, 16);
        updateVisibilityForMask(heartViewBtn, 8);
        updateVisibilityForMask(overflowMenuBtn, 4);
    }

    public void setGiftsEnabled(boolean isEnabled) {
        this.giftsEnabled = isEnabled;

        // Uses this flag alone and ignores the mask. The next setActionsVisibleMask,
        // updateSendButtons or setupOnKeyboardChanged call brings bit 2 back into the decision.
        if (isEnabled) {
            showGiftContainer();
        } else {
            hideGiftContainer();
        }
    }

    /**
     * Sets the maximum length of the message that can be input into the view.
     * @param maxCharLength the max number of characters
     */
    public void setMaxLength(int maxCharLength) {
        // setFilters replaces the whole filter array, so any filter set earlier, for example in
        // the layout, is dropped.
        InputFilter.LengthFilter lengthFilter = new InputFilter.LengthFilter(maxCharLength);
        messageInput.setFilters(new InputFilter[]{lengthFilter});
    }

    public void setShoutoutsEnabled(boolean isEnabled) {
        shoutoutsEnabled = isEnabled;
        ViewExtensionsKt.applyFlag(shoutoutIcon, isEnabled);
    }

    /**
     * Swaps between the expanded typing layout and the compact resting layout. isEmpty is read
     * once here, from the text as it is before this method changes anything.
     */
    public void setupOnKeyboardChanged(boolean isKeyboardOpen) {
        boolean isEmpty = TextUtils.isEmpty(messageInput.getText());
        Resources res = getResources();
        if (isKeyboardOpen) {
            // Reapplied before keyboardOpen is set. The later updateSendButtons then sees
            // keyboardOpen true and picks the solid background.
            setActionsVisibleMask(actionsVisibleMask);
            keyboardOpen = true;
            inputContainer.setBackgroundResource(0);
            messageInput.setHintTextColor(res.getColor(R.color.sns_chat_input_hint_default));
            if (!isEmpty) {
                messageInput.setTextColor(res.getColor(R.color.sns_chat_input_text_color_selector));
            }
            // Shown unconditionally here. updateSendButtons then hides it again when text is
            // present or the gift button is not visible.
            showGiftContainer();
            updateSendButtons();
            // With no gift button, the send container is forced visible while typing, even if mask
            // bit 16 is clear.
            if (!isGiftButtonVisible()) {
                sendBtnContainer.setVisibility(View.VISIBLE);
            }
            ViewGroup.LayoutParams sparkleParam = chatInputContainer.getLayoutParams();
            sparkleParam.height = res.getDimensionPixelSize(R.dimen.sns_chat_input_height_with_open_keyboard);
            sparkleParam.width = ViewGroup.LayoutParams.MATCH_PARENT;
            chatInputContainer.setLayoutParams(sparkleParam);
            chatInputContainer.setPadding(0, 0, 0, 0);
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) inputContainer.getLayoutParams();

            lp.setMargins(0, res.getDimensionPixelOffset(R.dimen.sns_chat_input_margin_top), 0, 0);
            inputContainer.setLayoutParams(lp);
            messageInput.setCursorVisible(true);
            overflowMenuBtn.setVisibility(View.GONE);
            // Closes the overflow menu without animation. The listener is told only if the menu
            // was open.
            setOverflowMenuState(GONE, false);
            shoutoutIcon.setVisibility(View.GONE);
        } else {
            // Cleared before updateSendButtons, so setTextColors uses the solid colour only when
            // text is present.
            keyboardOpen = false;
            updateSendButtons();
            // Overrides the background that updateSendButtons just set. backgroundRemoved selects
            // no background at all.
            if (!backgroundRemoved) {
                setBackgroundResource(R.drawable.sns_chat_input_default);
            } else {
                setBackground(null);
            }
            inputContainer.setBackgroundResource(R.drawable.sns_bg_rounded_chat_input);
            chatInputContainer.setPadding(0, 0, 0, res.getDimensionPixelSize(R.dimen.sns_chat_input_padding_bottom));

            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) inputContainer.getLayoutParams();
            lp.setMargins(0, res.getDimensionPixelSize(R.dimen.sns_chat_input_container_margin_top), 0, 0);
            inputContainer.setLayoutParams(lp);
            ViewGroup.LayoutParams sparkleParam = chatInputContainer.getLayoutParams();
            sparkleParam.height = res.getDimensionPixelSize(R.dimen.sns_chat_input_container_height);
            sparkleParam.width = ViewGroup.LayoutParams.MATCH_PARENT;
            chatInputContainer.setLayoutParams(sparkleParam);
            messageInput.setCursorVisible(false);
            if (isGiftButtonVisible()) {
                showGiftContainer();
            } else {
                hideGiftContainer();
            }
            // Typed text is shown white on the resting layout. Empty input goes back to the
            // selector colour.
            if (!isEmpty) {
                messageInput.setTextColor(res.getColor(R.color.white));
                if (isGiftButtonVisible()) {
                    showGiftContainer();
                }
            } else {
                messageInput.setTextColor(res.getColor(R.color.sns_chat_input_text_color_selector));
            }
            // Reapplied last so the mask, not the earlier steps, decides the send, heart and
            // overflow visibility. The overflow button is then forced visible regardless of bit 4.
            setActionsVisibleMask(actionsVisibleMask);
            overflowMenuBtn.setVisibility(View.VISIBLE);
            // The shoutout icon is brought back only when shoutouts are enabled.
            if (shoutoutsEnabled) {
                shoutoutIcon.setVisibility(View.VISIBLE);
            }

        }
    }

    /**
     * For example, giftsEnabled true with mask 18 (16|2) gives true. Mask 16 gives false, and so
     * does any mask when giftsEnabled is false.
     */
    public boolean isGiftButtonVisible() {
        // mask bit 2 = gift button
        return giftsEnabled && (actionsVisibleMask & 2) != 0;
    }

    /**
     * The gift and send buttons share a slot: showing the gift container always hides the send
     * button.
     */
    public void showGiftContainer() {
        giftBtnContainer.setVisibility(View.VISIBLE);
        sendButton.setVisibility(View.GONE);
    }

    public void hideGiftContainer() {
        // The send button tooltip is dismissed whenever the gift container goes away.
        dismissTooltip(R.id.sns_tooltip_send_button);
        giftBtnContainer.setVisibility(View.GONE);
    }

    public void dismissTooltip(int tooltipId) {
        if (tooltipsHelper != null) {
            tooltipsHelper.hideTooltip(tooltipId);
        } else {
            tooltipHelper.dismissById(tooltipId);
        }
    }

    public void showTooltip(int tooltipId, TooltipBuilder builder) {
        if (tooltipsHelper != null) {
            // The builder is wrapped in a supplier that returns the same instance on every call.
            tooltipsHelper.enqueueTooltip(tooltipId, getContext(), () -> builder, null);
        } else {
            Context context = getContext();
            new Tooltip2(context, builder).show();
        }
    }

    public void sendMessage() {
        String message = messageInput.getText().toString();
        // The blank check uses trimmed text but the untrimmed text is sent, so "  hi " goes out
        // with its spaces. The input is not cleared here after sending.
        if (!TextUtils.isEmpty(message.trim())) {
            inputListener.onSendMessage(message);
        } else {
            // Whitespace-only input is wiped. setText fires afterTextChanged, which already runs
            // updateSendButtons and onTextEdited, so the explicit update below runs a second time.
            messageInput.setText(null);
            dismissTooltip(R.id.sns_tooltip_send_button);
            updateSendButtons();
        }
    }

    public void updateSendButtons() {
        // Whitespace-only text counts as empty, so the gift button or no button is shown instead
        // of send.
        boolean isEmpty = TextUtils.isEmpty(messageInput.getText().toString().trim());
        setButtonsVisibility(isEmpty);
        setTextColors(isEmpty);
    }

    private void setOverflowMenuVisibility(int visibility) {
        setOverflowMenuState(visibility, true);
    }

    public void setOverflowMenuState(int visibility, boolean isAnimated) {
        // Any value other than VISIBLE, such as GONE or INVISIBLE, counts as closed.
        boolean isVisible = visibility == View.VISIBLE;
        if (overflowMenuOpen != isVisible) {
            overflowMenuOpen = isVisible;
            // The open state rotates the button 45 degrees and scales it to 1.18. The closed state
            // resets these to 0 and 1.
            int angle = isVisible ? 45 : 0;
            float scale = isVisible ? 1.18f : 1f;
            // Animated changes run for 40 ms. Otherwise the values are set at once.
            if (isAnimated) {
                overflowMenuBtn.animate()
                        .rotation(angle)
                        .scaleX(scale)
                        .scaleY(scale)
                        .setDuration(40)
                        .start();
            } else {
                overflowMenuBtn.setRotation(angle);
                overflowMenuBtn.setScaleX(scale);
                overflowMenuBtn.setScaleY(scale);
            }
            // Reports the button's right edge relative to its parent at this moment. Layout
            // position ignores rotation and scale, so the animation does not change it.
            inputListener.onOverflowMenuChanged(visibility, overflowMenuBtn.getRight(), isAnimated);
        }
    }

    /**
     * Sets backgrounds, not text colours. It resets to the default drawable, then, unless the view
     * is selected, replaces it with defaultBackgroundColor when text is present or the keyboard is
     * open.
     */
    private void setTextColors(boolean isEmpty) {
        setBackgroundResource(R.drawable.sns_chat_input_default);
        if (!isSelected() && (!isEmpty || keyboardOpen)) {
            this.setBackgroundColor(defaultBackgroundColor);
        }
    }

    /**
     * Empty text shows the gift container if gifts are visible and otherwise hides both buttons.
     * Non-empty text hides the gift container and shows send.
     */
    private void setButtonsVisibility(boolean isEmpty) {
        if (isEmpty) {
            if (isGiftButtonVisible()) {
                showGiftContainer();
            } else {
                sendButton.setVisibility(View.GONE);
                hideGiftContainer();
            }
        } else {
            hideGiftContainer();
            sendButton.setVisibility(View.VISIBLE);
        }
    }

    // region TextWatcher

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        // Not used
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        // Not used
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Runs on every edit, including a programmatic setText, and updates the buttons before the
        // listener is told.
        updateSendButtons();
        inputListener.onTextEdited();
    }

    // region OnEditor

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the send action sends, but true is returned for every action, so other IME actions
        // such as done are reported as handled too.
        if (actionId == EditorInfo.IME_ACTION_SEND) {
            sendMessage();
        }
        return true;
    }
}
