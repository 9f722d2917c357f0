package cn.branonex.drivingexam.api;

import static org.junit.Assert.assertEquals;

import cn.branonex.drivingexam.TestServer;
import cn.branonex.drivingexam.model.wrap.FieldListResponse;

import com.android.volley.VolleyError;
import com.android.volley.extend.CachePolicy;
import com.android.volley.extend.ResponseListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ApiRequestsTest {

    private final Object[] answer = new Object[1];

    @Before
    public void setUp() {
        TestServer.use();
    }

    /** Asks for school 1's fields (distances from a point near the first) and waits for the answer. */
    private Object fetch() {
        answer[0] = null;
        ApiRequests.addToRequestQueue(ApiRequests.fieldList("1", 39.97, 116.55, CachePolicy.NETWORK_ELSE_CACHE,
                new ResponseListener<FieldListResponse>() {
                    @Override
                    public void onResponse(FieldListResponse response) {
                        answer[0] = response;
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        answer[0] = error;
                    }
                }), "test field_list");
        TestServer.waitFor(() -> answer[0] != null);
        return answer[0];
    }

    @Test
    public void networkElseCacheAnswersFromTheLastGoodAnswerWhenTheServerFails() {
        TestServer.fail(true);
        assertEquals(com.android.volley.ServerError.class, fetch().getClass());

        TestServer.fail(false);
        FieldListResponse fresh = (FieldListResponse) fetch();
        assertEquals(2, fresh.getData().size());
        assertEquals("东坝训练场", fresh.getData().get(0).getName());
        assertEquals(770, fresh.getData().get(0).getDistance(), 50);

        TestServer.fail(true);
        FieldListResponse kept = (FieldListResponse) fetch();
        assertEquals(2, kept.getData().size());
        assertEquals("黄村训练场", kept.getData().get(1).getName());
    }
}
