/*
 * Acts as a start-up screen: it preloads an ad unit, initialises the SmartSystemManager singleton
 * and, after 2600 ms, runs a ShowAdRunnable bound to this activity. openMainActivity starts
 * MainActivity and finishes this screen, so Back cannot return here.
 */
package com.talrotra.videoplayer.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.rensara.smartsystem.SmartSystemManager;

public class H5View extends Activity {


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AdManager.preload(this,"ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        SmartSystemManager.getInstance().init(this);
        new Handler().postDelayed(new ShowAdRunnable(this), 2600);

    }

    public void openMainActivity(){
        Intent intent = new Intent();
        intent.setClass(this, MainActivity.class);
        startActivity(intent);
        finish();
    }




    /**
     * Left empty, so Back is swallowed while this screen waits for the delayed task.
     */
    @Override
    public void onBackPressed() {

    }
}
