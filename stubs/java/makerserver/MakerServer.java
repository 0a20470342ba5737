/* Stand-in for the maker's servers, served on 127.0.0.1: the texts (privacy policy, agreements,
 * contact) and the more-apps list are files under stubs/www, sent URL-encoded as the app decodes
 * them; the pay endpoints are a billing stand-in that answers unpaid unless a test's own call
 * (markPaid) marked a device paid. Each pay endpoint checks the MD5 sign its client sends. */
package makerserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class MakerServer {

    private final HttpServer server;
    private final File www;
    private final String key;
    private final Set<String> paidDevices = new HashSet<>();
    public final List<String> unregisteredOpenids = new ArrayList<>();

    /** Serves the files of www; key is the pay key that signs the pay requests. */
    public MakerServer(File www, String key) throws Exception {
        this.www = www;
        this.key = key;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** A test's own call: the device has paid. */
    public synchronized void markPaid(String deviceId) {
        paidDevices.add(deviceId);
    }

    private void handle(HttpExchange ex) throws java.io.IOException {
        String path = ex.getRequestURI().getPath();
        int code = 200;
        byte[] out;
        try {
            if (path.endsWith(".jsp")) {
                Map<String, String> p = signedParams(ex);
                out = (p == null ? "sign error" : pay(path, p)).getBytes("utf-8");
                code = p == null ? 403 : 200;
            } else {
                File f = new File(www, path);
                if (!f.isFile() || !f.getCanonicalPath().startsWith(www.getCanonicalPath())) {
                    code = 404;
                    out = "not found".getBytes();
                } else if (path.endsWith(".txt")) {
                    out = URLEncoder.encode(new String(Files.readAllBytes(f.toPath()), "utf-8"), "utf-8").getBytes();
                } else {
                    out = Files.readAllBytes(f.toPath());
                }
            }
        } catch (Exception e) {
            code = 500;
            out = String.valueOf(e).getBytes();
        }
        ex.sendResponseHeaders(code, out.length);
        ex.getResponseBody().write(out);
        ex.close();
    }

    private synchronized String pay(String path, Map<String, String> p) {
        if (path.endsWith("/wx_do.jsp") && "wxprepayiii".equals(p.get("Action"))) {
            String nonce = UUID.randomUUID().toString().replace("-", "");
            if ("NATIVE".equals(p.get("trade_type"))) {
                return "{\"stateCode\":\"0\",\"code_url\":\"weixin://wxpay/bizpayurl?pr=" + nonce.substring(0, 12) + "\"}";
            }
            return "{\"stateCode\":\"0\",\"data\":{\"appId\":\"" + p.get("appid") + "\",\"partnerId\":\"" + p.get("partnerid")
                    + "\",\"prepayId\":\"wx" + nonce + "\",\"nonceStr\":\"" + nonce.substring(16)
                    + "\",\"packageValue\":\"Sign=WXPay\"}}";
        }
        if (path.endsWith("/miz_login.jsp") && "getstatus".equals(p.get("Action"))) {
            return paidDevices.contains(p.get("deviceid")) ? "1" : "0";
        }
        if (path.endsWith("/accunregii.jsp")) {
            unregisteredOpenids.add(p.get("openid"));
            return "1";
        }
        return "{\"desc\":\"unknown action\"}";
    }

    /** The POST body is the URL-encoded parameter string; sign = MD5(parameters + key) in upper case. */
    private Map<String, String> signedParams(HttpExchange ex) throws Exception {
        InputStream is = ex.getRequestBody();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        is.transferTo(body);
        String params = URLDecoder.decode(body.toString("utf-8"), "utf-8");
        String query = ex.getRequestURI().getQuery();
        String sign = query == null ? "" : query.replaceFirst("^sign=", "");
        byte[] md5 = MessageDigest.getInstance("MD5").digest((params + key).getBytes());
        if (!String.format("%032x", new BigInteger(1, md5)).toUpperCase().equals(sign)) {
            return null;
        }
        Map<String, String> p = new HashMap<>();
        for (String kv : params.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) p.put(kv.substring(0, i), kv.substring(i + 1));
        }
        return p;
    }
}
