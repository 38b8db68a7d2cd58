/*
 * Retrofit interface for four form-encoded POST calls, resolved against the base URL given to
 * RetrofitClient. Every call sends token, user_id and session_id. Every value, numbers and flags
 * included, goes out as a string field.
 */
package app.academia.mobile.core.network;

import app.academia.mobile.core.api.model.MessagesResponse;
import app.academia.mobile.core.api.model.OutboxResponse;
import app.academia.mobile.core.api.model.SmsResponse;
import app.academia.mobile.core.api.model.SyncResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/** Lists go out as list strings such as "[3, 7]". */
public interface ApiService {

    /**
     * All filters travel as strings, including sms_only and page, and the answer is read into
     * OutboxResponse.
     */
    @FormUrlEncoded
    @POST("outbox")
    Call<OutboxResponse> fetchOutbox(@Field("token") String token, @Field("user_id") String userId,
            @Field("session_id") String sessionId, @Field("search") String search, @Field("date_from") String dateFrom,
            @Field("date_to") String dateTo, @Field("time_from") String timeFrom, @Field("time_to") String timeTo,
            @Field("sms_only") String smsOnly, @Field("page") String page);

    /**
     * is_sms and is_push are separate string flags next to the recipient numbers, name, body and
     * date.
     */
    @FormUrlEncoded
    @POST("sms/send")
    Call<SmsResponse> sendSms(@Field("token") String token, @Field("user_id") String userId,
            @Field("session_id") String sessionId, @Field("numbers") String numbers, @Field("name") String name,
            @Field("body") String body, @Field("date") String date, @Field("is_sms") String isSms,
            @Field("is_push") String isPush);

    /**
     * page and folder are form strings like the rest, and the answer is parsed into
     * MessagesResponse.
     */
    @FormUrlEncoded
    @POST("messages")
    Call<MessagesResponse> fetchMessages(@Field("token") String token, @Field("user_id") String userId,
            @Field("session_id") String sessionId, @Field("page") String page, @Field("folder") String folder);

    /**
     * ids carries message ids in the list form above, and the answer is only a success flag.
     */
    @FormUrlEncoded
    @POST("messages/sync")
    Call<SyncResponse> syncMessages(@Field("token") String token, @Field("user_id") String userId,
            @Field("session_id") String sessionId, @Field("ids") String ids);
}
