/*
 * Checks order recording against the server through OrderService. Each request resets the shared
 * field answer, fills it from the decrypted response in callback, and waits for it. check reads
 * RS, where 0 means not recorded, 1 means recorded and -1004 means the token is unknown.
 */
package com.melsarel.yuanduan.bilifapp;

import com.melsarel.yuanduan.bilifapp.config.Config;
import com.melsarel.yuanduan.bilifapp.service.OrderService;
import com.melsarel.yuanduan.bilifapp.utils.OkHttpUtils;
import com.melsarel.yuanduan.bilifapp.utils.RSAUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;

public class OrdersTest extends AppTest {

    /**
     * Null while a request is pending; otherwise the decrypted JSON of the last response.
     */
    private JSONObject answer;

    /**
     * Turns a decrypt error or a request failure into an AssertionError instead of leaving answer
     * null.
     */
    private final OkHttpUtils.ResultCallback<String> callback = new OkHttpUtils.ResultCallback<String>() {
        @Override
        public void onSuccess(String response) {
            try {
                answer = new JSONObject(RSAUtils.decryptWithRSA(response));
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }

        @Override
        public void onFailure(Exception e) {
            throw new AssertionError(e);
        }
    };

    private int check(String token, String orderId) throws Exception {
        answer = null;
        new OrderService().checkMyOrder(RuntimeEnvironment.getApplication(), token, orderId, Config.userID + "", callback);
        waitFor(() -> answer != null);
        // RS is read from the decrypted answer.
        return answer.getInt("RS");
    }

    /** An order id longer than one RSA block goes out encrypted and is matched by the server. */
    @Test
    public void payOrderIsRecordedAndChecked() throws Exception {
        logIn("13900000000", 5);
        char[] id = new char[300];
        Arrays.fill(id, '7');
        // 300 repeated digits, so the id cannot fit in a single RSA block.
        String orderId = new String(id);
        assertEquals(0, check(Config.token, orderId));

        answer = null;
        new OrderService().payOrder(RuntimeEnvironment.getApplication(), Config.token, orderId, "0", Config.userID + "",
                "1", "0", Config.token, "{}", "198.00", callback);
        waitFor(() -> answer != null);
        assertEquals(1, answer.getInt("RS"));
        assertEquals(1, check(Config.token, orderId));
        // With the same order id but an unknown token, the answer is -1004, not 1.
        assertEquals(-1004, check("stale", orderId));
    }

    @Test
    public void undecryptableResponseReadsAsEmpty() {
        // A Base64 string that is not ciphertext decrypts to "" instead of throwing.
        assertEquals("", RSAUtils.decryptWithRSA("bm90IGVuY3J5cHRlZA=="));
    }
}
