/*
 * Lists the apps that can show a map by asking the package manager which activities handle a view
 * of a geo: location. The caller picks one of them to navigate with.
 */
package cn.branonex.drivingexam.utils;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import cn.branonex.drivingexam.app.JiaKaoTongApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * The map apps installed on the device: those that open a geo: link.
 */
public class NavigationUtils {

    public static class NavigationApp {
        public final String packageName;

        NavigationApp(String packageName) {
            this.packageName = packageName;
        }
    }

    public static List<NavigationApp> getNavigationApps() {
        PackageManager pm = JiaKaoTongApplication.getAppContext().getPackageManager();
        List<NavigationApp> apps = new ArrayList<>();
        // geo:0,0 is only a probe that matches any geo handler. An app with several matching
        // activities appears once per activity, and with none installed the list is empty.
        for (ResolveInfo info : pm.queryIntentActivities(new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0")), 0)) {
            apps.add(new NavigationApp(info.activityInfo.packageName));
        }
        return apps;
    }
}
