/*
 * Gates a list of private videos behind a drawn pattern stored in a preference. On view creation,
 * an empty stored value starts set-pattern mode; otherwise the user must draw the stored pattern.
 * Every drawn pattern goes through onPatternDetected, which acts on password and changingPassword.
 * A missing password records the draw. A match either unlocks the list or, while changing, starts
 * setting a new pattern. A miss flags the view and schedules clearPatternTask. The preference is
 * written only after a drawn pattern matches.
 */
package com.talrotra.videoplayer.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.talrotra.supervideo.R;
import com.talrotra.videoplayer.activity.MainActivity;
import com.talrotra.videoplayer.adapter.PrivateVideoAdapter;
import com.talrotra.videoplayer.bean.VideoItem;
import com.talrotra.videoplayer.db.MarketLauncher;
import com.talrotra.videoplayer.widget.PatternUtil;
import com.talrotra.videoplayer.widget.PatternView;

import java.util.ArrayList;
import java.util.List;

public class PatternLockFragment extends Fragment implements PatternView.OnPatternListener {
    protected TextView titleText;
    protected TextView messageText;
    protected TextView resetButton;
    protected PatternView patternView;
    ListView videoList;

    PrivateVideoAdapter videoAdapter;

    View passwordArea;
    View emptyView;

    /**
     * Set by startPasswordChange; while true, a matching pattern restarts pattern setup instead of
     * unlocking the list.
     */
    private boolean changingPassword =false;
    /**
     * Null or empty means no pattern is set; during setup it holds the first draw until the
     * confirming draw is compared with it.
     */
    private String password;
    /**
     * A single instance, so removeCallbacks in clearPendingReset can cancel the exact task that
     * scheduleReset posted.
     */
    private final Runnable clearPatternTask = new ClearPatternTask(this);

    List<VideoItem> videoItems = new ArrayList<>();

    Handler handler = new LockHandler(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_safe, null);
        bindViews(rootView);

        // Same key as the save in onPatternDetected; the empty default sends a first run into
        // set-pattern mode.
        password = MarketLauncher.getPreference(getContext(), "zgz_hide_video_password", "");
        if(password.equals("")){
            showSetPattern();
        }else{
            showEnterPassword();
        }
        return rootView;
    }

    private void bindViews(View view) {
        passwordArea = view.findViewById(R.id.passwrod_area);

        titleText = (TextView) view.findViewById(R.id.title);
        messageText = (TextView) view.findViewById(R.id.message_text);
        patternView = (PatternView) view.findViewById(R.id.pattern_view);
        resetButton = (TextView) view.findViewById(R.id.reset);

        videoList = (ListView) view.findViewById(io.vov.vitamio.R.id.video_list);
        emptyView = view.findViewById(R.id.list_empty);

        patternView.setOnPatternListener(this);
        patternView.setCorrectMode(1);

        // Click handlers
        view.findViewById(R.id.safe_container).setOnClickListener(new NoOpClickListener(this));
        resetButton.setOnClickListener(new ResetClickListener(this));
    }

    /**
     * Starts a change by asking for the old pattern; the next matching draw leads to
     * showSetPattern instead of the list.
     */
    public void startPasswordChange() {
        changingPassword = true;
        showChangePassword();
    }

    final void showSetPattern() {
        // Null makes the next detected pattern count as the first draw of the new one.
        password = null;
        patternView.clearPattern();
        // Hidden until a first draw is recorded; onPatternDetected shows it then.
        resetButton.setVisibility(View.INVISIBLE);

        titleText.setText(R.string.set_a_pattern);
        messageText.setText(R.string.set_pattern);
    }

    private void showEnterPassword() {
        titleText.setText(R.string.enter_password);
        messageText.setText(R.string.draw_pattern);
        passwordArea.setVisibility(View.VISIBLE);
    }

    private void showChangePassword() {
        titleText.setText(R.string.enter_old_password);
        messageText.setText(R.string.draw_pattern);
        passwordArea.setVisibility(View.VISIBLE);
        resetButton.setVisibility(View.INVISIBLE);
        patternView.clearPattern();
    }

    private void loadPrivateVideos() {
        DbUtils db = DbUtils.create(getActivity());
        try {
            videoItems.clear();
            // The list reference is replaced, so the adapter must be built from videoItems after
            // this call, as showVideoList does.
            videoItems = db.findAll(Selector.from(VideoItem.class).where("isPrivate", "=", true).orderBy("title"));
        }catch (Exception e){
            e.printStackTrace();
            // Any query failure leaves an empty list, which then shows the empty view.
            videoItems = new ArrayList<>();
        }
    }

    private void showVideoList() {
        loadPrivateVideos();
        videoAdapter = new PrivateVideoAdapter(getActivity(), videoItems, new PrivateListHandler(this));
        videoList.setAdapter(videoAdapter);
        videoList.setOnItemClickListener(new PrivateItemClickListener(this));

        // Only one of the empty view and the list is made visible here; neither is hidden.
        if(videoItems.size() == 0){
            emptyView.setVisibility(View.VISIBLE);
        }else{
            videoList.setVisibility(View.VISIBLE);
        }

        ((MainActivity)getActivity()).updateMenuItems(3, true);
    }

    protected void clearPendingReset() {
        patternView.removeCallbacks(clearPatternTask);
    }

    protected void scheduleReset() {
        // Cancelling first keeps at most one clear pending, so repeated wrong draws restart the
        // two-second wait instead of stacking clears.
        clearPendingReset();
        patternView.postDelayed(clearPatternTask, 2000);
    }

    @Override
    public void onPatternStarted(List<PatternView.Cell> cells) { }

    @Override
    public void onPatternDetected(List<PatternView.Cell> pattern) {
        // Example: after showSetPattern, the first draw is stored here and cleared. A second
        // identical draw then matches below and is saved. A different second draw shows the wrong
        // message and keeps the first draw.
        if(password == null || password.equals("")){
            password = PatternUtil.patternToString(pattern);
            patternView.clearPattern();
            messageText.setText(R.string.confirm_pattern);
            resetButton.setVisibility(View.VISIBLE);
        }else{
            if(password.equals(PatternUtil.patternToString(pattern))){
                if(!changingPassword){
                    // Unlock path: the matched value is written to the preference, which is also
                    // how a freshly confirmed pattern gets stored.
                    messageText.setText(R.string.correct_pattern);

                    MarketLauncher.setPreference(getContext(), "zgz_hide_video_password", password);

                    Animation a = AnimationUtils.loadAnimation(getActivity(), R.anim.zoom_exit);
                    // Without fill-after, the area returns to its normal drawn state when the
                    // animation ends.
                    a.setFillAfter(false);
                    a.setAnimationListener(new HideAnimationListener(this));
                    passwordArea.startAnimation(a);

                    // The list loads at once, without waiting for the exit animation to finish.
                    showVideoList();
                }else{
                    // The old pattern matched, so the flag is cleared and setting a new pattern
                    // begins.
                    changingPassword = false;
                    showSetPattern();
                }
            }else{
                messageText.setText(R.string.wrong_pattern);
                patternView.setDisplayMode(PatternView.DisplayMode.Wrong);
                // The view keeps the wrong display until the scheduled task clears it.
                scheduleReset();
            }
        }
    }

    @Override
    public void onPatternCorrect() {
        // A correct draw cancels any pending clear from an earlier wrong draw, so the correct
        // display is not wiped.
        clearPendingReset();
        patternView.setDisplayMode(PatternView.DisplayMode.Correct);
    }

    @Override
    public void onPatternCancelled() {
        clearPendingReset();
    }
}
