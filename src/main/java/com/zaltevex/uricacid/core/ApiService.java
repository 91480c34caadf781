/*
 * Declares the HTTP endpoints that Retrofit turns into calls: the user, readings and history,
 * sources, push tokens, help, groups, settings, doses and blood-pressure measures. Callers build a
 * RequestBody for each post and put, and pass ids and query values as plain arguments. Subscribing
 * to the returned RxJava stream is what starts the request. The three nested enums override
 * toString to give their constant names in lower case.
 */
package com.zaltevex.uricacid.core;

import com.zaltevex.uricacid.model.BerkeleyDose;
import com.zaltevex.uricacid.model.BerkeleyGroupsResponse;
import com.zaltevex.uricacid.model.BerkeleyHelpMenuResponse;
import com.zaltevex.uricacid.model.BerkeleyMeasure;
import com.zaltevex.uricacid.model.BerkeleyPushToken;
import com.zaltevex.uricacid.model.BerkeleyReading;
import com.zaltevex.uricacid.model.BerkeleySettingsResponse;
import com.zaltevex.uricacid.model.BerkeleySourcesResponse;
import com.zaltevex.uricacid.model.HistoryResponse;
import com.zaltevex.uricacid.model.UserDetails;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

import java.util.Locale;

/**
 * Every call returns an Observable, and the three deletes return Response<Void>. Path ids are
 * Strings even where local ids are long.
 */
public interface ApiService {

    /**
     * Takes no parameters, so the request itself names no user; any Authorization header comes
     * from the client, for example from AuthInterceptor.
     */
    @GET("v1/user")
    Observable<UserDetails> getUser();

    /**
     * There is only one constant, so toString can only yield the string "uric_acid".
     */
    enum MeasureType {
        URIC_ACID;

        /**
         * Lowercases the constant name, so URIC_ACID gives "uric_acid" in any default locale.
         */
        @Override
        public String toString() {
            return super.toString().toLowerCase(Locale.ROOT);
        }
    }


    enum ReadingSource {
        CAMERA, MANUAL;

        /**
         * Locale.ROOT keeps the result independent of the device locale, so CAMERA always becomes
         * "camera" and MANUAL becomes "manual".
         */
        @Override
        public String toString() {
            return super.toString().toLowerCase(Locale.ROOT);
        }
    }

    enum ResourceType {
        READINGS, DOSES, MEASURES;

        @Override
        public String toString() {
            return super.toString().toLowerCase(Locale.ROOT);
        }
    }


    //reading methods
    @POST("v1/reading")
    Observable<BerkeleyReading> postReading(@Body RequestBody body);

    /**
     * Retrofit leaves out any query parameter whose value is null, so the boxed Long and Integer
     * arguments and the Strings are optional. The primitive archived flag is always sent. Each
     * element of type becomes its own pair, so {"a","b"} gives type=a&type=b.
     */
    @GET("v1/history")
    Observable<HistoryResponse> getHistory
            (
                    @Query("user_id") Long idUser,
                    @Query("page") Integer page,
                    @Query("size") Integer size,
                    @Query("family") String family,
                    @Query("archived") boolean archived,
                    @Query("type") String[] type,
                    @Query("since") String since,
                    @Query("before") String before,
                    @Query("after") String after
            );

    /**
     * Wrapping the result in Response<Void> means a non-2xx status arrives as a normal emission
     * whose code the caller checks, not as an error. No body is parsed.
     */
    @DELETE("v1/reading/{id}")
    Observable<Response<Void>> deleteReading(@Path("id") String id);

    /**
     * Sends the caller's body for the reading at this id and emits the reading the server returns.
     */
    @PUT("v1/reading/{id}")
    Observable<BerkeleyReading> updateReading(@Path("id") String id, @Body RequestBody body);

    @GET("v1/source")
    Observable<BerkeleySourcesResponse> getSources(@Query("family") String family);

    /**
     * Sends the three values as a form-encoded body rather than as JSON. As with the deletes,
     * wrapping in Response leaves the status check to the caller.
     */
    @FormUrlEncoded
    @POST("v1/token")
    Observable<Response<BerkeleyPushToken>> postPushToken(
            @Field("address") String address,
            @Field("type") String type,
            @Field("family") String family
    );


    @GET("v1/help")
    Observable<BerkeleyHelpMenuResponse> getHelpMenu(@Header("Authorization") String tokenString,
                                              @Header("Token-Type") String type,
                                              @Query("os_name") String osName,
                                              @Query("family") String family
    );

    @GET("v1/group")
    Observable<BerkeleyGroupsResponse> getGroups();

    /**
     * AuthInterceptor forwards any URL containing "settings" without adding a bearer token. On a
     * client that uses it, the two caller-supplied headers are the only credentials this request
     * carries.
     */
    @GET("v1/settings")
    Observable<BerkeleySettingsResponse> getSettings(@Header("Authorization") String tokenString,
                                              @Header("Token-Type") String type,
                                              @Query("platform") String platform,
                                              @Query("os_name") String osName,
                                              @Query("os_version") String osVersion,
                                              @Query("device_model") String deviceModel,
                                              @Query("build") String build,
                                              @Query("family") String family
    );


    //dose methods
    @POST("v1/dose")
    Observable<BerkeleyDose> postDose(@Body RequestBody body);

    /**
     * Same shape as updateReading, addressed under v1/dose.
     */
    @PUT("v1/dose/{id}")
    Observable<BerkeleyDose> updateDose(@Path("id") String id, @Body RequestBody body);

    @DELETE("v1/dose/{id}")
    Observable<Response<Void>> deleteDose(@Path("id") String id);


    //measure methods
    @POST("v1/blood_pressure")
    Observable<BerkeleyMeasure> postBloodPressure(@Body RequestBody body);

    /**
     * The blood_pressure endpoints exchange BerkeleyMeasure objects, with the id placed in the
     * path as text.
     */
    @PUT("v1/blood_pressure/{id}")
    Observable<BerkeleyMeasure> updateBloodPressure(@Path("id") String id, @Body RequestBody body);

    @DELETE("v1/blood_pressure/{id}")
    Observable<Response<Void>> deleteBloodPressure(@Path("id") String id);


}
