package com.talrotra.videoplayer.db;

import android.content.Context;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.talrotra.videoplayer.bean.StreamItem;
import com.talrotra.videoplayer.bean.VideoItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Database calls for single rows; a failure is printed and otherwise ignored.
 */
public class DbHelper {

    /** Saves a new video or updates the row with its id. */
    public static void saveVideo(Context context, VideoItem video) {
        try {
            DbUtils.create(context).saveOrUpdate(video);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes only the row matching the video's id; the file on disk is left alone.
     */
    public static void deleteVideo(Context context, VideoItem video) {
        try {
            DbUtils.create(context).delete(video);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /** Saved streams, the most recently watched first; an empty list when they can't be read. */
    public static List<StreamItem> getStreams(Context context) {
        try {
            // The true argument makes the order descending, so the newest modifyDate comes first.
            return DbUtils.create(context).findAll(Selector.from(StreamItem.class).orderBy("modifyDate", true));
        } catch (DbException e) {
            e.printStackTrace();
            return new ArrayList<StreamItem>();
        }
    }

    /**
     * Inserts a new stream or updates the row with its id, e.g. when modifyDate is refreshed.
     */
    public static void saveStream(Context context, StreamItem stream) {
        try {
            DbUtils.create(context).saveOrUpdate(stream);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Matches the row by the stream's id.
     */
    public static void deleteStream(Context context, StreamItem stream) {
        try {
            DbUtils.create(context).delete(stream);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * The text runs as given, for statements that return no rows.
     */
    public static void execSql(Context context, String sql) {
        try {
            DbUtils.create(context).execNonQuery(sql);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }
}
