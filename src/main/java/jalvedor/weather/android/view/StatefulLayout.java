/*
 * Frame layout that keeps its first XML child as the content, adds a progress bar and two message
 * views, and shows only the view of the current state, hiding the rest with GONE. The state starts
 * null, which hides all four views until a show method or restoreInstanceState sets one. Each
 * change reapplies visibility and then tells the optional listener. A state set before inflation
 * finishes still takes effect, because onFinishInflate applies the current one.
 */
package jalvedor.weather.android.view;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.EnumMap;
import java.util.Map;

import jalvedor.weather.android.R;

/**
 * Shows one part at a time: the content (the layout's first child), progress, offline or empty.
 */
public class StatefulLayout extends FrameLayout {

    private static final String SAVED_STATE = "stateful_layout_state";

    public enum State {
        CONTENT, PROGRESS, OFFLINE, EMPTY
    }

    public interface OnStateChangeListener {
        void onStateChange(View v, State state);
    }

    /**
     * Filled once in onFinishInflate; EnumMap keeps the views in State order.
     */
    private final Map<State, View> mViews = new EnumMap<>(State.class);
    private State mState;
    private OnStateChangeListener mOnStateChangeListener;

    public StatefulLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Needs a child in XML: without one this stores null and updateVisibility would throw on
        // it.
        mViews.put(State.CONTENT, getChildAt(0));
        mViews.put(State.PROGRESS, new ProgressBar(getContext()));
        mViews.put(State.OFFLINE, createMessageView(R.string.stateful_layout_offline));
        mViews.put(State.EMPTY, createMessageView(R.string.stateful_layout_empty));
        // Added after the content, so they draw over it, centred and sized to fit; CONTENT is
        // skipped because it is already a child.
        for (State state : new State[]{State.PROGRESS, State.OFFLINE, State.EMPTY}) {
            addView(mViews.get(state), new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
        updateVisibility();
    }

    public State getState() {
        return mState;
    }

    public void setOnStateChangeListener(OnStateChangeListener onStateChangeListener) {
        mOnStateChangeListener = onStateChangeListener;
    }

    public void showContent() {
        setState(State.CONTENT);
    }

    public void showProgress() {
        setState(State.PROGRESS);
    }

    public void showOffline() {
        setState(State.OFFLINE);
    }

    public void showEmpty() {
        setState(State.EMPTY);
    }

    public void saveInstanceState(Bundle outState) {
        outState.putSerializable(SAVED_STATE, mState);
    }

    /**
     * A null bundle, or one without a saved state, gives the state null.
     */
    public void restoreInstanceState(Bundle savedInstanceState) {
        // Goes through setState, so the listener is told even of a null state.
        setState(savedInstanceState != null ? (State) savedInstanceState.getSerializable(SAVED_STATE) : null);
    }

    /**
     * There is no check against the current state, so a repeated state still reapplies visibility
     * and calls the listener.
     */
    private void setState(State state) {
        mState = state;
        updateVisibility();
        if (mOnStateChangeListener != null) {
            mOnStateChangeListener.onStateChange(this, state);
        }
    }

    private void updateVisibility() {
        for (Map.Entry<State, View> entry : mViews.entrySet()) {
            entry.getValue().setVisibility(entry.getKey() == mState ? VISIBLE : GONE);
        }
    }

    private TextView createMessageView(int resId) {
        TextView textView = new TextView(getContext());
        textView.setText(resId);
        return textView;
    }

}
