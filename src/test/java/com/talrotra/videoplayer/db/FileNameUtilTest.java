/*
 * Checks the name helpers: the hidden form (a leading dot plus #vvuu#) and the way back, splitting
 * at the last dot, sizes in steps of 1024, and which real files count as plain or hidden videos.
 */
package com.talrotra.videoplayer.db;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import static com.talrotra.videoplayer.db.FileNameUtil.*;
import static org.junit.Assert.*;

/** The name rules that the row menu, private videos, scan and SD card browser rest on. */
@RunWith(RobolectricTestRunner.class)
public class FileNameUtilTest {

    @Test
    public void names() {
        assertEquals(".a.mp4#vvuu#", getHiddenName("a.mp4"));
        assertEquals("my.clip.v2.mkv", getOriginalName(getHiddenName("my.clip.v2.mkv")));
        // A name not in hidden form, even one that starts with a dot, has no original name, and a
        // name already in hidden form gets no new hidden form: both give an empty string.
        assertEquals("", getOriginalName("a.mp4"));
        assertEquals("", getOriginalName(".profile"));
        assertEquals("", getHiddenName(".a.mp4#vvuu#"));
        assertEquals("mkv", getExtension("my.clip.v2.mkv"));
        assertEquals("my.clip.v2", getNameWithoutExtension("my.clip.v2.mkv"));
        assertEquals("", getExtension("README"));
        assertEquals("README", getNameWithoutExtension("README"));
        // Below 1024 the size stays in bytes. Above it, each unit is 1024 of the one before, shown
        // with two decimals, so 1536 * 1024 bytes is 1.50 MB.
        assertEquals("1023 B", formatSize(1023));
        assertEquals("1.00 KB", formatSize(1024));
        assertEquals("1.50 MB", formatSize(1536 * 1024));
        assertEquals("3.00 GB", formatSize(3L << 30));
    }

    @Test
    public void videoAndPrivateFiles() throws Exception {
        // A directory named like a video, which isVideo must refuse.
        File dir = new File("target/lists-private-names/x.mp4");
        dir.mkdirs();
        for (String name : new String[]{"A.MP4", "notes.txt", ".a.mp4#vvuu#", ".a.txt#vvuu#"}) {
            new File(dir, name).createNewFile();
        }
        assertTrue(isVideo(new File(dir, "A.MP4")));
        assertFalse(isVideo(new File(dir, "notes.txt")) || isVideo(dir) || isVideo(new File(dir, ".a.mp4#vvuu#")));
        assertTrue(isPrivateVideo(new File(dir, ".a.mp4#vvuu#")));
        assertFalse(isPrivateVideo(new File(dir, ".a.txt#vvuu#")) || isPrivateVideo(new File(dir, "A.MP4")));
    }
}
