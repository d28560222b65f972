package com.talrotra.videoplayer.fragments;

/**
 * Lists every public video, sorted by title: the history page's list, play and menu behaviour,
 * fed with all videos by VideoPagesFragment.setVideos.
 */
public class VideoFragment extends HistoryFragment {
}
