/*
 * Hosts the app's main screen, with a toolbar, a navigation drawer, a rescan button and one
 * fragment container. The video pages fragment is the base content and is never put on the back
 * stack. The private, SD card and stream sections are added on top of it as single back-stack
 * entries, each tagged. The toolbar title, button visibility and options-menu set are kept in step
 * with whichever section is showing. Back moves down this stack and, once nothing is left, hands
 * over to the ad SDK's exit dialog. Ad and analytics hooks are attached in onResume and released
 * in onPause.
 */
package com.talrotra.videoplayer.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.rensara.smartsystem.SmartSystemManager;
import com.rensara.smartsystem.CountCallback;
import com.umeng.analytics.MobclickAgent;
import com.talrotra.supervideo.R;
import com.talrotra.videoplayer.db.MarketLauncher;
import com.talrotra.videoplayer.fragments.PatternLockFragment;
import com.talrotra.videoplayer.fragments.SdCardFragment;
import com.talrotra.videoplayer.fragments.StreamFragment;
import com.talrotra.videoplayer.fragments.VideoPagesFragment;
import com.talrotra.videoplayer.widget.dialog.DialogBuilder;

public class MainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {

    private Toolbar toolbar;
    private FloatingActionButton fab;
    private Menu menu;
    private FragmentManager fragmentManager;
    private VideoPagesFragment videoFragment;
    private final String videoTag = "VIDEO";
    private final String privateTag = "PRIVATE";
    private final String streamTag = "STREAM";
    private final String sdcardTag = "SDCARD";
    /**
     * Menu set last passed to updateMenuItems; 0 is the video screen's default set.
     */
    int currentPosition = 0;
    /**
     * When true, updateMenuItems collapses the toolbar's search view before it changes the menu.
     */
    boolean searchExpanded = false;
    /**
     * Only read by updateMenuItems, to decide whether the gift item may be shown.
     */
    boolean hasAds = false;
    /**
     * Created on the first onResume and reused afterwards, so the same listener is registered
     * again after each pause.
     */
    private CountCallback smartListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        fab = (FloatingActionButton) findViewById(R.id.fab);
        // Starts hidden; setFabVisible and the section handlers show it again.
        fab.hide();
        fab.setOnClickListener(new RescanClickListener(this));
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        // Runs before fragmentManager is assigned; initVideoFragment works only because
        // showFragment asks for the support fragment manager itself.
        initVideoFragment();
        fragmentManager = getSupportFragmentManager();
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                PackageManager.PERMISSION_GRANTED) {
            // Request code 100 is the one that onRequestPermissionsResult answers with a rescan.
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100);
        }


    }

    public void showPremiumDialog() {
        DialogBuilder builder = new DialogBuilder(this);
        builder.setTitle("Remove ADs");
        builder.setMessage("To be a premium user, you should download Video Player Premium, which is an AD free version of this app.");
        builder.setPositiveButton("GO", new PremiumDialogListener(this));
        builder.setNegativeButton("CANCEL",new DismissDialogListener(this));
        builder.create().show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(smartListener == null)
            smartListener = new AdCountListener(this);
        SmartSystemManager.getInstance().setLoadListener(smartListener);
        MobclickAgent.onResume(this);
        resumeVideoFragment();
        AdManager.show(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with setLoadListener in onResume, so the SDK is only bound while this screen is
        // in the foreground.
        SmartSystemManager.getInstance().release();
        MobclickAgent.onPause(this);
    }

    private void initVideoFragment() {
        if(videoFragment == null)
            videoFragment = new VideoPagesFragment();
        showFragment(videoFragment, videoTag, false);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
            if(drawer.isDrawerOpen(GravityCompat.START)){
                drawer.closeDrawer(GravityCompat.START);
            }else {
                // With no back stack entry the video screen is showing; when its folders page shows
                // a folder's videos, Back returns it to the folder list and is consumed here.
                if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
                    if (videoFragment != null && videoFragment.showFolderList()) {
                        return true;
                    }
                } else if (fragmentManager.getBackStackEntryCount() == 1) {
                    if (fragmentManager.findFragmentByTag(sdcardTag) != null
                            && ((SdCardFragment) fragmentManager.findFragmentByTag(sdcardTag)).navigateUp()) {
                        return true;
                    }
                    // Popping restores the video screen, so the title, button and default menu set
                    // are restored to match it.
                    fragmentManager.popBackStack();
                    toolbar.setTitle(R.string.main_title);
                    fab.setVisibility(View.VISIBLE);
                    updateMenuItems(0, true);
                    return true;
                }
                // Nothing left to go back to: let the ad SDK show its exit dialog
                SmartSystemManager.getInstance().showDialog(this,true,new DialogClosedListener(this), new DialogCancelListener(this),
                        null);
            }
            // Back is always consumed here, so the default handler never finishes the activity.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Finishes the activity and then ends the whole process; the calls after finish() cover any
     * that are still running.
     */
    final void exitApp(){
        finish();
        System.exit(0);
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.menu = menu;
        getMenuInflater().inflate(R.menu.main, menu);
        // The menu only exists from this point, so the default item set is applied now; earlier
        // updateMenuItems calls left it untouched.
        updateMenuItems(0, true);
        MenuItem searchItem = menu.findItem(R.id.action_search);
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        if (searchView != null) {
            searchView.setOnQueryTextListener(new SearchQueryListener(this));
            MenuItemCompat.setOnActionExpandListener(searchItem, new SearchExpandListener(this));
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_gift) {
            SmartSystemManager.getInstance().openAppGrid(this);
        } else if (item.getItemId() == R.id.action_change_password) {
            // Change password only works while the private section is showing; otherwise the tap
            // is ignored.
            if (fragmentManager.findFragmentByTag(privateTag) != null) {
                ((PatternLockFragment) fragmentManager.findFragmentByTag(privateTag)).startPasswordChange();
            }
        } else if (item.getItemId() == R.id.action_delete) {
            if (videoFragment != null) {
                videoFragment.clearRecentHistory();
            }
        } else if (item.getItemId() == R.id.action_forget_password) {
            Snackbar.make(fab, "Please reinstall this app to reset password.", Snackbar.LENGTH_LONG)
                    .setAction("Action", null).show();
        }
        return super.onOptionsItemSelected(item);
    }

    void searchVideos(String query) {
        if (videoFragment != null) {
            videoFragment.filterVideos(query);
        }
    }

    /**
     * position picks the menu set: 1 search, 2 clear history, 3 password actions, anything else
     * only the gift item when the ad SDK has apps to show.
     */
    public void updateMenuItems(int position, boolean showItems) {
        currentPosition = position;
        // Any expanded search is collapsed before the item set changes, so no search field stays
        // open on a screen without search.
        if (searchExpanded) {
            toolbar.collapseActionView();
        }
        // Before onCreateOptionsMenu has run, only currentPosition is recorded.
        if (menu != null) {
            // Every item is hidden first, so each position shows exactly its own items.
            menu.findItem(R.id.action_gift).setVisible(false);
            menu.findItem(R.id.action_search).setVisible(false);
            menu.findItem(R.id.action_delete).setVisible(false);
            menu.findItem(R.id.action_change_password).setVisible(false);
            menu.findItem(R.id.action_forget_password).setVisible(false);
            if (showItems) {
                switch (position) {
                    case 1:
                        menu.findItem(R.id.action_search).setVisible(true);
                        return;
                    case 2:
                        menu.findItem(R.id.action_delete).setVisible(true);
                        return;
                    // This case has no return, so it falls through to default: with hasAds set,
                    // position 3 shows the gift item too. Cases 1 and 2 never show it.
                    case 3:
                        menu.findItem(R.id.action_change_password).setVisible(true);
                        menu.findItem(R.id.action_forget_password).setVisible(true);
                    default:
                        if (hasAds) {
                            menu.findItem(R.id.action_gift).setVisible(true);
                        }
                }
            }
        }
    }

    final void reloadVideos(){
        if(videoFragment != null){
            videoFragment.startScan();
        }
    }

    public void setFabVisible(boolean visible) {
        if (videoFragment != null) {
            if (visible) {
                if (!fab.isShown()) {
                    // The button is only shown on the bare video screen when no scan is running. A
                    // request during a scan or over a section is dropped.
                    if(videoFragment.isScanning() || fragmentManager.getBackStackEntryCount() != 0) return;
                    fab.show();
                }
            } else {
                if (fab.isShown()) {
                    fab.hide();
                }
            }
        }
    }

    public void pauseVideoFragment() {
        if (videoFragment != null) videoFragment.refreshData();
    }

    public void resumeVideoFragment() {
        if (videoFragment != null) videoFragment.loadHistory();
    }

    private void showFragment(Fragment fragment, String tag, boolean addBackStack) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Sections are added over the video fragment and recorded on the back stack, so popping
        // reveals it again. Without a back stack entry, the container's content is replaced.
        if (addBackStack) {
            transaction.add(R.id.fragment_container, fragment, tag);
            transaction.addToBackStack(tag);
        } else {
            transaction.replace(R.id.fragment_container, fragment, tag);
        }
        // The title follows the tag; any unknown tag, such as the video tag, gets the main title.
        if (tag.equals(privateTag)) {
            toolbar.setTitle(R.string.nav_private);
        } else if (tag.equals(streamTag)) {
            toolbar.setTitle(R.string.nav_stream);
        } else if (tag.equals(sdcardTag)) {
            toolbar.setTitle(R.string.nav_sdcard);
        } else {
            toolbar.setTitle(R.string.main_title);
        }
        transaction.commit();

    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.nav_video) {
            // Each section handler pops the current section first, which keeps at most one section
            // on the stack. onKeyDown depends on this when it checks for a count of 1.
            if (fragmentManager.getBackStackEntryCount() > 0) {
                fragmentManager.popBackStack();
            }
            fab.setVisibility(View.VISIBLE);
            toolbar.setTitle(R.string.main_title);
            updateMenuItems(0, true);
        } else if(id == R.id.nav_private) {
            if (fragmentManager.getBackStackEntryCount() > 0) {
                fragmentManager.popBackStack();
            }
            showFragment(new PatternLockFragment(), privateTag, true);
            fab.setVisibility(View.GONE);
            updateMenuItems(3, true);
        } else if(id == R.id.nav_sdcard) {
            if (fragmentManager.getBackStackEntryCount() > 0) {
                fragmentManager.popBackStack();
            }
            showFragment(new SdCardFragment(), sdcardTag, true);
            fab.setVisibility(View.GONE);
            // The SD card and stream sections use position 0, so only the gift item can appear
            // there.
            updateMenuItems(0, true);
        } else if(id == R.id.nav_stream) {
            if (fragmentManager.getBackStackEntryCount() > 0) {
                fragmentManager.popBackStack();
            }
            showFragment(new StreamFragment(), streamTag, true);
            fab.setVisibility(View.GONE);
            updateMenuItems(0, true);
        } else if (id == R.id.nav_share) {
            MarketLauncher.shareApp(this);
        } else if (id == R.id.nav_vip) {
            showPremiumDialog();
        }
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 100: {
                // Once access is granted, the videos are rescanned; a denial only shows a toast.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    reloadVideos();
                } else {
                    Toast.makeText(this,"Read SdCard Denied",Toast.LENGTH_SHORT).show();
                }
                return;
            }
            default:{
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }

    }

}
