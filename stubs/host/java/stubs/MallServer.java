/*
 * Stand-in for the mall's server, which can't be had here: a small HTTP server on loopback that
 * serves the endpoints the app calls through SOService. It keeps what it is sent (devices by
 * uuid, issued SSO keys) and answers from that. The app reaches it through its init_url setting.
 */
package stubs;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.velravio.www.constant.CommonConstant;
import com.velravio.www.utils.AES256Util;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

public class MallServer {

    /** The version JSON's values; whoever starts the server may change them. */
    public volatile String versionCode = "51";
    public volatile String versionName = "1.5.1";
    public volatile String forceUpdate = "0";

    private final HttpServer server;
    private final Gson gson = new Gson();
    private final Map<String, Map<String, String>> devices = new ConcurrentHashMap<>();
    private final Set<String> ssoKeys = ConcurrentHashMap.newKeySet();

    public MallServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The device kept under this uuid, or null. */
    public Map<String, String> device(String uuid) {
        return devices.get(uuid);
    }

    public Set<String> ssoKeys() {
        return Collections.unmodifiableSet(ssoKeys);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
        if ("POST".equals(exchange.getRequestMethod())) {
            params.putAll(parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        }
        switch (exchange.getRequestURI().getPath()) {
            case "/static/mall/app/appVersion_android.html":
                Map<String, String> android = new HashMap<>();
                android.put("code", versionCode);
                android.put("forceupdate", forceUpdate);
                android.put("name", versionName);
                json(exchange, Collections.singletonMap("android", android));
                break;
            case "/hb2efront_new/smartImgUrl.do":
                splashImageUrl(exchange, params.getOrDefault("apiparam1", ""));
                break;
            case "/static/splash.png":
                send(exchange, 200, "image/png", splashImage());
                break;
            case "/hb2efront_new/appMemDtlSave.do":
                result(exchange, saveDevice(params));
                break;
            case "/hb2efront_new/smartAPPInterFaceApi.do":
                String code = params.getOrDefault("reqAutoLoginApiCd", "");
                if (code.equals("998")) {
                    result(exchange, changeMarketing(params));
                } else if (code.equals("001")) {
                    ssoKey(exchange, params.getOrDefault("apiparam1", ""));
                } else {
                    send(exchange, 404, "text/plain", new byte[0]);
                }
                break;
            default:
                send(exchange, 404, "text/plain", new byte[0]);
        }
    }

    /** A shop event no kept device belongs to is sent back to the start, with a bare 302. */
    private void splashImageUrl(HttpExchange exchange, String shopEventId) throws IOException {
        boolean known = shopEventId.isEmpty() || devices.values().stream()
                .anyMatch(d -> shopEventId.equals(d.get("shopevent_no")));
        if (!known) {
            send(exchange, 302, "text/plain", new byte[0]);
            return;
        }
        json(exchange, Collections.singletonMap("imgUrl", url() + "/static/splash.png"));
    }

    /** Keeps the device by uuid; later posts add their non-empty fields (the member's, say). */
    private boolean saveDevice(Map<String, String> params) {
        String uuid = params.get("uuid");
        if (isEmpty(uuid) || isEmpty(params.get("push_token"))) {
            return false;
        }
        Map<String, String> device = devices.computeIfAbsent(uuid, k -> new ConcurrentHashMap<>());
        params.forEach((k, v) -> {
            if (!v.isEmpty()) {
                device.put(k, v);
            }
        });
        return true;
    }

    /** apiparam1 member no, apiparam2 Y/N, apiparam3 shop event, apiparam4 the device's push token. */
    private boolean changeMarketing(Map<String, String> params) {
        String memberNo = params.get("apiparam1");
        String yn = params.get("apiparam2");
        for (Map<String, String> device : devices.values()) {
            if (!isEmpty(memberNo) && memberNo.equals(device.get("mem_no"))
                    && device.get("push_token").equals(params.get("apiparam4"))
                    && ("Y".equals(yn) || "N".equals(yn))) {
                device.put("mkt_msg_rcv_yn", yn);
                device.put("push_rcv_yn", yn);
                return true;
            }
        }
        return false;
    }

    /** apiparam1 is shopEventId|memberNo|yyyyMMddHHmmss, AES-encrypted with the app's key. */
    private void ssoKey(HttpExchange exchange, String cipher) throws IOException {
        String[] parts;
        try {
            parts = new AES256Util(CommonConstant.ENC_KEY).aesDecode(cipher).split("\\|", -1);
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
            format.setLenient(false);
            if (parts.length != 3 || parts[0].isEmpty() || parts[1].isEmpty() || parts[2].length() != 14) {
                throw new ParseException(cipher, 0);
            }
            format.parse(parts[2]);
        } catch (Exception e) {
            send(exchange, 400, "text/plain", new byte[0]);
            return;
        }
        String key = UUID.randomUUID().toString().replace("-", "");
        ssoKeys.add(key);
        json(exchange, Collections.singletonMap("SSO_KEY", key));
    }

    private void result(HttpExchange exchange, boolean ok) throws IOException {
        json(exchange, Collections.singletonMap("respAppRetnVal", ok ? "OK" : "FAIL"));
    }

    private void json(HttpExchange exchange, Object body) throws IOException {
        send(exchange, 200, "application/json;charset=UTF-8", gson.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static byte[] splashImage() throws IOException {
        BufferedImage image = new BufferedImage(90, 160, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                image.setRGB(x, y, 0x167390);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static Map<String, String> parse(String query) {
        Map<String, String> params = new HashMap<>();
        if (query == null || query.isEmpty()) {
            return params;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return params;
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
