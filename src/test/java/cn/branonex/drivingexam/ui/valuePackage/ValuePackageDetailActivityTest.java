/*
 * Exercises the value-package detail screen against the StubServer that TestServer.use installs
 * for each test. Each test launches the screen through a plain caller and builds it from the
 * captured Intent. open then waits for the scroll view to appear, which marks a loaded package.
 * Buying asks the server for payment and hands off to CommonPayActivity. Tests then edit the
 * server's store to mark the order paid and watch both screens. In select mode the screen reports
 * the chosen package by local broadcast instead. Records and failures set through TestServer
 * decide which branch the screen takes.
 */
package cn.branonex.drivingexam.ui.valuePackage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.branonex.drivingexam.R;
import cn.branonex.drivingexam.TestServer;
import cn.branonex.drivingexam.ui.pay.CommonPayActivity;
import cn.branonex.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ValuePackageDetailActivityTest {

    /**
     * Kept so tests can edit server records in the middle of a flow.
     */
    private StubServer server;
    private Activity caller;

    @Before
    public void setUp() {
        server = TestServer.use();
        // A fresh caller for each test means getNextStartedActivity sees only this test's
        // launches.
        caller = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private ValuePackageDetailActivity open(Intent intent) {
        ValuePackageDetailActivity detail = Robolectric.buildActivity(ValuePackageDetailActivity.class, intent).setup().get();
        // The scroll view turns visible only once the package has loaded. The failure test builds
        // its screen without this helper, because the condition never holds there.
        TestServer.waitFor(() -> detail.findViewById(R.id.mScrollView).getVisibility() == View.VISIBLE);
        return detail;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void submit(Activity activity) {
        activity.findViewById(R.id.vp_submit).performClick();
        // The idle runs the click's posted UI work. Replies from the server still have to be
        // awaited with waitFor.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void buysAPackageAndClosesOnceItIsPaid() {
        // Order 5001 and service 1. The expected title and prices come from the server's record
        // for that service.
        ValuePackageDetailActivity.launch(caller, "5001", "1");
        ValuePackageDetailActivity detail = open(shadowOf(caller).getNextStartedActivity());
        assertEquals("服务详情", text(detail, R.id.abs_title));
        assertEquals("VIP接送服务", text(detail, R.id.tv_title));
        assertEquals("￥299", text(detail, R.id.tv_price));
        assertEquals("￥399", text(detail, R.id.tv_original_price));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.apply_web_container).getVisibility());
        assertEquals("购买", text(detail, R.id.vp_submit));

        submit(detail);
        // peek leaves the Intent queued, so the next line can still take it.
        TestServer.waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
        Intent pay = shadowOf(detail).getNextStartedActivity();
        assertEquals(CommonPayActivity.class.getName(), pay.getComponent().getClassName());
        // A pay screen built while the order is unpaid shows the unpaid state and the original
        // price, and the detail screen stays open.
        CommonPayActivity unpaid = Robolectric.buildActivity(CommonPayActivity.class, pay).setup().get();
        TestServer.waitFor(() -> text(unpaid, R.id.tvInfo).contains("未支付"));
        assertTrue(text(unpaid, R.id.tvInfo).contains("（原价￥399）"));
        assertFalse(detail.isFinishing());

        // Marks order 5001 as paid on the server. A second pay screen built from the same Intent
        // must then finish, and the detail screen is expected to finish with it.
        server.store().change("pay_orders", "orderId", "5001", p -> p.addProperty("paid", 1));
        CommonPayActivity paid = Robolectric.buildActivity(CommonPayActivity.class, pay).setup().get();
        TestServer.waitFor(paid::isFinishing);
        assertTrue(detail.isFinishing());
    }

    @Test
    public void aBoughtPackageCanNeitherBeBoughtNorShared() {
        // A paid record for service 2 makes the screen treat the package as bought. The button is
        // disabled with the bought label, the original price is empty and the share item is
        // hidden.
        TestServer.put("pay_orders", "{\"payId\":\"9\",\"orderId\":\"5002\",\"serviceId\":\"2\",\"paid\":1}");
        ValuePackageDetailActivity.launch(caller, "5002", "2");
        ValuePackageDetailActivity detail = open(shadowOf(caller).getNextStartedActivity());

        assertEquals("已购买", text(detail, R.id.vp_submit));
        assertFalse(detail.findViewById(R.id.vp_submit).isEnabled());
        assertEquals("", text(detail, R.id.tv_original_price));
        assertFalse(shadowOf(detail).getOptionsMenu().findItem(R.id.menu_share).isVisible());
    }

    @Test
    public void inSelectModeReportsTheChosenPackage() {
        List<String> chosen = new ArrayList<>();
        // Registers on the caller's LocalBroadcastManager and collects the serviceId of every
        // broadcast with this action.
        LocalBroadcastManager.getInstance(caller).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                chosen.add(intent.getStringExtra("serviceId"));
            }
        }, new IntentFilter("cn.branonex.drivingexam.ACTION_CHECKED_SERVICE_ACTION"));
        // With flag 1 the package is shown as already chosen: the button has the chosen label and
        // the web container is hidden. Flag 0 makes the button choose it.
        ValuePackageDetailActivity.launchChecked(caller, "5001", "3", 1);
        ValuePackageDetailActivity chosenOne = open(shadowOf(caller).getNextStartedActivity());
        assertEquals("已选择", text(chosenOne, R.id.vp_submit));
        assertEquals(View.GONE, chosenOne.findViewById(R.id.apply_web_container).getVisibility());

        ValuePackageDetailActivity.launchChecked(caller, "5001", "3", 0);
        ValuePackageDetailActivity detail = open(shadowOf(caller).getNextStartedActivity());
        submit(detail);
        // "[3]" means exactly one broadcast, carrying service 3. It can only come from the second
        // screen, since the first was never submitted.
        assertEquals("[3]", chosen.toString());
        assertTrue(detail.isFinishing());
    }

    @Test
    public void withoutAnOrderTheServerRefusesThePurchase() {
        // With no order id the package still loads, but the server refuses the purchase with a
        // toast and no pay screen is started.
        ValuePackageDetailActivity.launch(caller, null, "1");
        ValuePackageDetailActivity detail = open(shadowOf(caller).getNextStartedActivity());
        submit(detail);
        TestServer.waitFor(() -> "订单不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(null, shadowOf(detail).getNextStartedActivity());
    }

    @Test
    public void saysSoWhenThePackageCantBeLoaded() {
        // Every request fails, so open's wait would never end. The test waits for the
        // network-error tip instead and expects the submit button gone.
        TestServer.fail(true);
        ValuePackageDetailActivity.launch(caller, "5001", "1");
        ValuePackageDetailActivity detail = Robolectric.buildActivity(ValuePackageDetailActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        TestServer.waitFor(() -> detail.getString(R.string.tips_net_error).equals(text(detail, R.id.tips_text)));
        assertEquals(View.GONE, detail.findViewById(R.id.vp_submit).getVisibility());
    }
}
