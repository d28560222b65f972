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
import com.talrotra.videoplayer.bean.StreamItem2;
import com.talrotra.videoplayer.db.FileNameUtil;
import com.talrotra.videoplayer.db.MarketLauncher;

import java.io.File;
import java.sql.Date;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Scanner;

/**
 * Browses storage roots and folders, listing only directories that hold visible entries and video
 * files. Storage roots are found once per fragment instance, in onCreate.
 */
public class SdCardFragment extends Fragment {
    ListView fileList;
    TextView pathText;
    final String rootDir = "/";
    View emptyView;

    /**
     * Rebuilt on every loadDirectory call. When the list is inside a folder, entry 0 is the ".."
     * row whose name holds the parent path, or an empty name at a storage root.
     */
    List<StreamItem2> entries = new ArrayList();
    private ArrayList<String> storagePaths = new ArrayList<>();
    private ArrayList<String> storageNames = new ArrayList<>();

    SdcardAdapter fileAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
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
        // With at least one usable storage root, start at the root list. Otherwise fall back to
        // "/" only if it lists something.
        if (Math.min(storagePaths.size(), storageNames.size()) > 0)
        {
            loadDirectory("");
            return;
        }

        File localFile = new File("/");
        // listFiles returns null when "/" cannot be read; that shows the empty view too.
        if ((localFile != null) && (localFile.exists()) && (localFile.isDirectory()) && (localFile.listFiles() != null) && (localFile.listFiles().length > 0))
        {
            loadDirectory("/");
            return;
        }else{
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns true when the list was inside a folder and moved up. An empty parent name goes back
     * to the storage root list.
     */
    public boolean navigateUp(){
        if(entries.size() > 0 && entries.get(0).getPath().equals("..")){
            loadDirectory(entries.get(0).getName());
            return true;
        }
        return false;
    }

    /**
     * Hidden entries are never shown. Directories always count, and files count only when
     * FileNameUtil accepts the name as video.
     */
    public Boolean isVisible(File paramFile)
    {
        if (!paramFile.isHidden())
        {
            if ((!paramFile.isFile()) || (FileNameUtil.isVideoFile(paramFile.getName())))
                return true;
            return false;
        }
        return false;
    }

    /**
     * Null or empty dir lists the storage roots plus the "Open file from .." row. Any other value
     * lists that directory. Path holds the display name and name holds the absolute path, which is
     * why the sort compares by path.
     */
    void loadDirectory(String dir){
        entries.clear();
        if((dir != null) && (!dir.equals(""))) {
            File localFile = new File(dir);
            File[] arrayOfFile = localFile.listFiles();
            // An unreadable directory is treated as empty instead of failing.
            if (arrayOfFile == null)
                arrayOfFile = new File[0];
            int i = 0;
            int j = 0;
            while (true)
            {
                if (i >= arrayOfFile.length) {
                    // Sorting happens before the ".." row is inserted, so that row always stays
                    // first.
                    Collections.sort(this.entries, new FileNameComparator());
                    if (!dir.equals("")) {
                        StreamItem2 localStreamItem3 = new StreamItem2();
                        localStreamItem3.setPath("..");
                        // Going up from a storage root returns to the root list, marked by the
                        // empty name, rather than to the real parent on disk.
                        if (this.storagePaths.contains(dir))
                            localStreamItem3.setName("");
                        else
                            localStreamItem3.setName(localFile.getParent());
                        this.entries.add(0, localStreamItem3);
                    }
                    break;
                }

                if (isVisible(arrayOfFile[i]).booleanValue()) {
                    StreamItem2 localStreamItem1 = new StreamItem2();
                    localStreamItem1.setPath(arrayOfFile[i].getName());
                    localStreamItem1.setName(arrayOfFile[i].getAbsolutePath());
                    localStreamItem1.setModifyDate(new Date(arrayOfFile[i].lastModified()));
                    File[] arrayOfFile1;
                    if (!arrayOfFile[i].isDirectory())
                    {
                        // A disabled flag marks a playable file. ItemActionListener opens disabled
                        // items as videos and enabled items as folders.
                        localStreamItem1.setEnabled(false);
                        localStreamItem1.setSize(arrayOfFile[i].length());
                    }
                    else
                    {
                        arrayOfFile1 = arrayOfFile[i].listFiles();
                        j = 0;
                        if (arrayOfFile1 != null) {
                            int k = arrayOfFile1.length;
                            j = 0;
                            for (int m = 0; m < k; m++) {
                                if (isVisible(arrayOfFile1[m]).booleanValue()) {
                                    j++;
                                }

                            }

                        }
                        // For folders, play position is reused to hold the count of visible
                        // children. For example, 2 videos and 1 hidden file give 2.
                        localStreamItem1.setPlayPosition(j);
                    }

                    // Folders with no visible children are left out. Only the fresh items' default
                    // enabled state decides whether files pass this check.
                    if ((!localStreamItem1.isEnabled()) || (localStreamItem1.getPlayPosition() > 0))
                        this.entries.add(localStreamItem1);
                }

                i++;
            }
        }
        else {
            int i = 0;
            int j = Math.min(this.storagePaths.size(), this.storageNames.size());
            while (true)
            {
                if (i < j)
                {
                    StreamItem2 localStreamItem2 = new StreamItem2();
                    // Roots are always enabled, so a root whose folder is unreadable or empty
                    // keeps count 0 and is dropped at the check below.
                    localStreamItem2.setEnabled(true);
                    localStreamItem2.setPath(storageNames.get(i));
                    localStreamItem2.setName(storagePaths.get(i));
                    File localFile = new File(localStreamItem2.getName());
                    try
                    {
                        localStreamItem2.setModifyDate(new Date(localFile.lastModified()));
                    }
                    catch (Exception localException)
                    {
                        localStreamItem2.setModifyDate(new Date(0L));
                    }
                    if ((localFile != null) && (localFile.isDirectory()))
                    {
                        File[] arrayOfFile1 = localFile.listFiles();
                        int k = 0;
                        if (arrayOfFile1 != null)
                        {
                            int m = arrayOfFile1.length;
                            k = 0;
                            if (m != 0)
                            {
                                int n = arrayOfFile1.length;
                                for (int i2 = 0; i2 < n; i2++)
                                    if (isVisible(arrayOfFile1[i2]).booleanValue())
                                        k++;

                            }

                        }
                        localStreamItem2.setPlayPosition(k);
                    }

                    if ((!localStreamItem2.isEnabled()) || (localStreamItem2.getPlayPosition() > 0))
                        entries.add(localStreamItem2);
                    i++;
                    continue;
                }
                StreamItem2 localStreamItem3 = new StreamItem2();
                localStreamItem3.setPath("Open file from ..");
                // The name "-100" is the marker that ItemActionListener turns into opening the
                // file picker.
                localStreamItem3.setName("-100");
                localStreamItem3.setEnabled(false);
                this.entries.add(localStreamItem3);
                break;
            }
        }
        fileAdapter.setFolders(entries);
        pathText.setText(dir);
    }

    final void openFilePicker() {
        Intent localIntent = new Intent("android.intent.action.GET_CONTENT");
        localIntent.setType("video/*");
        localIntent.addCategory("android.intent.category.OPENABLE");
        // Request code 10 must match the check in onActivityResult.
        startActivityForResult(Intent.createChooser(localIntent, "Choose a file"), 10);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        playPickedFile(getActivity(), requestCode, resultCode, data);
    }

    /**
     * Plays the picked file; VideoFolderFragment's picker uses it too.
     */
    static void playPickedFile(Context context, int requestCode, int resultCode, Intent data) {
        if ((resultCode == Activity.RESULT_OK) && (requestCode == 10)) {
            String filePath = pickedPath(context, data.getData());
            if ((filePath != null) && (!filePath.equals("")))
            {
                File localFile = new File(filePath);
                // The video is opened only if the resolved path exists and can be read. Otherwise
                // the pick is ignored without any message.
                if ((localFile.exists()) && (localFile.canRead()))
                    MarketLauncher.openVideo(context, filePath, localFile.getName());
            }
        }
    }

    /**
     * Resolves a picked file, content or document Uri to a path, or null; the player's subtitle
     * pick uses it too.
     */
    @SuppressLint("NewApi")
    public static String pickedPath(Context context, Uri localUri) {
        String filePath = null;
        int sdk = Build.VERSION.SDK_INT;

        // Document URIs exist only from API 19. Older URIs fall through to the content and
        // file scheme branches.
        if ((sdk >= 19) && (DocumentsContract.isDocumentUri(context, localUri)))
        {
            if (FileNameUtil.isExternalStorageDocument(localUri))
            {
                String[] arrayOfString = DocumentsContract.getDocumentId(localUri).split(":");
                // Only the "primary" volume is resolved. IDs on other volumes leave filePath
                // null and nothing opens.
                if ("primary".equalsIgnoreCase(arrayOfString[0]))
                    filePath = Environment.getExternalStorageDirectory() + "/" + arrayOfString[1];
            }
            else if (FileNameUtil.isDownloadsDocument(localUri))
            {
                // The downloads document ID is parsed as a number. A non-numeric ID leaves filePath
                // null and nothing opens.
                try {
                    Uri localUri2 = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(DocumentsContract.getDocumentId(localUri)).longValue());
                    filePath = FileNameUtil.getDataColumn(context, localUri2, null, null);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            else if (FileNameUtil.isMediaDocument(localUri))
            {
                String[] arrayOfString = DocumentsContract.getDocumentId(localUri).split(":");
                String str = arrayOfString[0];
                Uri localUri1 = null;
                // For any other type, the URI stays null when passed to getDataColumn.
                if ("image".equals(str))
                    localUri1 = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                else if ("video".equals(str))
                    localUri1 = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                else if ("audio".equals(str))
                    localUri1 = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;

                String[] arrayOfString1 = { arrayOfString[1] };
                filePath = FileNameUtil.getDataColumn(context, localUri1, "_id=?", arrayOfString1);
            }

        }else if ("content".equalsIgnoreCase(localUri.getScheme())) {
            filePath = FileNameUtil.getDataColumn(context, localUri, null, null);
        }else if ("file".equalsIgnoreCase(localUri.getScheme())) {
                filePath = localUri.getPath();
        }
        return filePath;
    }

    /**
     * Order matters: collect both sources, keep only paths in both, drop unusable ones, then name
     * them. buildStorageNames clears the list passed to it.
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
        // "/mnt/sdcard" is always first in both lists, so the first surviving path gets the
        // primary storage name.
        mount.add("/mnt/sdcard");
        try
        {
            Scanner localScanner = new Scanner(new File("/proc/mounts"));
            while (localScanner.hasNext()){
                String str = localScanner.nextLine();
                if (str.startsWith("/dev/block/vold/")){
                    // A mount line is "device mountpoint type ...". Field 1 is the mount point.
                    str = str.split(" ")[1];
                    if (!str.equals("/mnt/sdcard"))
                        mount.add(str);
                }
            }
            localScanner.close();

        }
        catch (Exception localException){
            localException.printStackTrace();
        }
    }

    private void addVoldMounts(ArrayList<String> paramArrayList)
    {
        paramArrayList.add("/mnt/sdcard");
        try
        {
            Scanner localScanner = new Scanner(new File("/system/etc/vold.fstab"));
            while (localScanner.hasNext())
            {
                String str = localScanner.nextLine();
                if (str.startsWith("dev_mount"))
                {
                    // Field 2 of a dev_mount line is the mount point. Any ":" suffix is removed.
                    str = str.split(" ")[2];
                    if (str.contains(":"))
                            str = str.substring(0, str.indexOf(":"));
                    if (!str.equals("/mnt/sdcard"))
                        paramArrayList.add(str);
                }
            }
            localScanner.close();
        }
        catch (Exception localException)
        {
            localException.printStackTrace();
        }

    }

    private void retainMountedPaths(ArrayList<String> mount, ArrayList<String> vold)
    {
        // Because the index and the bound both step back after a removal, no element is skipped.
        int j = mount.size();
        for (int i = 0; i < j; i++)
            if (!vold.contains(mount.get(i)))
            {
                mount.remove(i);
                i--;
                j--;
            }
        vold.clear();
    }

    private void removeUnusablePaths(ArrayList<String> paramArrayList)
    {
        int j = paramArrayList.size();
        for (int i = 0; i < j; i++)
        {
            String str = paramArrayList.get(i);
            File localFile = new File(str);
            // Only existing, writable directories are kept.
            if (((localFile == null) || (localFile.exists())) && (localFile.isDirectory()) && (localFile.canWrite()))
                continue;
            paramArrayList.remove(i);
            i--;
            j--;
        }
    }

    @SuppressLint("NewApi")
    private void buildStorageNames(ArrayList<String> paramArrayList)
    {
        this.storagePaths = new ArrayList<>();
        this.storageNames = new ArrayList<>();
        // Numbering of the extra cards starts after the primary storage when that one is a removable card.
        int offset = 0;
        // The first path is the primary storage. Its label depends on the API level and on whether
        // it is removable and not emulated.
        if (paramArrayList.size() > 0){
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
            if (paramArrayList.size() > 1){
                // With offset 1, the second card is numbered "External SD Card 2".
                for (int i = 1; i < paramArrayList.size(); i++)
                    this.storageNames.add("External SD Card " + String.valueOf(i + offset));
            }
        }
        String[] arrayOfString1 = new String[this.storageNames.size()];
        this.storageNames.toArray(arrayOfString1);
        String[] arrayOfString2 = new String[paramArrayList.size()];
        paramArrayList.toArray(arrayOfString2);
        // The clone is taken before clearing the argument, so storagePaths keeps the data.
        this.storagePaths = ((ArrayList<String>)paramArrayList.clone());
        this.storageNames = ((ArrayList<String>)this.storageNames.clone());
        paramArrayList.clear();

    }

    public class FileNameComparator  implements Comparator {
        public FileNameComparator() {
        }

        @Override
        public int compare(Object paramObject1, Object paramObject2) {
            return ((StreamItem2)paramObject1).getPath().compareToIgnoreCase(((StreamItem2)paramObject2).getPath());
        }
    }
}
