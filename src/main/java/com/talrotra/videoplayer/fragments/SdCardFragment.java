/*
 * Browses storage for video files, starting from storage roots found in /proc/mounts and
 * /system/etc/vold.fstab when the fragment is created. loadDirectory rebuilds the shared entries
 * list and hands it to the adapter. FileItemClickListener reads that list by row position, and
 * ItemActionListener navigates into enabled entries, plays the rest, or opens the picker. In each
 * FileItem, the path field holds the shown name, the name field holds the absolute path, and
 * playPosition holds a directory's count of visible children. pickedPath turns a picker result
 * into a file path, and playPickedFile plays it.
 */
package com.talrotra.videoplayer.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.talrotra.supervideo.R;
import com.talrotra.videoplayer.adapter.SdcardAdapter;
import com.talrotra.videoplayer.bean.FileItem;
import com.talrotra.videoplayer.db.FileNameUtil;
import com.talrotra.videoplayer.db.MarketLauncher;

import java.io.File;
import java.sql.Date;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Scanner;

public class SdCardFragment extends Fragment {
    ListView fileList;
    TextView pathText;
    final String rootDir = "/";
    View emptyView;

    /**
     * Rows in display order; index 0 is the ".." entry whenever one exists, which navigateUp
     * relies on.
     */
    List<FileItem> entries = new ArrayList<>();
    /**
     * Parallel with storageNames, so entry i of one matches entry i of the other; loadDirectory
     * uses only as many pairs as the shorter list holds.
     */
    private ArrayList<String> storagePaths = new ArrayList<>();
    private ArrayList<String> storageNames = new ArrayList<>();

    SdcardAdapter fileAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Filled here so the storage lists exist before onCreateView calls showInitialDirectory.
        refreshStorageList();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_sdcard, null);
        bindViews(rootView);
        showInitialDirectory();
        return rootView;
    }

    private void bindViews(View view) {
        fileList = (ListView) view.findViewById(R.id.file_list);
        pathText = (TextView) view.findViewById(R.id.path_text);
        emptyView = view.findViewById(R.id.list_empty);

        fileAdapter = new SdcardAdapter(getContext());
        fileList.setAdapter(fileAdapter);
        fileList.setOnItemClickListener(new FileItemClickListener(this));

        view.findViewById(R.id.open_btn).setOnClickListener(new OpenButtonListener(this));
    }

    private void showInitialDirectory() {
        // With at least one usable storage root, the root list is shown; otherwise the file system
        // root is tried.
        if (Math.min(storagePaths.size(), storageNames.size()) > 0)
        {
            loadDirectory("");
            return;
        }

        File root = new File("/");
        // listFiles returns null when "/" cannot be read; that shows the empty view too.
        if ((root != null) && (root.exists()) && (root.isDirectory()) && (root.listFiles() != null) && (root.listFiles().length > 0))
        {
            loadDirectory("/");
            return;
        }else{
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns true after going to the ".." entry's target, which is a parent path or the empty
     * string for the root list. Returns false on the root list, which has no such entry.
     */
    public boolean navigateUp(){
        if(entries.size() > 0 && entries.get(0).getPath().equals("..")){
            loadDirectory(entries.get(0).getName());
            return true;
        }
        return false;
    }

    /**
     * Directories and any other non-file entry pass; files pass only when FileNameUtil takes the
     * name as a video; hidden entries never pass.
     */
    public Boolean isVisible(File file)
    {
        if (!file.isHidden())
        {
            if ((!file.isFile()) || (FileNameUtil.isVideoFile(file.getName())))
                return true;
            return false;
        }
        return false;
    }

    void loadDirectory(String dir){
        entries.clear();
        // A null or empty dir selects the storage root list in the else branch.
        if((dir != null) && (!dir.equals(""))) {
            File directory = new File(dir);
            File[] files = directory.listFiles();
            if (files == null)
                files = new File[0];
            int i = 0;
            int j = 0;
            while (true)
            {
                if (i >= files.length) {
                    // Sorting happens before the ".." entry is inserted, so that entry stays at
                    // index 0.
                    Collections.sort(this.entries, new FileNameComparator());
                    if (!dir.equals("")) {
                        FileItem upEntry = new FileItem();
                        upEntry.setPath("..");
                        // Example: /mnt/sdcard/Movies goes up to /mnt/sdcard. When /mnt/sdcard is
                        // itself a storage root, it goes up to the empty string and so to the root
                        // list.
                        if (this.storagePaths.contains(dir))
                            upEntry.setName("");
                        else
                            upEntry.setName(directory.getParent());
                        this.entries.add(0, upEntry);
                    }
                    break;
                }

                if (isVisible(files[i]).booleanValue()) {
                    FileItem entry = new FileItem();
                    // The shown name goes into path and the absolute path into name, as
                    // ItemActionListener and the comparator expect.
                    entry.setPath(files[i].getName());
                    entry.setName(files[i].getAbsolutePath());
                    entry.setModifyDate(new Date(files[i].lastModified()));
                    File[] children;
                    if (!files[i].isDirectory())
                    {
                        // Disabled marks the entry as a file to play; only files carry a size.
                        entry.setEnabled(false);
                        entry.setSize(files[i].length());
                    }
                    else
                    {
                        // Visible children are counted one level deep; an unreadable directory
                        // counts zero.
                        children = files[i].listFiles();
                        j = 0;
                        if (children != null) {
                            int k = children.length;
                            j = 0;
                            for (int m = 0; m < k; m++) {
                                if (isVisible(children[m]).booleanValue()) {
                                    j++;
                                }

                            }

                        }
                        entry.setPlayPosition(j);
                    }

                    // An entry is kept if it is disabled, as every file here is, or if it has at
                    // least one visible child, so empty folders drop out.
                    if ((!entry.isEnabled()) || (entry.getPlayPosition() > 0))
                        this.entries.add(entry);
                }

                i++;
            }
        }
        else {
            int i = 0;
            // Example: three paths but two names give two root entries.
            int j = Math.min(this.storagePaths.size(), this.storageNames.size());
            while (true)
            {
                if (i < j)
                {
                    FileItem rootEntry = new FileItem();
                    rootEntry.setEnabled(true);
                    rootEntry.setPath(storageNames.get(i));
                    rootEntry.setName(storagePaths.get(i));
                    File directory = new File(rootEntry.getName());
                    try
                    {
                        rootEntry.setModifyDate(new Date(directory.lastModified()));
                    }
                    catch (Exception e)
                    {
                        // On failure, the date falls back to time zero.
                        rootEntry.setModifyDate(new Date(0L));
                    }
                    // A storage root counts its visible children like a folder; with none, the
                    // check below leaves it out even though it is enabled.
                    if ((directory != null) && (directory.isDirectory()))
                    {
                        File[] children = directory.listFiles();
                        int k = 0;
                        if (children != null)
                        {
                            int m = children.length;
                            k = 0;
                            if (m != 0)
                            {
                                int n = children.length;
                                for (int i2 = 0; i2 < n; i2++)
                                    if (isVisible(children[i2]).booleanValue())
                                        k++;

                            }

                        }
                        rootEntry.setPlayPosition(k);
                    }

                    if ((!rootEntry.isEnabled()) || (rootEntry.getPlayPosition() > 0))
                        entries.add(rootEntry);
                    i++;
                    continue;
                }
                // The picker entry ends every root list; its "-100" name is what
                // ItemActionListener tests to open the picker instead of loading a directory.
                FileItem pickerEntry = new FileItem();
                pickerEntry.setPath("Open file from ..");
                pickerEntry.setName("-100");
                pickerEntry.setEnabled(false);
                this.entries.add(pickerEntry);
                break;
            }
        }
        // The adapter gets the same list object that FileItemClickListener indexes.
        fileAdapter.setFolders(entries);
        pathText.setText(dir);
    }

    final void openFilePicker() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("video/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        // Request code 10 is what playPickedFile requires before acting on a result.
        startActivityForResult(Intent.createChooser(intent, "Choose a file"), 10);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        playPickedFile(getActivity(), requestCode, resultCode, data);
    }

    /**
     * Plays the picked file; VideoFolderFragment's picker uses it too.
     */
    static void playPickedFile(Context context, int requestCode, int resultCode, Intent data) {
        // Cancelled picks and other request codes are ignored.
        if ((resultCode == Activity.RESULT_OK) && (requestCode == 10)) {
            String filePath = pickedPath(context, data.getData());
            if ((filePath != null) && (!filePath.equals("")))
            {
                File file = new File(filePath);
                // Nothing plays unless the resolved path names an existing, readable file.
                if ((file.exists()) && (file.canRead()))
                    MarketLauncher.openVideo(context, filePath, file.getName());
            }
        }
    }

    /**
     * Resolves a picked file, content or document Uri to a path, or null; the player's subtitle
     * pick uses it too.
     */
    @SuppressLint("NewApi")
    public static String pickedPath(Context context, Uri uri) {
        String filePath = null;
        int sdk = Build.VERSION.SDK_INT;

        // Document URIs are checked only from API 19; older URIs and non-document URIs fall
        // through to the scheme checks below.
        if ((sdk >= 19) && (DocumentsContract.isDocumentUri(context, uri)))
        {
            if (FileNameUtil.isExternalStorageDocument(uri))
            {
                // Example: document ID "primary:Movies/a.mp4" becomes the external storage
                // directory plus "/Movies/a.mp4"; IDs of other volumes leave filePath null.
                String[] idParts = DocumentsContract.getDocumentId(uri).split(":");
                if ("primary".equalsIgnoreCase(idParts[0]))
                    filePath = Environment.getExternalStorageDirectory() + "/" + idParts[1];
            }
            else if (FileNameUtil.isDownloadsDocument(uri))
            {
                // The downloads document ID is parsed as a number. A non-numeric ID leaves filePath
                // null and nothing opens.
                try {
                    Uri downloadUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(DocumentsContract.getDocumentId(uri)).longValue());
                    filePath = FileNameUtil.getDataColumn(context, downloadUri, null, null);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            else if (FileNameUtil.isMediaDocument(uri))
            {
                // Example: "video:123" selects the external video table and queries the row with
                // _id 123.
                String[] idParts = DocumentsContract.getDocumentId(uri).split(":");
                String type = idParts[0];
                Uri contentUri = null;
                if ("image".equals(type))
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                else if ("video".equals(type))
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                else if ("audio".equals(type))
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;

                String[] selectionArgs = { idParts[1] };
                filePath = FileNameUtil.getDataColumn(context, contentUri, "_id=?", selectionArgs);
            }

        }else if ("content".equalsIgnoreCase(uri.getScheme())) {
            filePath = FileNameUtil.getDataColumn(context, uri, null, null);
        }else if ("file".equalsIgnoreCase(uri.getScheme())) {
                filePath = uri.getPath();
        }
        return filePath;
    }

    /**
     * Order matters: mount points from /proc/mounts are kept only if vold.fstab also lists them,
     * then dropped unless they are writable directories, and the survivors are named and stored.
     */
    public void refreshStorageList() {
        ArrayList<String> mount = new ArrayList<>();
        ArrayList<String> vold = new ArrayList<>();
        addProcMounts(mount);
        addVoldMounts(vold);
        retainMountedPaths(mount, vold);
        removeUnusablePaths(mount);
        buildStorageNames(mount);
    }


    private void addProcMounts(ArrayList<String> mount)
    {
        // /mnt/sdcard is seeded in both lists, so it passes the intersection whenever it is
        // usable, even if neither file lists it.
        mount.add("/mnt/sdcard");
        try
        {
            Scanner scanner = new Scanner(new File("/proc/mounts"));
            while (scanner.hasNext()){
                String line = scanner.nextLine();
                if (line.startsWith("/dev/block/vold/")){
                    // The second space-separated field is the mount point, so "/dev/block/vold/x
                    // /mnt/ext vfat ..." yields "/mnt/ext".
                    line = line.split(" ")[1];
                    if (!line.equals("/mnt/sdcard"))
                        mount.add(line);
                }
            }
            scanner.close();

        }
        catch (Exception e){
            // A missing or unreadable file leaves only the seeded path.
            e.printStackTrace();
        }
    }

    private void addVoldMounts(ArrayList<String> vold)
    {
        vold.add("/mnt/sdcard");
        try
        {
            Scanner scanner = new Scanner(new File("/system/etc/vold.fstab"));
            while (scanner.hasNext())
            {
                String line = scanner.nextLine();
                if (line.startsWith("dev_mount"))
                {
                    // The third field is the mount point with any ':' suffix cut, so "dev_mount
                    // ext /mnt/ext:x auto" yields "/mnt/ext".
                    line = line.split(" ")[2];
                    if (line.contains(":"))
                            line = line.substring(0, line.indexOf(":"));
                    if (!line.equals("/mnt/sdcard"))
                        vold.add(line);
                }
            }
            scanner.close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    private void retainMountedPaths(ArrayList<String> mount, ArrayList<String> vold)
    {
        int j = mount.size();
        for (int i = 0; i < j; i++)
            if (!vold.contains(mount.get(i)))
            {
                // After a removal the next element shifts into slot i, so i and the bound j both
                // step back to check it.
                mount.remove(i);
                i--;
                j--;
            }
        // vold is needed only for this intersection.
        vold.clear();
    }

    private void removeUnusablePaths(ArrayList<String> paths)
    {
        int j = paths.size();
        for (int i = 0; i < j; i++)
        {
            String path = paths.get(i);
            File file = new File(path);
            // A path is kept only if it exists, is a directory and is writable.
            if (((file == null) || (file.exists())) && (file.isDirectory()) && (file.canWrite()))
                continue;
            paths.remove(i);
            i--;
            j--;
        }
    }

    @SuppressLint("NewApi")
    private void buildStorageNames(ArrayList<String> paths)
    {
        this.storagePaths = new ArrayList<>();
        this.storageNames = new ArrayList<>();
        // Numbering of the extra cards starts after the primary storage when that one is a removable card.
        int offset = 0;
        if (paths.size() > 0){
            // The first name describes the primary external storage as Environment reports it;
            // later paths are numbered as extra cards.
            if (Build.VERSION.SDK_INT < 9) {
                this.storageNames.add("Auto");
            } else if (Build.VERSION.SDK_INT < 11) {
                if (Environment.isExternalStorageRemovable()) {
                    this.storageNames.add("External SD Card 1");
                    offset = 1;
                } else {
                    this.storageNames.add("Internal Storage");
                }
            } else if ((Environment.isExternalStorageRemovable()) && (!Environment.isExternalStorageEmulated())) {
                this.storageNames.add("External SD Card 1");
                offset = 1;
            } else {
                this.storageNames.add("Internal Storage");
            }
            if (paths.size() > 1){
                // Example: two paths on API 11 or later give "External SD Card 1" and "External SD
                // Card 2" when primary storage is removable and not emulated. With emulated
                // primary storage they give "Internal Storage" and "External SD Card 1".
                for (int i = 1; i < paths.size(); i++)
                    this.storageNames.add("External SD Card " + String.valueOf(i + offset));
            }
        }
        // storagePaths is a copy, so clearing the argument list afterwards does not empty it.
        this.storagePaths = ((ArrayList<String>)paths.clone());
        this.storageNames = ((ArrayList<String>)this.storageNames.clone());
        paths.clear();

    }

    /**
     * Orders entries by shown name, ignoring case, so "a.mp4" sorts before "B.mp4".
     */
    public class FileNameComparator  implements Comparator<FileItem> {
        public FileNameComparator() {
        }

        @Override
        public int compare(FileItem a, FileItem b) {
            return a.getPath().compareToIgnoreCase(b.getPath());
        }
    }
}
