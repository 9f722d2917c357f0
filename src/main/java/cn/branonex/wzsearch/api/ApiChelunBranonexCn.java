/*
 * Retrofit service for a topic's two-level reply list. Both calls take the same query parameters
 * and differ only in their paths, which set the ordering. Each returns a Call that runs only when
 * the caller executes or enqueues it.
 */
package cn.branonex.wzsearch.api;

import cn.branonex.drivingexam.model.chelun.ReplyListResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The forum's Retrofit service (made with CLData.create): a topic's replies as floors, a page
 * after the cursor pos. order 1 lists the newest floors first.
 */
public interface ApiChelunBranonexCn {

    @GET("topic/double_deck")
    Call<ReplyListResponse> getDoubleDeck(@Query("tid") String tid, @Query("order") int order,
                                          @Query("limit") int limit, @Query("pos") String pos);

    /** The same floors, the most liked first. */
    @GET("topic/double_zan_deck")
    Call<ReplyListResponse> getDoubleZanDeck(@Query("tid") String tid, @Query("order") int order,
                                             @Query("limit") int limit, @Query("pos") String pos);
}
