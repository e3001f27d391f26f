/*
 * Stand-in for the mall's server, which can't be had here: a small HTTP server on loopback
 * (OkHttp's MockWebServer, with a dispatcher of its own) that serves the endpoints the app calls
 * through SOService. It keeps what it is sent (devices by uuid, issued SSO keys) and answers from
 * that. The app reaches it through its init_url setting.
 */
package stubs;

import com.google.gson.Gson;
import com.velravio.www.constant.CommonConstant;
import com.velravio.www.utils.AES256Util;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

public class MallServer extends Dispatcher {

    /** The version JSON's values; whoever starts the server may change them. */
    public volatile String versionCode = "51";
    public volatile String versionName = "1.5.1";
    public volatile String forceUpdate = "0";

    private final MockWebServer server = new MockWebServer();
    private final Gson gson = new Gson();
    private final Map<String, Map<String, String>> devices = new ConcurrentHashMap<>();
    private final Set<String> ssoKeys = ConcurrentHashMap.newKeySet();

    public MallServer() throws IOException {
        server.setDispatcher(this);
        server.start(InetAddress.getByName("127.0.0.1"), 0);
    }

    public String url() {
        return "http://127.0.0.1:" + server.getPort();
    }

    public void stop() throws IOException {
        server.shutdown();
    }

    /** The device kept under this uuid, or null. */
    public Map<String, String> device(String uuid) {
        return devices.get(uuid);
    }

    public Set<String> ssoKeys() {
        return Collections.unmodifiableSet(ssoKeys);
    }

    @Override
    public MockResponse dispatch(RecordedRequest request) {
        HttpUrl url = request.getRequestUrl();
        Map<String, String> params = new HashMap<>();
        for (String name : url.queryParameterNames()) {
            params.put(name, url.queryParameter(name));
        }
        if ("POST".equals(request.getMethod())) {
            HttpUrl form = HttpUrl.get("http://form/?" + request.getBody().readUtf8());
            for (String name : form.queryParameterNames()) {
                params.put(name, form.queryParameter(name) == null ? "" : form.queryParameter(name));
            }
        }
        switch (url.encodedPath()) {
            case "/static/mall/app/appVersion_android.html":
                Map<String, String> android = new HashMap<>();
                android.put("code", versionCode);
                android.put("forceupdate", forceUpdate);
                android.put("name", versionName);
                return json(Collections.singletonMap("android", android));
            case "/hb2efront_new/smartImgUrl.do":
                return splashImageUrl(params.getOrDefault("apiparam1", ""));
            case "/static/splash.png":
                return new MockResponse().setHeader("Content-Type", "image/png").setBody(new Buffer().write(splashImage()));
            case "/hb2efront_new/appMemDtlSave.do":
                return result(saveDevice(params));
            case "/hb2efront_new/smartAPPInterFaceApi.do":
                String code = params.getOrDefault("reqAutoLoginApiCd", "");
                if (code.equals("998")) {
                    return result(changeMarketing(params));
                } else if (code.equals("001")) {
                    return ssoKey(params.getOrDefault("apiparam1", ""));
                }
                return new MockResponse().setResponseCode(404);
            default:
                return new MockResponse().setResponseCode(404);
        }
    }

    /** A shop event that no kept device belongs to is sent back to the start with a bare 302. */
    private MockResponse splashImageUrl(String shopEventId) {
        boolean known = shopEventId.isEmpty() || devices.values().stream()
                .anyMatch(d -> shopEventId.equals(d.get("shopevent_no")));
        if (!known) {
            return new MockResponse().setStatus("HTTP/1.1 302 Moved Temporarily");
        }
        return json(Collections.singletonMap("imgUrl", url() + "/static/splash.png"));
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
    private MockResponse ssoKey(String cipher) {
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
            return new MockResponse().setResponseCode(400);
        }
        String key = UUID.randomUUID().toString().replace("-", "");
        ssoKeys.add(key);
        return json(Collections.singletonMap("SSO_KEY", key));
    }

    private MockResponse result(boolean ok) {
        return json(Collections.singletonMap("respAppRetnVal", ok ? "OK" : "FAIL"));
    }

    private MockResponse json(Object body) {
        return new MockResponse().setHeader("Content-Type", "application/json;charset=UTF-8").setBody(gson.toJson(body));
    }

    private static byte[] splashImage() {
        BufferedImage image = new BufferedImage(90, 160, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                image.setRGB(x, y, 0x167390);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
