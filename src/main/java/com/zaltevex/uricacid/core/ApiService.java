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

import d.ab;

import f.c.e_2;
import f.c.f_2;
import f.c.i;
import f.c.o;
import f.c.p;
import f.c.s;
import f.c.t;
import f.m;

import io.b.i_2;

/**
 * Every call returns i_2, and the three deletes return m<Void>. Path ids are Strings even where
 * local ids are long.
 */
public interface ApiService {

    @f_2(a = "v1/user")
    i_2<UserDetails> getUser();

    enum MeasureType {
        URIC_ACID;

        /**
         * Lowercases the constant name, so URIC_ACID gives "uric_acid". The default locale applies
         * to the lowercasing.
         */
        @Override
        public String toString() {
            return super.toString().toLowerCase();
        }
    }


    enum ReadingSource {
        CAMERA, MANUAL;

        /**
         * CAMERA gives "camera" and MANUAL gives "manual". Renaming a constant changes the
         * produced text.
         */
        @Override
        public String toString() {
            return super.toString().toLowerCase();
        }
    }

    enum ResourceType {
        READINGS, DOSES, MEASURES;

        /**
         * READINGS gives "readings", DOSES gives "doses" and MEASURES gives "measures".
         */
        @Override
        public String toString() {
            return super.toString().toLowerCase();
        }
    }


    //reading methods
    @o(a = "v1/reading")
    i_2<BerkeleyReading> postReading(@f.c.a_2 ab body);

    /**
     * idUser, page and size are boxed and may be null. archived is a primitive, so it always
     * carries true or false. type takes an array of strings.
     */
    @f_2(a = "v1/history")
    i_2<HistoryResponse> getHistory
            (
                    @t(a = "user_id") Long idUser,
                    @t(a = "page") Integer page,
                    @t(a = "size") Integer size,
                    @t(a = "family") String family,
                    @t(a = "archived") boolean archived,
                    @t(a = "type") String[] type,
                    @t(a = "since") String since,
                    @t(a = "before") String before,
                    @t(a = "after") String after
            );

    @f.c.b_2(a = "v1/reading/{id}")
    i_2<m<Void>> deleteReading(@s(a = "id") String id);

    @p(a = "v1/reading/{id}")
    i_2<BerkeleyReading> updateReading(@s(a = "id") String id, @f.c.a_2 ab body);

    @f_2(a = "v1/source")
    i_2<BerkeleySourcesResponse> getSources(@t(a = "family") String family);

    @e_2
    @o(a = "v1/token")
    i_2<m<BerkeleyPushToken>> postPushToken(
            @f.c.c_2(a = "address") String address,
            @f.c.c_2(a = "type") String type,
            @f.c.c_2(a = "family") String family
    );


    /**
     * Takes the Authorization and Token-Type values as explicit arguments instead of relying only
     * on AuthInterceptor.
     */
    @f.c.f_2(a = "v1/help")
    i_2<BerkeleyHelpMenuResponse> getHelpMenu(@i(a = "Authorization") String tokenString,
                                              @i(a = "Token-Type") String type,
                                              @t(a = "os_name") String osName,
                                              @t(a = "family") String family
    );

    @f_2(a = "v1/group")
    i_2<BerkeleyGroupsResponse> getGroups();

    /**
     * Takes its own Authorization value because AuthInterceptor adds no bearer token to requests
     * matching "settings". All other arguments are plain strings and may be null.
     */
    @f.c.f_2(a = "v1/settings")
    i_2<BerkeleySettingsResponse> getSettings(@i(a = "Authorization") String tokenString,
                                              @i(a = "Token-Type") String type,
                                              @t(a = "platform") String platform,
                                              @t(a = "os_name") String osName,
                                              @t(a = "os_version") String osVersion,
                                              @t(a = "device_model") String deviceModel,
                                              @t(a = "build") String build,
                                              @t(a = "family") String family
    );


    //dose methods
    @o(a = "v1/dose")
    i_2<BerkeleyDose> postDose(@f.c.a_2 ab body);

    @p(a = "v1/dose/{id}")
    i_2<BerkeleyDose> updateDose(@s(a = "id") String id, @f.c.a_2 ab body);

    @f.c.b_2(a = "v1/dose/{id}")
    i_2<m<Void>> deleteDose(@s(a = "id") String id);


    //measure methods
    @o(a = "v1/blood_pressure")
    i_2<BerkeleyMeasure> postBloodPressure(@f.c.a_2 ab body);

    @p(a = "v1/blood_pressure/{id}")
    i_2<BerkeleyMeasure> updateBloodPressure(@s(a = "id") String id, @f.c.a_2 ab body);

    @f.c.b_2(a = "v1/blood_pressure/{id}")
    i_2<m<Void>> deleteBloodPressure(@s(a = "id") String id);


}
