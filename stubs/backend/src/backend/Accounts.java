/*
 * Stands in for the app's backend: accounts, SMS codes (the SMS gateway stand-in prints each code and
 * keeps it), sessions, sign-in of every kind, and billing that never takes money: plans come from
 * seed/vip.json, orders stay unpaid, and only BackendServer.makeVip makes a user VIP.
 */
package backend;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import static backend.BackendServer.fail;
import static backend.BackendServer.ok;

final class Accounts {

    /** One account or visitor and everything it owns. */
    static final class User {
        String mobile, password, nickname, unionid, vipUntil;
        boolean visitor;
        final List<JSONObject> pieces = new ArrayList<>(), offers = new ArrayList<>();
        final List<JSONObject> formulas = new ArrayList<>(), products = new ArrayList<>(), groups = new ArrayList<>();
        final Map<String, List<String>> keywords = new HashMap<>();
        final Set<String> readMsgs = new HashSet<>();
    }

    private final BackendServer s;
    final List<User> users = new ArrayList<>();
    private final Map<String, User> tokens = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>(); // "mobile#event" -> code
    final Map<String, String> lastCode = new HashMap<>();
    private final List<JSONObject> orders = new ArrayList<>();
    private final JSONObject vip = BackendServer.seed("vip");
    private final Random random = new Random();

    Accounts(BackendServer s) {
        this.s = s;
        s.on("sms/", "getSmsCode", r -> {
            String mobile = r.str("mobile");
            if (mobile.isEmpty()) {
                return fail("请输入手机号");
            }
            String code = String.format("%04d", random.nextInt(10000));
            codes.put(mobile + "#" + r.str("event"), code);
            lastCode.put(mobile, code);
            System.out.println("[sms stand-in] " + mobile + " " + r.str("event") + " code " + code);
            return ok("发送成功", null);
        });
        s.on("user/", "login", r -> {
            User u = byMobile(r.str("account"));
            if (u == null) {
                return fail("账号不存在");
            }
            return u.password != null && u.password.equals(r.str("password")) ? login(u) : fail("密码错误");
        });
        s.on("user/", "loginSms", r -> {
            String mobile = r.str("mobile");
            return code(mobile, "mobilelogin", r.str("captcha")) ? login(userFor(mobile, null)) : fail("验证码错误");
        });
        s.on("user/", "loginVisitor", r -> {
            User u = create(null, null, "游客");
            u.visitor = true;
            return login(u);
        });
        s.on("user/", "numberAuthLogin", r -> {
            String token = r.str("accessToken");
            // Here a one-key sign-in token works only in the form onekey:<mobile>, and the mobile
            // is read straight from the token's own text. Nothing is checked with a carrier's
            // number-verification service. In real one-key sign-in, that service is what turns an
            // opaque access token into the mobile number.
            String mobile = token.startsWith("onekey:") ? token.substring(7).trim() : "";
            return mobile.isEmpty() ? fail("一键登录失败，请使用其他方式登录") : login(userFor(mobile, null));
        });
        s.on("user/", "loginWx", r -> {
            String unionid = r.str("wx_unionid");
            for (User u : users) {
                if (!unionid.isEmpty() && unionid.equals(u.unionid)) {
                    return login(u);
                }
            }
            return fail("请绑定手机号");
        });
        s.on("user/", "registerWx", r -> {
            String mobile = r.str("mobile"), unionid = r.str("wx_unionid");
            if (!code(mobile, "thirdregister", r.str("code"))) {
                return fail("验证码错误");
            }
            User u = userFor(mobile, r.str("username"));
            if (!unionid.isEmpty()) {
                for (User other : users) {
                    if (unionid.equals(other.unionid)) {
                        other.unionid = null;
                    }
                }
                u.unionid = unionid;
            }
            return login(u);
        });
        s.on("user/", "register", r -> {
            String mobile = r.str("mobile"), password = r.str("password");
            if (mobile.isEmpty() || password.isEmpty()) {
                return fail("请输入手机号和密码");
            }
            if (byMobile(mobile) != null) {
                return fail("该手机号已注册");
            }
            if (!code(mobile, "register", r.str("code"))) {
                return fail("验证码错误");
            }
            User u = create(mobile, password, r.str("username"));
            User visitor = r.user();
            if (visitor != null && visitor.visitor) {
                // 游客注册：任务归新账户
                u.pieces.addAll(visitor.pieces);
                u.offers.addAll(visitor.offers);
                visitor.pieces.clear();
                visitor.offers.clear();
            }
            return login(u);
        });
        s.on("user/", "changePsd", r -> {
            String mobile = r.str("mobile"), password = r.str("newpassword");
            User u = byMobile(mobile);
            if (u == null) {
                return fail("账号不存在");
            }
            if (password.isEmpty()) {
                return fail("请输入新密码");
            }
            if (!code(mobile, "resetpwd", r.str("captcha"))) {
                return fail("验证码错误");
            }
            u.password = password;
            return ok("密码修改成功", null);
        });
        s.on("user/", "changePhone", r -> {
            User u = r.user();
            String mobile = r.str("mobile"), old = r.str("oldmobile");
            if (u == null || u.visitor) {
                return fail("请先登录");
            }
            if (!old.equals(u.mobile)) {
                return fail("原手机号不正确");
            }
            if (mobile.isEmpty() || byMobile(mobile) != null) {
                return fail("该手机号已注册");
            }
            if (!code(old, "changemobile", r.str("oldcaptcha")) || !code(mobile, "changenewmobile", r.str("captcha"))) {
                return fail("验证码错误");
            }
            u.mobile = mobile;
            return ok("手机号修改成功", null);
        });
        s.on("user/", "logout", r -> {
            tokens.remove(r.token);
            return ok("退出成功", null);
        });
        s.on("user/", "clearUser", r -> {
            User u = r.user();
            if (u == null) {
                return fail("请先登录");
            }
            users.remove(u);
            tokens.values().removeIf(x -> x == u);
            orders.removeIf(o -> o.get("user") == u);
            return ok("账号已注销", null);
        });
        s.on("user/", "vipInfo", r -> {
            User u = r.user();
            if (u == null) {
                return fail("请先登录");
            }
            JSONObject o = new JSONObject();
            o.put("is_vip", isVip(u) ? 1 : 0);
            o.put("vip_time", u.vipUntil);
            return ok(o);
        });
        s.on("", "canAddOrder", this::canAddOrder);
        s.on("", "canAddOrder2", this::canAddOrder);
        s.on("pay/", "VipCard", r -> {
            JSONObject o = new JSONObject();
            o.put("card", vip.getJSONArray("card"));
            o.put("membershipRules", vip.getString("membershipRules"));
            return ok(o);
        });
        s.on("pay/", "isOpenPay", r -> {
            JSONObject o = new JSONObject();
            o.put("is_open", vip.getString("is_open"));
            return ok(o);
        });
        s.on("pay/", "orderPay", r -> {
            User u = r.user();
            if (u == null) {
                return fail("请先登录");
            }
            JSONObject card = null;
            for (JSONObject c : vip.getJSONArray("card").toJavaList(JSONObject.class)) {
                if (c.getIntValue("id") == r.num("card_id", -1)) {
                    card = c;
                }
            }
            if (card == null) {
                return fail("会员套餐不存在");
            }
            String orderId = "P" + System.currentTimeMillis() + s.nextId();
            JSONObject order = new JSONObject();
            order.put("order_id", orderId);
            order.put("user", u);
            order.put("title", card.getString("name"));
            order.put("order_price", card.getString("money"));
            order.put("pay_type", r.num("pay_type", 1));
            orders.add(order);
            // 微信支付参数的样子；替身不签名，也不会真的收款
            JSONObject pay = new JSONObject();
            pay.put("order_id", orderId);
            pay.put("appid", "stand-in");
            pay.put("partnerid", "stand-in");
            pay.put("prepayid", "prepay_" + orderId);
            pay.put("package", "Sign=WXPay");
            pay.put("noncestr", UUID.randomUUID().toString().replace("-", ""));
            pay.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            pay.put("sign", "");
            return ok("下单成功", pay);
        });
        s.on("pay/", "payHistory", r -> {
            User u = r.user();
            if (u == null) {
                return fail("请先登录");
            }
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject o : orders) {
                if (o.get("user") == u && o.getString("paytime_text") != null) {
                    JSONObject rec = new JSONObject();
                    for (String k : new String[]{"paytime_text", "pay_type", "title", "order_price"}) {
                        rec.put(k, o.get(k));
                    }
                    rec.put("mobile", u.mobile);
                    list.add(0, rec);
                }
            }
            return ok(BackendServer.page(list, r.num("page", 1), r.num("rows", 10)));
        });
    }

    private BackendServer.Res canAddOrder(BackendServer.Req r) {
        User u = r.user();
        if (u == null) {
            return fail("请先登录");
        }
        JSONObject o = new JSONObject();
        o.put("can", isVip(u) ? 1 : 0);
        return isVip(u) ? ok(o) : ok("开通VIP会员后才能创建任务", o);
    }

    User byToken(String token) {
        return token == null ? null : tokens.get(token);
    }

    User byMobile(String mobile) {
        for (User u : users) {
            if (!u.visitor && u.mobile != null && u.mobile.equals(mobile)) {
                return u;
            }
        }
        return null;
    }

    void pay(String orderId) {
        for (JSONObject o : orders) {
            if (o.getString("order_id").equals(orderId)) {
                o.put("paytime_text", BackendServer.now());
                return;
            }
        }
        throw new IllegalArgumentException("no order " + orderId);
    }

    private static boolean isVip(User u) {
        String until = u.vipUntil == null || u.vipUntil.length() > 10 ? u.vipUntil : u.vipUntil + " 23:59:59";
        return until != null && until.compareTo(BackendServer.now()) >= 0;
    }

    /** Checks the code sent to mobile for event; a code is good once. */
    private boolean code(String mobile, String event, String code) {
        if (mobile.isEmpty() || code.isEmpty() || !code.equals(codes.get(mobile + "#" + event))) {
            return false;
        }
        codes.remove(mobile + "#" + event);
        return true;
    }

    private User userFor(String mobile, String nickname) {
        User u = byMobile(mobile);
        return u != null ? u : create(mobile, null, nickname);
    }

    private User create(String mobile, String password, String nickname) {
        User u = new User();
        u.mobile = mobile;
        u.password = password;
        u.nickname = nickname == null || nickname.isEmpty() ? mobile : nickname;
        users.add(u);
        return u;
    }

    /** A new session for u, answered as LoginBean. */
    private BackendServer.Res login(User u) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, u);
        JSONObject info = new JSONObject();
        info.put("token", token);
        info.put("mobile", u.mobile);
        info.put("nickname", u.nickname);
        info.put("is_vip", isVip(u) ? 1 : 0);
        info.put("vip_time", u.vipUntil);
        info.put("has_order", u.pieces.isEmpty() && u.offers.isEmpty() ? 0 : 1);
        JSONObject bean = new JSONObject();
        bean.put("userinfo", info);
        return ok("登录成功", bean);
    }
}
