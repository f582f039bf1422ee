/*
 * Wraps one shared OkHttpClient for the services' GET, form POST and multipart upload calls. The
 * first static call creates the instance, which loads a PKCS12 store from a raw resource and uses
 * it both as the client's key material and as the trust source for TLS. The client applies
 * 10-second connect, read and write timeouts. Every request is enqueued asynchronously, and its
 * body text or its exception is posted to the main thread and handed to the caller's
 * ResultCallback. Parameters travel as Param key/value pairs in list order.
 */
package com.melsarel.yuanduan.bilifapp.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.melsarel.yuanduan.bilifapp.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/*
使用okhttp的网络请求工具类
*/
public class OkHttpUtils {

    private static final String TAG = "OkHttpUtils";
    /**
     * Targets the main Looper, so callbacks run on the UI thread even though OkHttp reports
     * results on its own threads.
     */
    private Handler mHandler;
    private OkHttpClient mOkHttpClient;
    private Context context;
    /**
     * One shared instance, built with the application Context of the first Context passed in.
     */
    private static OkHttpUtils mInstance;
    /**
     * Set as a side effect of trustManagerForCertificates, which the constructor calls before the
     * builder reads this field; moving the builder above that call would pass null.
     */
    private X509TrustManager mTrustManager;

    /**
     * Used twice: to load the raw key store and to unlock its private keys for KeyManagerFactory.
     */
    private static final String CLIENT_KET_PASSWORD = "<keystore-password>"; // 客户端秘钥密码

    private OkHttpUtils(Context context) {

        this.context = context.getApplicationContext();

        SSLSocketFactory sslSocketFactory = null;
        // try-with-resources closes the raw stream after KeyStore.load has read it. A
        // GeneralSecurityException aborts construction, while an IOException is only printed and
        // leaves sslSocketFactory null for the builder.
        try (InputStream in = trustedCertificatesInputStream()) {
            sslSocketFactory = trustManagerForCertificates(in).getSocketFactory();
        } catch (GeneralSecurityException e) {
            throw new RuntimeException(e);
        } catch (IOException e) {
            e.printStackTrace();
        }

        mOkHttpClient = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .sslSocketFactory(sslSocketFactory,mTrustManager)
                .build();

        mHandler = new Handler(Looper.getMainLooper());
    }

    private InputStream trustedCertificatesInputStream() {
        // The caller closes the stream once KeyStore.load has read it.
        return context.getResources().openRawResource(R.raw.melsarel);

    }

    /**
     * 自定义证书，推荐使用自定义证书，保证相应的安全性
     * @param in rawFile
     * @return sslContext
     * @throws GeneralSecurityException
     * @throws IOException
     */
    private SSLContext trustManagerForCertificates(InputStream in)
            throws GeneralSecurityException, IOException {
        char[] clientkeyPassWord = CLIENT_KET_PASSWORD
                .toCharArray();
        KeyStore clientKeyStore = newEmptyKeyStore(clientkeyPassWord);
        // Loading replaces the empty store's contents with the raw resource's entries; the
        // password must match that file.
        clientKeyStore.load(in, CLIENT_KET_PASSWORD.toCharArray());// 客户端的密码

        // ------------ init KeyManagerFactory
        KeyManagerFactory keyFactory = KeyManagerFactory
                .getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyFactory.init(clientKeyStore, clientkeyPassWord);

        // ------------ init TrustManagerFactory
        TrustManagerFactory trustManagerFactory = TrustManagerFactory
                .getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // The trust factory is initialised from this same store instead of the system defaults, so
        // server certificates are checked against its entries.
        trustManagerFactory.init(clientKeyStore);
        TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();
        // OkHttp's sslSocketFactory call needs the matching X509TrustManager, so anything other
        // than exactly one X509 manager stops construction with IllegalStateException.
        if (trustManagers.length != 1
                || !(trustManagers[0] instanceof X509TrustManager)) {
            throw new IllegalStateException("Unexpected default trust managers:"
                    + Arrays.toString(trustManagers));
        }
        mTrustManager = (X509TrustManager) trustManagers[0];
        // ------------- init SSLContext

        SSLContext sslContext = SSLContext.getInstance("TLS");
        sslContext.init(keyFactory.getKeyManagers(), trustManagers, null);

        return sslContext;
    }

    private KeyStore newEmptyKeyStore(char[] password)
            throws GeneralSecurityException {
        try {

            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            InputStream in = null; // By convention, 'null' creates an empty key store.
            keyStore.load(in, password);
            return keyStore;
        } catch (IOException e) {
            // Loading from a null stream reads no data, so an IOException is not expected here and
            // is rethrown as AssertionError.
            throw new AssertionError(e);
        }
    }

    /**
     * Lazily creates the single instance under the class lock. Only the first caller's Context is
     * used; later ones are ignored.
     */
    private synchronized static OkHttpUtils getmInstance(Context context) {

        if (mInstance == null) {
            mInstance = new OkHttpUtils(context);
        }
        return mInstance;
    }

    /**
     * 对外提供的get请求
     *
     * @param context
     * @param url
     * @param callback
     */
    public static void get(Context context,String url, ResultCallback callback) {
        getmInstance(context).getRequest(url, callback);
    }

    /**
     * 对外提供的post请求
     *
     * @param context
     * @param url
     * @param callback
     * @param list
     */
    public static void post(Context context,String url, ResultCallback callback, List<Param> list) {
        getmInstance(context).postRequest(url, callback, list);
    }

    /**
     * 对外提供的图片上传请求
     *
     * @param context
     * @param url
     * @param filePath
     * @param list
     * @param callback
     */
    public static void getPic(Context context,String url,String filePath, List<Param> list, ResultCallback callback) {
        getmInstance(context).uploadImg(url, filePath, list, callback);
    }

    /**
     * 自定义回调接口，对网络结果进行回调
     * @param <T>
     */
    public static abstract class ResultCallback<T> {
        public abstract void onSuccess(T response);

        public abstract void onFailure(Exception e);
    }

    /**
     * 自定义Param类
     */
    public static class Param {
        String key;
        String value;

        public Param() {
        }

        public Param(String key, String value) {
            this.key = key;
            this.value = value;
        }
    }

    private void getRequest(String url, ResultCallback callback) {
        final Request request = new Request.Builder().url(url).build();
        deliveryResult(callback, request);
    }

    private void postRequest(String url, ResultCallback callback, List<Param> list) {
        Request request = buildPostRequest(url, list);
        deliveryResult(callback, request);
    }

    private void uploadImg(String url, String filePath, List<Param> list, ResultCallback callback) {
        Request request = buildUploadImgRequest(url, filePath, list);
        deliveryResult(callback, request);
    }

    private void deliveryResult(final ResultCallback callback, Request request) {
        // enqueue runs the call on OkHttp's thread pool and returns at once, so get, post and
        // getPic never block the caller.
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                sendFailCallback(callback, e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // The body is read for every response regardless of HTTP status, so a 404 or
                    // 500 page still goes to onSuccess as text; errors while reading go to
                    // onFailure.
                    String result = response.body().string();
                    sendSuccessCallBack(callback, result);
                } catch (Exception e) {
                    sendFailCallback(callback, e);
                }
            }
        });
    }

    private void sendFailCallback(final ResultCallback callback, final Exception e) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // The null check runs on the main thread, so with a null callback the request
                // still goes out but its result is dropped.
                if (callback != null) {
                    callback.onFailure(e);
                }
            }
        });

    }

    /**
     * o is always the body String from deliveryResult, so a ResultCallback declared with another T
     * fails with ClassCastException in the generated bridge method.
     */
    private void sendSuccessCallBack(final ResultCallback callback, final Object o) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onSuccess(o);
                }
            }
        });
    }

    private Request buildPostRequest(String url, List<Param> list) {
        FormBody.Builder builder = new FormBody.Builder();
        // Fields are added in list order and duplicates are kept as repeated fields, e.g. two
        // Token entries send Token twice; an empty list yields an empty form body.
        for (Param param : list) {
            builder.add(param.key, param.value);
        }
        FormBody formBody = builder.build();

        return new Request.Builder()
                .url(url)
                .post(formBody)
                .build();
    }

    private Request buildUploadImgRequest(String url, String filePath, List<Param> list) {
        MultipartBody.Builder builder = new MultipartBody.Builder();

        builder.setType(MultipartBody.FORM);
        File file = new File(filePath);
        builder.addFormDataPart("File", file.getName(),
                RequestBody.create(MediaType.parse("image/*"), file));
        for (Param param : list) {
            builder.addFormDataPart(param.key, param.value);
        }
        MultipartBody multipartBody = builder.build();
        return new Request.Builder()
                .url(url)
                .post(multipartBody)
                .build();
    }
}
