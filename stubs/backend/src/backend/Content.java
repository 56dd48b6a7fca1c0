/*
 * Stands in for the app's backend: what it shows from its settings (seed/*.json): banners and their
 * read counts, messages with a read state per user, the ad and the share ad, exchange rates, the
 * version check and its download, the web pages, and plain banner images.
 */
package backend;

import com.alibaba.fastjson.JSONObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import static backend.BackendServer.fail;
import static backend.BackendServer.ok;

final class Content {

    private final BackendServer s;
    private final JSONObject rates = BackendServer.seed("rates"), ads = BackendServer.seed("ads");
    private final JSONObject banners = BackendServer.seed("banners"), messages = BackendServer.seed("messages");
    private final JSONObject pages = BackendServer.seed("web");
    final JSONObject version = BackendServer.seed("version");
    final Map<String, Integer> bannerReads = new HashMap<>();

    Content(BackendServer s) {
        this.s = s;
        s.on("index/", "getBanner", r -> {
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject b : banners.getJSONArray("banners").toJavaList(JSONObject.class)) {
                list.add(urls(b, "imgurl", "url"));
            }
            return ok(list);
        });
        s.on("index/", "bannerRead", r -> {
            for (JSONObject b : banners.getJSONArray("banners").toJavaList(JSONObject.class)) {
                if (b.getString("id").equals(r.str("id"))) {
                    bannerReads.merge(r.str("id"), 1, Integer::sum);
                    return ok(null);
                }
            }
            return fail("广告不存在");
        });
        s.on("index/", "getMsgList", r -> {
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject m : messages.getJSONArray("messages").toJavaList(JSONObject.class)) {
                list.add(message(m, r.user()));
            }
            return ok(list);
        });
        s.on("index/", "getMsgInfo", r -> {
            for (JSONObject m : messages.getJSONArray("messages").toJavaList(JSONObject.class)) {
                if (m.getString("id").equals(r.str("id"))) {
                    if (r.user() != null) {
                        r.user().readMsgs.add(r.str("id"));
                    }
                    return ok(message(m, r.user()));
                }
            }
            return fail("消息不存在");
        });
        s.on("index/", "getUnRead", r -> {
            int count = 0;
            for (JSONObject m : messages.getJSONArray("messages").toJavaList(JSONObject.class)) {
                count += message(m, r.user()).getIntValue("is_read") == 1 ? 0 : 1;
            }
            JSONObject o = new JSONObject();
            o.put("count", count);
            return ok(o);
        });
        s.on("index/", "getShareAd", r -> ok(urls(ads.getJSONObject("share_ad"), "link")));
        s.on("", "getAd", r -> ok(urls(ads.getJSONObject("ad"), "imgurl", "url")));
        s.on("", "getRateList", r -> {
            JSONObject o = new JSONObject();
            o.put("list", rates.getJSONArray("list"));
            o.put("source", rates.getString("source"));
            o.put("updatetime", rates.getString("updatetime"));
            return ok(o);
        });
        s.on("", "checkVersion", r -> {
            if (version.getIntValue("android_version") <= r.num("version", 0)) {
                return ok("已是最新版本", null);
            }
            JSONObject o = new JSONObject();
            for (String k : new String[]{"android_version", "android_download_url", "name"}) {
                o.put(k, version.get(k));
            }
            return ok("发现新版本", o);
        });
    }

    private JSONObject message(JSONObject m, Accounts.User u) {
        JSONObject o = urls(m, "url");
        o.put("is_read", u != null && u.readMsgs.contains(m.getString("id")) ? 1 : 0);
        return o;
    }

    /** A copy of o whose paths under keys are full URLs of this server. */
    private JSONObject urls(JSONObject o, String... keys) {
        JSONObject copy = new JSONObject();
        copy.putAll(o);
        for (String k : keys) {
            copy.put(k, s.abs(o.getString(k)));
        }
        return copy;
    }

    /** The web page at path, as HTML, or null. */
    byte[] page(String path) {
        JSONObject p = pages.getJSONObject(path);
        if (p == null) {
            return null;
        }
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\"><title>" + p.getString("title")
                + "</title></head><body><h3>" + p.getString("title") + "</h3>" + p.getString("body") + "</body></html>";
        return html.getBytes(StandardCharsets.UTF_8);
    }

    /** A plain banner-sized image in a colour taken from its name. */
    byte[] image(String name) throws IOException {
        BufferedImage img = new BufferedImage(750, 300, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.45f, 0.9f)));
        g.fillRect(0, 0, 750, 300);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    /** The download behind the version setting: no real package exists, so a marker file stands in. */
    byte[] apk() {
        return ("stand-in for the app package, version " + version.getIntValue("android_version"))
                .getBytes(StandardCharsets.UTF_8);
    }
}
