package com.beltevio.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.beltevio.daecredit.StandInTestCase;
import com.beltevio.model.api.Api;
import com.beltevio.model.api.ApiResponse;
import com.beltevio.model.api.ApiResponseInter;
import com.beltevio.model.api.HttpManipulationInterceptor;
import com.beltevio.model.exception.AppNotice;
import com.beltevio.model.gson.AppCusDeserializer;
import com.beltevio.model.gson.ResponseTypeAdapterFactory;
import com.beltevio.model.source.interfaces.Customize;
import com.beltevio.model.source.interfaces.LPSearch;
import com.beltevio.model.vo.Ad;
import com.beltevio.model.vo.Token;
import com.eldanex.commons.utils.PrefUtilKt;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

/** The model rules that every job rests on, through the model's own classes. */
public class ModelRulesTest extends StandInTestCase {

    private static OkHttpClient clientAnswering(Interceptor first, int code, String body) {
        return new OkHttpClient.Builder()
                .addInterceptor(first)
                .addInterceptor(chain -> new Response.Builder()
                        .request(chain.request()).protocol(Protocol.HTTP_1_1).code(code).message("m")
                        .body(ResponseBody.create(MediaType.parse("application/json"), body))
                        .build())
                .build();
    }

    private static Request request() {
        return new Request.Builder().url("http://127.0.0.1/").build();
    }

    @Test
    public void apiResponseInterTurnsA4xxBodyIntoAppNoticeAndAnEmpty2xxIntoSuccess() throws Exception {
        OkHttpClient failing = clientAnswering(new ApiResponseInter(), 401,
                "{\"errorCode\":\"401\",\"errorMessage\":\"请先登录\"}");
        try {
            failing.newCall(request()).execute();
            fail("a 4xx answer must throw");
        } catch (Throwable thrown) {
            AppNotice notice = (AppNotice) thrown;
            assertEquals("401", notice.errorCode());
            assertEquals("请先登录", notice.errorMsg());
        }

        OkHttpClient empty = clientAnswering(new ApiResponseInter(), 200, "");
        String body = empty.newCall(request()).execute().body().string();
        ApiResponse<Boolean> envelope = new Gson().fromJson(body, new TypeToken<ApiResponse<Boolean>>() {}.getType());
        assertTrue(envelope.isSuccessful());
        assertTrue(envelope.getData());
    }

    @Test
    public void manipulationInterceptorSendsTheTokenAndThePrefixedDeviceId() throws Exception {
        List<Request> sent = new ArrayList<>();
        HttpManipulationInterceptor interceptor = new HttpManipulationInterceptor(new HttpManipulationInterceptor.HeadersProvider() {
            @Override public String token() { return null; }
            @Override public String deviceId() { return "abc"; }
        });
        new OkHttpClient.Builder().addInterceptor(interceptor)
                .addInterceptor(chain -> {
                    sent.add(chain.request());
                    return new Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1)
                            .code(200).message("ok").body(ResponseBody.create(null, "{}")).build();
                })
                .build().newCall(request()).execute();
        assertEquals("", sent.get(0).header("token"));
        assertEquals("ee:abc", sent.get(0).header("device_id"));
    }

    @Test
    public void responseFactoryReadsAnEnvelopeOnlyWhenItHasAnErrorCode() {
        Gson gson = new GsonBuilder().registerTypeAdapterFactory(new ResponseTypeAdapterFactory()).create();
        java.lang.reflect.Type type = new TypeToken<ApiResponse<List<Ad>>>() {}.getType();

        ApiResponse<List<Ad>> bare = gson.fromJson("[{\"download_url\":\"a.png\",\"link_url\":\"chosen\"}]", type);
        assertEquals("a.png", bare.getData().get(0).getDownloadUrl());

        ApiResponse<List<Ad>> error = gson.fromJson("{\"errorCode\":\"18596\",\"errorMessage\":\"无数据\"}", type);
        assertEquals("18596", error.getErrorCode());
        try {
            error.getData();
            fail("an envelope without data throws its notice");
        } catch (Throwable thrown) {
            assertEquals("无数据", ((AppNotice) thrown).errorMsg());
        }

        ApiResponse<List<Ad>> envelope = gson.fromJson("{\"errorCode\":\"\",\"data\":[{\"download_url\":\"b.png\"}]}", type);
        assertEquals("b.png", envelope.getData().get(0).getDownloadUrl());

        java.lang.reflect.Type tokenType = new TypeToken<ApiResponse<Token>>() {}.getType();
        ApiResponse<Token> object = gson.fromJson("{\"token\":\"t\",\"expire_time\":\"2030-01-01 00:00:00\"}", tokenType);
        assertEquals("t", object.getData().getToken());
    }

    @Test
    public void theCustomDeserializerParsesDataAsItsTypeArgument() {
        java.lang.reflect.Type type = new TypeToken<ApiResponse<List<Ad>>>() {}.getType();
        Gson gson = new GsonBuilder().registerTypeAdapter(type, new AppCusDeserializer<List<Ad>>()).create();
        ApiResponse<List<Ad>> bare = gson.fromJson("[{\"download_url\":\"a.png\"}]", type);
        assertEquals("a.png", bare.getData().get(0).getDownloadUrl());
        ApiResponse<List<Ad>> envelope = gson.fromJson("{\"errorCode\":\"7\",\"data\":[{\"download_url\":\"b.png\"}]}", type);
        assertEquals("7", envelope.getErrorCode());
        assertEquals("b.png", envelope.getData().get(0).getDownloadUrl());

        java.lang.reflect.Type tokenType = new TypeToken<ApiResponse<Token>>() {}.getType();
        gson = new GsonBuilder().registerTypeAdapter(tokenType, new AppCusDeserializer<Token>()).create();
        ApiResponse<Token> object = gson.fromJson("{\"token\":\"t\"}", tokenType);
        assertEquals("t", object.getData().getToken());
    }

    @Test
    public void aStoredTokenCountsAsLoggedInOnlyBeforeItsExpiry() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        String key = app.getString(R.string.pref_key_token);
        assertFalse(userRepo().isLoggedIn());

        String future = format.format(new Date(System.currentTimeMillis() + 3_600_000));
        PrefUtilKt.getPreferences(app).edit().putString(key, new Gson().toJson(new Token("t", future))).commit();
        assertTrue(userRepo().isLoggedIn());

        String past = format.format(new Date(System.currentTimeMillis() - 3_600_000));
        PrefUtilKt.getPreferences(app).edit().putString(key, new Gson().toJson(new Token("t", past))).commit();
        assertFalse(userRepo().isLoggedIn());
    }

    @Test
    public void applyRangePositionSetsTheMoneyRange() {
        Customize customize = new Customize();
        customize.setApplyRangeByPosition(3);
        assertEquals(Integer.valueOf(10001), customize.getMoneyMin());
        assertEquals(Integer.valueOf(30000), customize.getMoneyMax());

        customize.setApplyRangeByPosition(10);
        assertEquals(Integer.valueOf(30000), customize.getMoneyMax());
        assertNull(new Customize().getMoneyMin());
    }

    @Test
    public void aCustomizeStillNotifiesAfterJavaSerialization() throws Exception {
        Customize customize = new Customize();
        customize.setMOnPropertyChangeListener(e -> { });
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        new ObjectOutputStream(bytes).writeObject(customize);
        Customize restored = (Customize) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();

        List<String> changed = new ArrayList<>();
        restored.setMOnPropertyChangeListener(e -> changed.add(e.getPropertyName()));
        restored.setHasHouseFund(true);
        restored.setApplyRangeByPosition(3);
        assertEquals(Arrays.asList("hasHouseFund", "applyRangeByPosition"), changed);
        assertEquals(Integer.valueOf(10001), restored.getMoneyMin());
    }

    @Test
    public void loanParamsGoOutWithTheirTypeTagAndWireNames() {
        List<String> logged = new ArrayList<>();
        HttpLoggingInterceptor logger = new HttpLoggingInterceptor(logged::add).setLevel(HttpLoggingInterceptor.Level.BODY);
        HttpManipulationInterceptor headers = new HttpManipulationInterceptor(new HttpManipulationInterceptor.HeadersProvider() {
            @Override public String token() { return ""; }
            @Override public String deviceId() { return "d"; }
        });
        LPSearch.INSTANCE.setKeyword("贷");
        LPSearch.INSTANCE.setOffset(0);
        Api.INSTANCE.getApiService(app, logger, headers).fetchLoans(LPSearch.INSTANCE).blockingFirst();

        JsonObject sent = null;
        StringBuilder body = new StringBuilder();
        for (String line : logged) {
            if (line.startsWith("--> END POST")) {
                sent = JsonParser.parseString(body.toString()).getAsJsonObject();
                break;
            }
            if (body.length() > 0 || line.startsWith("{")) body.append(line).append('\n');
        }
        assertEquals("LPSearch", sent.get("type").getAsString());
        assertEquals("keyword", sent.get("query_type").getAsString());
        assertEquals("贷", sent.get("keyword").getAsString());
        assertEquals(0, sent.get("offset").getAsInt());
    }
}
