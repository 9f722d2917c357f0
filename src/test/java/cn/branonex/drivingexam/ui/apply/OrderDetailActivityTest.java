/*
 * Robolectric tests of OrderDetailActivity against the stub server. Each test starts the screen
 * through one of its static start methods from a bare caller activity, then builds the real
 * activity from the intent the caller recorded. It then waits on the screen's text while the
 * server answers. The first test moves order 5001 through two statuses by editing the stored
 * record and broadcasting a change, then opens a second, refunded order. The second test covers an
 * unknown id and a failing server.
 */
package cn.branonex.drivingexam.ui.apply;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.branonex.drivingexam.R;
import cn.branonex.drivingexam.TestServer;
import cn.branonex.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class OrderDetailActivityTest {

    /**
     * Kept so the first test can change order 5001 in the server's store partway through.
     */
    private StubServer server;
    private Activity caller;

    @Before
    public void setUp() {
        server = TestServer.use();
        caller = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * getNextStartedActivity consumes the intent the last start call left on the caller, so each
     * start must be followed by exactly one opened().
     */
    private OrderDetailActivity opened() {
        return Robolectric.buildActivity(OrderDetailActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
    }

    private static String text(Activity activity, int id) {
        View view = activity.findViewById(id);
        // Returns null for a view that is not shown, so a waitFor on an exact string also waits
        // for the view to become visible. A view that is not a TextView makes the cast throw.
        return view.isShown() ? ((TextView) view).getText().toString() : null;
    }

    private static String started(Activity activity) {
        // Consumes the next started intent, so successive calls check successive launches in
        // order.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void showsTheOrderItsStepsAndActionsAndReloadsWhenItChanges() {
        OrderDetailActivity.start(caller, "5001");
        OrderDetailActivity unpaid = opened();
        TestServer.waitFor(() -> "去支付".equals(text(unpaid, R.id.apply_order_action)));
        assertEquals("C1 东坝驾校", text(unpaid, R.id.apply_order_school));
        assertEquals("在线支付500元首款即可预定学车名额", text(unpaid, R.id.apply_order_action_desc));
        assertEquals(true, unpaid.findViewById(R.id.apply_order_progress1).isSelected());
        unpaid.findViewById(R.id.apply_order_action).performClick();
        assertEquals(ApplyPayActivity.class.getName(), started(unpaid));
        // started() would return whatever the header click launched, so the refund assertion below
        // also shows that the header click starts no activity.
        unpaid.findViewById(R.id.apply_order_detail_header).performClick();
        unpaid.findViewById(R.id.apply_order_warning).performClick();
        assertEquals(OrderRefundActivity.class.getName(), started(unpaid));

        // This edit changes only the server's copy; the screen is expected to reload on the
        // status-changed broadcast sent next, and the action label then turns to the comment
        // action.
        server.store().change("orders", "id", "5001", o -> {
            o.addProperty("status", 1);
            o.addProperty("statusStr", "已报名");
            o.addProperty("enrollTime", 1765090000);
        });
        LocalBroadcastManager.getInstance(unpaid).sendBroadcast(new Intent("cn.branonex.drivingexam.ACTION_APPLY_ORDER_STATUS_CHANGED"));
        TestServer.waitFor(() -> "我要评价".equals(text(unpaid, R.id.apply_order_action)));
        assertEquals("已报名", text(unpaid, R.id.apply_order_detail_status));
        unpaid.findViewById(R.id.apply_order_action).performClick();
        assertEquals(ApplyCommentActivity.class.getName(), started(unpaid));
        shadowOf(unpaid).clickMenuItem(R.id.menu_apply_order_contact_school);
        // The contact menu item starts a dial intent whose data is the school's phone as a tel:
        // URI.
        assertEquals("tel:400-600-1234", shadowOf(unpaid).getNextStartedActivity().getDataString());

        TestServer.put("orders", "{\"id\":\"5004\",\"classId\":\"12\",\"status\":3,\"statusStr\":\"已退款\",\"mode\":1,"
                + "\"schoolName\":\"东坝驾校\",\"certTypeDetail\":\"C1\",\"className\":\"C1 周末班\",\"totalFee\":4300,\"firstPayFee\":500,"
                + "\"refundNotice\":\"已退款 500 元，原路退回\",\"payTime\":1765003600,\"refundTime\":1765100000,\"refundSuccessTime\":1765200000}");
        // The order put above is refunded, and it is opened with both extra flags. Once the refund
        // notice is shown, the latest dialog is expected to be showing.
        OrderDetailActivity.start(caller, "5004", false, true);
        OrderDetailActivity refunded = opened();
        TestServer.waitFor(() -> "已退款 500 元，原路退回".equals(text(refunded, R.id.apply_order_warning)));
        assertEquals(true, ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void tellsWhenTheOrderIsMissingOrTheNetworkFails() {
        OrderDetailActivity.start(caller, "9999");
        OrderDetailActivity missing = opened();
        TestServer.waitFor(() -> "订单不存在".equals(text(missing, R.id.tips_text)));

        // Every request after this fails, so the known order 5001 ends on the load error instead
        // of its details.
        TestServer.fail(true);
        OrderDetailActivity.start(caller, "5001", true);
        OrderDetailActivity failed = opened();
        // Moves the main looper's clock forward half a second so that work the screen posted with
        // a delay can run before the wait for the error text.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        TestServer.waitFor(() -> "获取订单失败".equals(text(failed, R.id.tips_text)));
    }
}
