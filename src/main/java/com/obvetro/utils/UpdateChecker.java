/*
 * Background check that records the app's version name and flags the activity when a newer release
 * exists, judged by whether a marker page for the installed version can still be fetched.
 */
package com.obvetro.utils;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import com.obvetro.managers.ResourceManager;

import java.io.IOException;
import java.net.URL;

public class UpdateChecker extends AsyncTask<String, Integer, Boolean> {
    private static final String SERVER = "http://www.studio.example";

    @Override
    protected Boolean doInBackground(String... params) {
        // The version name is stored whether or not the network is reachable.
        checkVersionNumber();
        // an update exists once the marker page for the current version is gone
        if (urlOnline(SERVER)) {
            int appV = appVersion();
            // With versionCode 12 the marker path is /Updates/wp12; a missing package gives
            // versionCode 0 and checks wp0.
            if (!urlOnline(SERVER + "/Updates/wp" + appV)) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        // Runs on the UI thread; a false result never clears a flag that was set earlier.
        if(result) {
            ResourceManager.getActivity().mUpdateAvailable = true;
        }
        super.onPostExecute(result);
    }

    private int appVersion() {
        final PackageManager pm = ResourceManager.getActivity().getPackageManager();
        int versionCode = 0;
        try {
            versionCode = pm.getPackageInfo(ResourceManager.getActivity().getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // version code stays 0
        }
        return versionCode;
    }

    /**
     * Opens a stream and closes it at once. Any IOException, including a malformed URL or an HTTP
     * error status, counts as offline.
     */
    private boolean urlOnline(String URLName) {
        boolean online = false;
        try {
            URL url = new URL(URLName);
            url.openStream().close();
            online = true;
        } catch (IOException e) {
            // let's assume we are not online
        }
        return online;
    }

    private void checkVersionNumber() {
        try {
            PackageInfo pInfo = ResourceManager.getActivity().getPackageManager().getPackageInfo(
                    ResourceManager.getActivity().getPackageName(), 0);
            ResourceManager.getActivity().mVersion = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
}
