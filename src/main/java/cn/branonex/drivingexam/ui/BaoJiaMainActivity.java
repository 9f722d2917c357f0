/*
 * Hosts a car-type list fragment in R.id.container and offers a compare action in the menu.
 * onCreate seeds the fragments cache with any fragment the fragment manager already holds under
 * defaultTab. showTab then either reuses that fragment or creates one through a Courier client and
 * adds it under the same tag. showTab hides the previously shown fragment, shows the chosen one
 * and commits, while currentTag records which one is shown.
 */
package cn.branonex.drivingexam.ui;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import cn.branonex.drivingexam.R;
import cn.branonex.drivingexam.utils.AnalyticsUtils;

import com.chelun.support.courier.ClbaojiaCourierClient;
import com.chelun.support.courier.Courier;

import java.util.HashMap;
import java.util.Map;

/**
 * 报价
 */
public class BaoJiaMainActivity extends BaseActionBarActivity {

    private final String defaultTab = "tab_car_type_find";

    private Map<String, Fragment> fragments = new HashMap<>();
    private String currentTag;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_baojia_main);
        Toolbar toolbar = findViewById(R.id.abs_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("买车");

        // A re-created screen gets its fragment back from the fragment manager; cached, it is not
        // added a second time.
        fragments.put(defaultTab, getSupportFragmentManager().findFragmentByTag(defaultTab));
        showTab(defaultTab);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_kjz_baojia, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.menu_pk) {
            // Opens the compare page and records an event; the method's result still comes from
            // the superclass.
            WebActivity.start(this, "autopaiwz://baojia/carcompare/list/");
            AnalyticsUtils.onEvent(this, "604_chexi", "对比");
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Only defaultTab can be created here; any other tag that is not already cached leaves
     * fragment null and adds nothing. When the Courier client is unavailable, no fragment is
     * created either.
     */
    private void showTab(String tag) {
        if (tag == null) {
            return;
        }
        Fragment fragment = null;
        FragmentTransaction fragmentTransaction = this.getSupportFragmentManager().beginTransaction();
        if (fragments.containsKey(tag) && fragments.get(tag) != null) {
            fragment = fragments.get(tag);
        } else {
            if (tag.equals(defaultTab)) {
                ClbaojiaCourierClient client = Courier.getInstance().create(ClbaojiaCourierClient.class);
                if(client != null) {
                    Class fragmentCarTypeListClass = client.getFragmentCarTypeListClass();
                    Bundle bundle = new Bundle();
                    bundle.putInt("extra_type", 1001);
                    fragment = Fragment.instantiate(this, fragmentCarTypeListClass.getName(), bundle);
                }
            }
            if (fragment != null) {
                fragmentTransaction.add(R.id.container, fragment, tag);
                fragments.put(tag, fragment);
            }
        }

        Fragment currentFragment = fragments.get(currentTag);
        // A repeated call for the tab already shown returns before committing. On the first call
        // currentTag is null, so nothing is hidden.
        if (tag.equals(currentTag)) {
            return;
        }

        currentTag = tag;

        if (currentFragment != null) {
            fragmentTransaction.hide(currentFragment);
        }

        if (fragment != null) {
            fragmentTransaction.show(fragment);
        }
        fragmentTransaction.commit();

    }
}
