/*
 * Drives the app from system properties under Robolectric. It points the app at the test server,
 * signs a user in if asked, builds the first intent, then applies each action in turn. After every
 * action it lets the main looper and the server catch up and follows any activity that step
 * started. It then prints that activity's title, menu and view tree, so later actions run on
 * whatever screen is now in front.
 */
package cn.branonex.drivingexam;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import cn.branonex.drivingexam.ui.question.vip.VipSubjectPracticeActivity730;
import cn.branonex.drivingexam.ui.vip.VipCourseActivity;
import cn.branonex.drivingexam.ui.vip.VipExamActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;

/**
 * The start: launches the launcher, or -Dapp.activity=CLASS with -Dapp.extras=key=value,...
 * (key:int=1, key:double=1.5, key:bool=true for typed extras), runs -Dapp.actions=click:ID,
 * item:LIST_ID:POSITION,menu:ID,back and prints the view tree after each step; -Dapp.screenshot=FILE saves a picture.
 * The stand-in API server is started first and the app pointed at it (TestServer); -Dapp.user=UID
 * signs a user of its seed data in first. The screens behind the VIP check are not opened directly.
 * Run with: mvn -B -q test -Dtest=LaunchApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        // use() runs before any activity starts, so even the first requests go to the test server.
        System.out.println("== API server " + TestServer.use().baseUrl());
        String user = System.getProperty("app.user", "");
        if (!user.isEmpty()) TestServer.signIn(user);
        // As on a device, a link that no installed app handles can't be opened.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        Intent intent;
        String name = System.getProperty("app.activity", "");
        if (name.isEmpty()) {
            // With no app.activity the package's launcher intent is used, as a home-screen tap
            // would send.
            intent = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
        } else {
            // A name starting with a dot is relative to the package: ".ui.FooActivity" becomes pkg
            // + ".ui.FooActivity".
            intent = new Intent().setClassName(pkg, name.startsWith(".") ? pkg + name : name);
            // The app opens these only after its VIP check (VipCourseActivity.startCourseWithRequest).
            for (Class<?> behindCheck : new Class<?>[]{VipCourseActivity.class, VipExamActivity.class, VipSubjectPracticeActivity730.class}) {
                // Compares the resolved class name, so both the full and the dotted form of these
                // names are refused.
                if (behindCheck.getName().equals(intent.getComponent().getClassName())) {
                    throw new IllegalArgumentException(name + " lies behind the VIP check: enter through the launcher's entry VIP课程");
                }
            }
        }
        // An empty property splits into one empty string, which is skipped. For example,
        // "count:int=3,city=a=b" puts int 3 under count and the string "a=b" under city, because
        // only the first "=" splits.
        for (String pair : System.getProperty("app.extras", "").split(",")) {
            if (pair.isEmpty()) continue;
            String[] kv = pair.split("=", 2);
            String[] keyType = kv[0].split(":", 2);
            // A key without ":type" is a string, and an unknown type such as ":float" also falls
            // through to a string; a pair with no "=" throws ArrayIndexOutOfBoundsException.
            String type = keyType.length > 1 ? keyType[1] : "string";
            switch (type) {
                case "int": intent.putExtra(keyType[0], Integer.parseInt(kv[1])); break;
                case "long": intent.putExtra(keyType[0], Long.parseLong(kv[1])); break;
                case "double": intent.putExtra(keyType[0], Double.parseDouble(kv[1])); break;
                case "bool": intent.putExtra(keyType[0], Boolean.parseBoolean(kv[1])); break;
                default: intent.putExtra(keyType[0], kv[1]);
            }
        }
        Activity activity = start(intent);
        print("start", activity);

        for (String action : System.getProperty("app.actions", "").split(",")) {
            if (action.isEmpty()) continue;
            // At most three parts: "item:list:4" gives the kind, the id name and the position,
            // while "back" needs none.
            String[] parts = action.split(":", 3);
            if (parts[0].equals("back")) {
                activity.onBackPressed();
            } else {
                // getIdentifier returns 0 for an unknown name; click then finds no view and fails
                // with the message below.
                int id = activity.getResources().getIdentifier(parts[1], "id", pkg);
                if (parts[0].equals("item")) {
                    AdapterView<?> list = activity.findViewById(id);
                    int position = Integer.parseInt(parts[2]);
                    // No child view is passed; the position and its adapter id go to the list's
                    // item click handling.
                    list.performItemClick(null, position, list.getItemIdAtPosition(position));
                } else if (parts[0].equals("click")) {
                    View view = activity.findViewById(id);
                    if (view == null) throw new IllegalArgumentException("no view " + parts[1]);
                    view.performClick();
                } else if (parts[0].equals("menu")) {
                    shadowOf(activity).clickMenuItem(id);
                }
            }
            // Waits before looking for a started activity, so screens started from server replies
            // count too.
            settle();
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                System.out.println("== started " + next.getComponent().getClassName() + " " + next.getExtras());
                // The new activity takes over for the following actions and the printout; the old
                // one stays created.
                activity = start(next);
            } else if (next != null) {
                // An intent without a component, such as an implicit one, is only printed.
                System.out.println("== started " + next);
            }
            print(action, activity);
        }

        String shot = System.getProperty("app.screenshot", "");
        if (!shot.isEmpty()) {
            View root = activity.getWindow().getDecorView();
            // The bitmap takes the decor view's laid-out size; a zero width or height makes
            // createBitmap throw.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream(shot)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("== screenshot " + shot);
        }
    }

    private Activity start(Intent intent) throws Exception {
        // Loads the class named by the intent's component, so every intent started here must be
        // explicit.
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // setup() takes the activity through create, start and resume until it is visible; settle
        // then lets its first requests be answered.
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        settle();
        return activity;
    }

    /** Lets the server's replies arrive: runs the main looper, its clock too, for a second. */
    private void settle() throws InterruptedException {
        // 50 rounds of 20 ms: the looper's clock moves one second, so delayed posts of up to a
        // second run, and the real sleeps give the server's threads about a second to reply.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    private void print(String step, Activity activity) {
        System.out.println("== " + step + ": " + activity.getClass().getName()
                + (activity.isFinishing() ? " (finishing)" : ""));
        // Shows the latest toast of the whole run, so a toast keeps printing after later steps
        // too.
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
        System.out.println("title: " + activity.getTitle());
        Menu menu = shadowOf(activity).getOptionsMenu();
        if (menu != null) {
            for (int i = 0; i < menu.size(); i++) {
                MenuItem item = menu.getItem(i);
                System.out.println("menu: " + name(activity, item.getItemId()) + " " + item.getTitle());
            }
        }
        tree(activity, activity.getWindow().getDecorView(), "");
    }

    /**
     * Depth-first, one line per view, indented two more spaces per level; the children of GONE or
     * INVISIBLE groups are not printed.
     */
    private void tree(Activity activity, View view, String indent) {
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) line.append(" #").append(name(activity, view.getId()));
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line.append(" \"").append(((TextView) view).getText()).append('"');
        }
        if (view instanceof Toolbar && ((Toolbar) view).getTitle() != null) {
            line.append(" title=\"").append(((Toolbar) view).getTitle()).append('"');
        }
        if (view.getVisibility() == View.GONE) line.append(" GONE");
        else if (view.getVisibility() == View.INVISIBLE) line.append(" INVISIBLE");
        System.out.println(line);
        if (view instanceof ViewGroup && view.getVisibility() == View.VISIBLE) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                tree(activity, group.getChildAt(i), indent + "  ");
            }
        }
    }

    /**
     * Ids without a resource entry, such as ones made at runtime, print as their number.
     */
    private String name(Activity activity, int id) {
        try {
            return activity.getResources().getResourceEntryName(id);
        } catch (Exception e) {
            return String.valueOf(id);
        }
    }
}
