/*
 * Stand-in for the Vitamio media controller: io.vov.vitamio.widget.MediaController. A plain view
 * whose buttons, made in code, call the OnCmdListener: a top bar (back, title, subtitle, share,
 * playlist), a bottom bar that scrolls sideways (previous, play/pause, next, lock, screenshot,
 * screen size, light, sound) and the playlist panel. Play/pause drives the VideoView it is given;
 * lock leaves only the lock button.
 */
package io.vov.vitamio.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * Clicks all go through the shared handler above; list, play and screen are acted on here first
 * (panel toggled, the given VideoView paused or started, screen mode stepped round the four names,
 * so 3 goes to (3+1)%4 = 0, Original) before the listener hears of them, so onPlayBtnClick
 * receives the playing state after the toggle and onScreenLayout the new mode. Nothing hides the
 * controls after a delay in this stub; they stay up until hide() is called, unlike Vitamio's
 * controller, which hides itself after a timeout.
 */
public class MediaController extends FrameLayout {

    public interface OnCmdListener {
        void onPlayBtnClick(boolean isPlay);

        void onScreenLayout(int mode);

        void onClip();

        void onLock();

        void onBack();

        void onNext();

        void onPrevious();

        void onShare();

        void onSubTitle();

        void onLight();

        void onSound();

        void onInitial();
    }

    private static final String[] SCREEN_SIZES = {"Original", "Fit", "Stretch", "Zoom"};

    private OnCmdListener listener;
    private VideoView player;
    private int screenMode = 1;
    private final LinearLayout topBar;
    private final LinearLayout bottomBar;
    private final TextView titleView;
    private final ListView listView;
    private final Button back, subtitle, share, list, previous, play, next, lock, clip, screen, light, sound;

    private final OnClickListener clicks = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == list) {
                listView.setVisibility(listView.getVisibility() == VISIBLE ? GONE : VISIBLE);
                return;
            }
            if (v == play && player != null) {
                if (player.isPlaying()) player.pause();
                else player.start();
                updatePlayButton();
            }
            if (v == screen) {
                setScreenSizeImage((screenMode + 1) % SCREEN_SIZES.length);
            }
            if (listener == null) return;
            if (v == back) listener.onBack();
            else if (v == subtitle) listener.onSubTitle();
            else if (v == share) listener.onShare();
            else if (v == previous) listener.onPrevious();
            else if (v == play) listener.onPlayBtnClick(player != null && player.isPlaying());
            else if (v == next) listener.onNext();
            else if (v == lock) listener.onLock();
            else if (v == clip) listener.onClip();
            else if (v == screen) listener.onScreenLayout(screenMode);
            else if (v == light) listener.onLight();
            else if (v == sound) listener.onSound();
        }
    };

    public MediaController(Context context, AttributeSet attrs) {
        super(context, attrs);
        topBar = bar(Gravity.TOP);
        back = button(topBar, "Back");
        titleView = new TextView(context);
        titleView.setTextColor(Color.WHITE);
        titleView.setSingleLine(true);
        topBar.addView(titleView, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        subtitle = button(topBar, "Subtitle");
        share = button(topBar, "Share");
        list = button(topBar, "List");
        bottomBar = bar(Gravity.BOTTOM);
        previous = button(bottomBar, "Previous");
        play = button(bottomBar, "Play");
        next = button(bottomBar, "Next");
        lock = button(bottomBar, "Lock");
        clip = button(bottomBar, "Screenshot");
        screen = button(bottomBar, SCREEN_SIZES[screenMode]);
        light = button(bottomBar, "Light");
        sound = button(bottomBar, "Sound");
        listView = new ListView(context);
        listView.setBackgroundColor(0xCC000000);
        listView.setVisibility(GONE);
        addView(listView, new LayoutParams((int) (240 * getResources().getDisplayMetrics().density),
                LayoutParams.MATCH_PARENT, Gravity.END));
    }

    private LinearLayout bar(int gravity) {
        LinearLayout bar = new LinearLayout(getContext());
        bar.setGravity(Gravity.CENTER_VERTICAL);
        View holder = bar;
        if (gravity == Gravity.BOTTOM) { // one row that scrolls sideways when the screen is narrow
            holder = new HorizontalScrollView(getContext());
            ((HorizontalScrollView) holder).addView(bar);
        }
        holder.setBackgroundColor(0x99000000);
        addView(holder, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, gravity));
        return bar;
    }

    private Button button(LinearLayout bar, String text) {
        Button button = new Button(getContext());
        button.setText(text);
        button.setOnClickListener(clicks);
        bar.addView(button);
        return button;
    }

    private void updatePlayButton() {
        play.setText(player != null && player.isPlaying() ? "Pause" : "Play");
    }

    public void setOnCmdListener(OnCmdListener l) {
        listener = l;
    }

    public void setMediaPlayer(VideoView player) {
        this.player = player;
    }

    public void setFileName(String name) {
        titleView.setText(name);
    }

    public boolean isShowing() {
        return getVisibility() == VISIBLE;
    }

    /** Shows the controls and asks the listener to bring them up to date (onInitial). */
    public void show() {
        setVisibility(VISIBLE);
        updatePlayButton();
        if (listener != null) listener.onInitial();
    }

    public void hide() {
        setVisibility(GONE);
    }

    /** Locked: only the lock button stays, to unlock again. */
    public void setLocked(boolean locked) {
        topBar.setVisibility(locked ? GONE : VISIBLE);
        for (int i = 0; i < bottomBar.getChildCount(); i++) {
            View child = bottomBar.getChildAt(i);
            if (child != lock) child.setVisibility(locked ? GONE : VISIBLE);
        }
        if (locked) listView.setVisibility(GONE);
        lock.setText(locked ? "Unlock" : "Lock");
    }

    /** Shows the current screen-size mode on its button (0 original, 1 fit, 2 stretch, 3 zoom). */
    public void setScreenSizeImage(int mode) {
        screenMode = mode;
        screen.setText(SCREEN_SIZES[mode]);
    }

    /** Whether the playlist button is offered; the panel itself opens with that button. */
    public void showVideoList(boolean show) {
        list.setVisibility(show ? VISIBLE : GONE);
        if (!show) listView.setVisibility(GONE);
    }

    public void setListAdapter(ListAdapter adapter, int selection) {
        listView.setAdapter(adapter);
        listView.setSelection(selection);
    }
}
