// Stand-in for the vendor's API server (/MD/A1_app.php over HTTPS): serves what the app calls, with
// its own RSA key pair, its own store (users, codes, tokens, orders) and the data in /standin/catalogue.json.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.interfaces.RSAKey;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Runs two loopback servers on ports the system picks: an HTTPS API whose reply bodies are base64
 * RSA-encrypted JSON, and a plain HTTP server for images. The stores below are plain maps that
 * only answer touches, under its lock, except uploads, which the image handler also reads.
 */
public class VendorServer {

    /**
     * Opens both the PKCS12 file and the key inside it, so the store and its key must share this
     * one password.
     */
    private static final char[] PASSWORD = "<keystore-password>".toCharArray();
    /**
     * JSON property names whose string values withUrls rewrites into full image URLs; a value
     * under any other key stays a bare file name.
     */
    private static final String[] IMAGE_KEYS = {"Img", "ImgUrl", "Image", "IndexImage", "GiveImage"};

    /**
     * Generated afresh on each start, so clients need the publicKey of this run; ciphertext made
     * for another run will not decrypt.
     */
    private final KeyPair keyPair;
    private final JsonObject catalogue;
    private final HttpsServer api;
    private final HttpServer images;
    /**
     * Four threads shared by both servers; stop shuts it down.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(4);
    private final SecureRandom random = new SecureRandom();
    // 存储：手机号->用户，手机号->验证码，用户ID->Token，订单号->用户ID，图片名->上传的图片
    private final Map<String, JsonObject> users = new HashMap<String, JsonObject>();
    /**
     * Keeps only the latest code per phone; each SendSMS overwrites the previous one.
     */
    private final Map<String, String> codes = new HashMap<String, String>();
    /**
     * One token per user ID, so a new login replaces the old token and requests still carrying the
     * old one get -1004.
     */
    private final Map<String, String> tokens = new HashMap<String, String>();
    /**
     * Maps an order ID to the user who paid it; payOrder writes it and checkMyOrder compares
     * against it.
     */
    private final Map<String, String> orders = new HashMap<String, String>();
    /**
     * Concurrent because the image handler reads it outside answer's lock while answer writes it.
     */
    private final Map<String, byte[]> uploads = new ConcurrentHashMap<String, byte[]>();
    /**
     * The first new phone gets "1001", the next "1002", and so on; it is only advanced inside the
     * synchronized answer.
     */
    private int nextUserId = 1001;

    private VendorServer() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        // A 1024-bit key gives a 128-byte modulus, so blocks encrypts in 117-byte chunks and
        // decrypts in 128-byte ones.
        generator.initialize(1024);
        keyPair = generator.generateKeyPair();
        // Read once per start; a missing resource makes the reader constructor throw, which start
        // wraps in IllegalStateException.
        catalogue = JsonParser.parseReader(new InputStreamReader(
                VendorServer.class.getResourceAsStream("/standin/catalogue.json"), StandardCharsets.UTF_8)).getAsJsonObject();

        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        keyStore.load(VendorServer.class.getResourceAsStream("/standin/server.p12"), PASSWORD);
        KeyManagerFactory keyManagerFactory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagerFactory.init(keyStore, PASSWORD);
        SSLContext sslContext = SSLContext.getInstance("TLS");
        // Null trust managers and random select the defaults; the server only needs to present its
        // own key.
        sslContext.init(keyManagerFactory.getKeyManagers(), null, null);

        // Port 0 lets the system choose a free port on the loopback address; baseUrl reads the
        // actual one back.
        api = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        api.setHttpsConfigurator(new HttpsConfigurator(sslContext));
        // Every answer, including RS 0 or -1004 results, goes out encrypted with status 200; any
        // exception, such as a field that is not valid base64 ciphertext, gives an empty 500
        // instead.
        api.createContext("/MD/A1_app.php", exchange -> {
            try {
                reply(exchange, "text/plain", encrypt(answer(exchange).toString()).getBytes(StandardCharsets.UTF_8));
            } catch (Exception e) {
                e.printStackTrace();
                reply(exchange, "text/plain", new byte[0], 500);
            }
        });
        api.setExecutor(executor);
        images = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        images.createContext("/img/", exchange -> {
            // The name is whatever follows /img/ in the path; a name neither uploaded nor in the
            // catalogue gets an empty 404.
            byte[] image = image(exchange.getRequestURI().getPath().substring("/img/".length()));
            reply(exchange, "image/png", image == null ? new byte[0] : image, image == null ? 404 : 200);
        });
        images.setExecutor(executor);
        api.start();
        images.start();
    }

    /**
     * Wraps the constructor's checked exceptions so callers need no throws clause.
     */
    public static VendorServer start() {
        try {
            return new VendorServer();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public String baseUrl() {
        // Uses the port chosen at bind time, so it is valid only for this run.
        return "https://localhost:" + api.getAddress().getPort();
    }

    public String publicKey() {
        // The encoded form of an RSA public key is the standard X.509 SubjectPublicKeyInfo DER,
        // here base64 encoded.
        return Base64.getEncoder().encodeToString(keyPair.getPublic().getEncoded());
    }

    /**
     * Synchronized to read under the same lock answer uses to write codes; gives null if no SMS
     * was sent to that phone, and lets tests log in without reading the console.
     */
    public synchronized String lastCode(String phone) {
        return codes.get(phone);
    }

    /** 已加载的目录数据，测试可直接修改 */
    public JsonObject catalogue() {
        // Returns the live object, so changes show up in later replies, which withUrls copies from
        // it each time.
        return catalogue;
    }

    /**
     * Stop with delay 0 does not wait for exchanges in progress; shutdownNow then interrupts the
     * worker threads.
     */
    public void stop() {
        api.stop(0);
        images.stop(0);
        executor.shutdownNow();
    }

    /**
     * Synchronized, so requests are handled one at a time. The g query parameter picks the action,
     * body fields are gathered from either multipart or url-encoded form, and every field except
     * Token is RSA-decrypted before use.
     */
    private synchronized JsonObject answer(HttpExchange exchange) throws Exception {
        Map<String, String> query = split(exchange.getRequestURI().getRawQuery());
        Map<String, String> in = new HashMap<String, String>();
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        byte[] body = readAll(exchange.getRequestBody());
        String photoName = null;
        if (contentType != null && contentType.startsWith("multipart/form-data")) {
            // 按 boundary 拆分，字节以 ISO-8859-1 原样往返
            String text = new String(body, StandardCharsets.ISO_8859_1);
            // Adding 9 skips "boundary=" itself, e.g. "multipart/form-data; boundary=xyz" gives
            // the separator "--xyz".
            String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9);
            for (String part : text.split(Pattern.quote(boundary))) {
                // A blank line ends a part's headers; pieces without one, such as the preamble and
                // the closing "--", are skipped.
                int headerEnd = part.indexOf("\r\n\r\n");
                if (headerEnd < 0) continue;
                String headers = part.substring(0, headerEnd);
                // Drops the CRLF that precedes the next boundary.
                String content = part.substring(headerEnd + 4, part.length() - 2);
                String name = headers.replaceAll("(?s).*name=\"([^\"]*)\".*", "$1");
                if (headers.contains("filename=\"")) {
                    // Keeps the file's extension: "a.jpg" becomes "photo-<uuid>.jpg", while a name
                    // without one gives just "photo-<uuid>" because the unmatched group is
                    // replaced by nothing. If several file parts arrive, photoName holds the last.
                    photoName = "photo-" + UUID.randomUUID() + headers.replaceAll("(?s).*filename=\"[^\"]*?(\\.\\w+)?\".*", "$1");
                    uploads.put(photoName, content.getBytes(StandardCharsets.ISO_8859_1));
                } else {
                    in.put(name, content);
                }
            }
        } else {
            // Url-encoded body otherwise, decoded as UTF-8.
            in.putAll(split(new String(body, StandardCharsets.UTF_8)));
        }
        for (Map.Entry<String, String> entry : in.entrySet()) {
            // Token travels in plain text; every other field must be base64 ciphertext for this
            // run's key, or decrypt throws and the reply is 500.
            if (!entry.getKey().equals("Token")) entry.setValue(decrypt(entry.getValue()));
        }

        JsonObject out = new JsonObject();
        // valueOf turns a missing g into the text "null", so the equals checks below need no null
        // test.
        String g = String.valueOf(query.get("g"));
        String phone = in.get("Phone");
        String userId = in.get("UserID");
        if (g.equals("GetStartIndexDate")) {
            out.addProperty("RS", 1);
            out.add("StartTime", catalogue.get("StartTime"));
            out.add("Img", withUrls(catalogue.get("Img"), "Img"));
        } else if (g.equals("SendSMS")) {
            if (phone == null || !phone.matches("\\d{11}")) return result(0, "请输入正确的手机号");
            // %06d keeps leading zeros, e.g. 4217 becomes "004217".
            String code = String.format("%06d", random.nextInt(1000000));
            codes.put(phone, code);
            System.out.println("[VendorServer] SMS to " + phone + ": 验证码 " + code);
            return result(1, "验证码已发送");
        } else if (g.equals("RoleLogin")) {
            if (phone == null || codes.get(phone) == null || !codes.get(phone).equals(in.get("VerificationCode"))) {
                return result(0, "验证码错误");
            }
            JsonObject user = users.get(phone);
            if (user == null) {
                JsonObject records = catalogue.getAsJsonObject("Users");
                // A phone listed under catalogue Users gets that record, any other gets
                // DefaultUser; deepCopy keeps later edits such as PhotoUrl out of the catalogue.
                user = (records.has(phone) ? records.get(phone) : catalogue.get("DefaultUser")).getAsJsonObject().deepCopy();
                user.addProperty("UserID", String.valueOf(nextUserId++));
                user.addProperty("Phone", phone);
                users.put(phone, user);
            }
            String token = UUID.randomUUID().toString().replace("-", "");
            // Replaces any earlier token for this user.
            tokens.put(user.get("UserID").getAsString(), token);
            out = result(1, "登录成功");
            out.addProperty("Token", token);
            // Sent as a number, but stored as a string, which is how tokens and userById compare
            // it.
            out.addProperty("UserID", user.get("UserID").getAsInt());
            out.add("EventType", user.get("EventType"));
        } else if (g.equals("GetIndexData")) {
            out.addProperty("RS", 1);
            out.add("Advertisement", withUrls(catalogue.get("Advertisement"), null));
            out.add("Data", withUrls(catalogue.get("Hospitals"), null));
            out.add("Goods", withUrls(catalogue.get("HotGoods"), null));
            out.add("Edition", catalogue.get("Edition"));
            out.add("PaymentNote", catalogue.get("PaymentNote"));
            out.add("ServicePhone", catalogue.get("ServicePhone"));
        } else if (g.equals("GetGoodsList")) {
            out.addProperty("RS", 1);
            out.add("Data", withUrls(catalogue.get("Goods"), null));
            out.add("Give", withUrls(catalogue.get("Give"), null));
            out.add("ShowGive", catalogue.get("ShowGive"));
        } else if (g.equals("QuitLogin")) {
            // Runs before the token check, so it needs only the UserID field.
            tokens.remove(userId);
            return result(1, "已退出登录");
        } else if (userId == null || in.get("Token") == null || !in.get("Token").equals(tokens.get(userId))) {
            return result(-1004, "登录已失效，请重新登录");
        } else if (g.equals("GetUserStoredData")) {
            out.addProperty("RS", 1);
            out.add("Data", userById(userId));
            JsonObject goods = new JsonObject();
            // Requires HotGoods to be a JSON object in the catalogue.
            goods.add("GoodsID", catalogue.getAsJsonObject("HotGoods").get("GoodsID"));
            goods.add("BuyNumber", catalogue.getAsJsonObject("HotGoods").get("BuyNumber"));
            out.add("Goods", goods);
        } else if (g.equals("EdiUserPhoto")) {
            if (photoName == null) return result(0, "请选择图片");
            // The upload is served from uploads by the image server under this name.
            String url = imageUrl(photoName);
            userById(userId).addProperty("PhotoUrl", url);
            out = result(1, "头像已更新");
            out.addProperty("PhotoUrl", url);
        } else if (g.equals("payOrder")) {
            // Records the order as paid by this user; the same order ID from another user
            // overwrites the entry.
            orders.put(in.get("A1OrderID"), userId);
            return result(1, "支付成功");
        } else if (g.equals("checkMyOrder")) {
            // Paid only when the order was recorded for this same user.
            return userId.equals(orders.get(in.get("A1OrderID"))) ? result(1, "订单已支付") : result(0, "订单未支付");
        } else {
            return result(0, "未知接口");
        }
        return out;
    }

    /**
     * Linear scan over all users; null when no user has that ID.
     */
    private JsonObject userById(String userId) {
        for (JsonObject user : users.values()) {
            if (user.get("UserID").getAsString().equals(userId)) return user;
        }
        return null;
    }

    private static JsonObject result(int rs, String msg) {
        JsonObject out = new JsonObject();
        out.addProperty("RS", rs);
        out.addProperty("msg", msg);
        return out;
    }

    // 复制数据，并把图片名换成完整的 http 地址
    private JsonElement withUrls(JsonElement element, String key) {
        if (element.isJsonArray()) {
            JsonArray array = new JsonArray();
            // Array items are passed with a null key, so strings directly inside an array are
            // never rewritten, even under an image key.
            for (JsonElement item : element.getAsJsonArray()) array.add(withUrls(item, null));
            return array;
        }
        if (element.isJsonObject()) {
            JsonObject object = new JsonObject();
            for (Map.Entry<String, JsonElement> entry : element.getAsJsonObject().entrySet()) {
                object.add(entry.getKey(), withUrls(entry.getValue(), entry.getKey()));
            }
            return object;
        }
        for (String imageKey : IMAGE_KEYS) {
            // Empty strings are left as they are.
            if (imageKey.equals(key) && !element.getAsString().isEmpty()) {
                return new JsonPrimitive(imageUrl(element.getAsString()));
            }
        }
        return element;
    }

    private String imageUrl(String name) {
        return "http://127.0.0.1:" + images.getAddress().getPort() + "/img/" + name;
    }

    // 上传的图片原样返回；目录里提到的图片名画成一张纯色 PNG
    private byte[] image(String name) throws IOException {
        // Uploads are checked first, so an uploaded name is served even though the catalogue never
        // mentions it.
        if (uploads.containsKey(name)) return uploads.get(name);
        // The name must appear as a quoted string anywhere in the catalogue's JSON text; otherwise
        // null, which the handler answers with 404.
        if (name.isEmpty() || !catalogue.toString().contains("\"" + name + "\"")) return null;
        BufferedImage picture = new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB);
        Graphics graphics = picture.getGraphics();
        // Colour comes from the low 24 bits of the name's hash, so the same name always yields the
        // same 32x32 square.
        graphics.setColor(new Color(name.hashCode() & 0xFFFFFF));
        graphics.fillRect(0, 0, 32, 32);
        graphics.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(picture, "png", out);
        return out.toByteArray();
    }

    private String encrypt(String json) throws Exception {
        // 11 is the PKCS#1 v1.5 padding overhead: with a 128-byte modulus, a 300-byte JSON goes in
        // chunks of 117, 117 and 66 bytes, giving 3 × 128 = 384 bytes before base64.
        return Base64.getEncoder().encodeToString(blocks(Cipher.ENCRYPT_MODE, json.getBytes(StandardCharsets.UTF_8), 11));
    }

    private String decrypt(String value) throws Exception {
        // trim drops whitespace around the base64 text; padding 0 makes each chunk a full 128-byte
        // cipher block.
        return new String(blocks(Cipher.DECRYPT_MODE, Base64.getDecoder().decode(value.trim()), 0), StandardCharsets.UTF_8);
    }

    // 私钥分段：加密每段 k-11 字节，解密每段 k 字节
    private byte[] blocks(int mode, byte[] input, int padding) throws Exception {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(mode, keyPair.getPrivate());
        // (bitLength + 7) / 8 is the modulus length in bytes, 1024 bits giving 128, minus the
        // padding overhead for encryption.
        int blockSize = (((RSAKey) keyPair.getPrivate()).getModulus().bitLength() + 7) / 8 - padding;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Empty input skips the loop and yields no bytes, so an empty value decrypts to an empty
        // string.
        for (int offset = 0; offset < input.length; offset += blockSize) {
            out.write(cipher.doFinal(input, offset, Math.min(blockSize, input.length - offset)));
        }
        return out.toByteArray();
    }

    private static Map<String, String> split(String form) throws Exception {
        Map<String, String> map = new HashMap<String, String>();
        if (form == null || form.isEmpty()) return map;
        for (String pair : form.split("&")) {
            int equals = pair.indexOf('=');
            // Each pair must contain '='; without one, substring(0, -1) throws and the request
            // ends in a 500.
            map.put(URLDecoder.decode(pair.substring(0, equals), "UTF-8"), URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
        }
        return map;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        // Stops when read returns -1 at the end of the stream.
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    private static void reply(HttpExchange exchange, String type, byte[] body) throws IOException {
        reply(exchange, type, body, 200);
    }

    private static void reply(HttpExchange exchange, String type, byte[] body, int status) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        // -1 tells HttpServer there is no body, where 0 would mean chunked, so an empty body must
        // use -1.
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        // Closing the response body completes the exchange.
        out.close();
    }
}
