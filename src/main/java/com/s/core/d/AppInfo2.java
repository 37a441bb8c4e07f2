/*
 * Reads this app's own package metadata once at construction and serves version, package name and
 * label from it, returning 0 or null when that lookup failed. getChannel separately scans the
 * installed APK for the first entry whose name starts with META-INF/channel and returns the part
 * of that name after its second dash.
 */
package com.s.core.d;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public final class AppInfo2 {

    private PackageInfo packageInfo;

    private Context context;

    public AppInfo2(Context context) {
        this.context = context;

        try {
            // Flag 0 asks for basic package info only, and a failed lookup leaves packageInfo
            // null, which each getter checks.
            this.packageInfo = this.context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

    }

    public int getVersionCode() {
        return packageInfo != null ? packageInfo.versionCode : 0;
    }

    public String getVersionName() {
        return packageInfo != null ? packageInfo.versionName : null;
    }

    public String getPackageName() {
        return packageInfo != null ? packageInfo.packageName : null;
    }

    public String getAppName() {
        return packageInfo != null ? packageInfo.applicationInfo.loadLabel(context.getPackageManager()).toString() : null;
    }

    public String getChannel() {
        String channel = null;
        ZipFile zipfile = null;
        try {

            // sourceDir is the path of the installed APK, read here as a zip archive.
            zipfile = new ZipFile(context.getApplicationInfo().sourceDir);
            Enumeration<?> entries = zipfile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = ((ZipEntry) entries.nextElement());
                // Only the first matching entry counts, and no match leaves channel null.
                if (entry.getName().startsWith("META-INF/channel")) {
                    channel = entry.getName();
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (zipfile != null) {
                try {
                    zipfile.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // keep everything after the second dash of the marker entry name
        String[] info;
        if (channel != null && (info = channel.split("-")).length >= 3) {
            // The dash inside META-INF counts as the first, so META-INF/channel-x-store splits
            // into META, INF/channel, x and store, the cut starts at 4+11+2=17 and yields x-store.
            // A name with no dash after channel splits into two parts and is returned whole.
            channel = channel.substring(info[0].length() + info[1].length() + 2);
        }
        return channel;
    }

}
