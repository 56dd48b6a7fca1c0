/*
 * Stands in for WeChat's sign-in server (api.weixin.qq.com/sns/), a sign-in service that is not
 * rebuilt: it answers the two calls the app makes with the code WeChat's app hands it, bare (not in
 * the backend's {"code","msg","data"}) and in the fields WxBean reads. The code names the WeChat
 * user: the same code always gives the same open id and union id, another code another user.
 */
package backend;

import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import static backend.BackendServer.ok;

final class Wechat {

    private final Map<String, JSONObject> tokens = new HashMap<>(); // access token -> its user

    Wechat(BackendServer s) {
        // Any appid and secret pass unchecked here, and a code can be used again and again, unlike
        // WeChat, which checks the app, takes each code once and also answers with expires_in,
        // refresh_token and scope.
        s.onSns("oauth2/access_token", r -> {
            String code = r.str("code");
            if (code.isEmpty() || !"authorization_code".equals(r.str("grant_type"))) {
                return ok(error(40029, "invalid code"));
            }
            String id = UUID.nameUUIDFromBytes(code.getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
            JSONObject user = new JSONObject();
            user.put("openid", "o" + id.substring(0, 16));
            user.put("unionid", "u" + id.substring(16));
            user.put("nickname", "微信用户" + id.substring(0, 4));
            String token = UUID.randomUUID().toString().replace("-", "");
            tokens.put(token, user);
            JSONObject answer = new JSONObject();
            answer.put("errcode", 0);
            answer.put("access_token", token);
            answer.put("openid", user.getString("openid"));
            answer.put("unionid", user.getString("unionid"));
            return ok(answer);
        });
        s.onSns("userinfo", r -> {
            JSONObject user = tokens.get(r.str("access_token"));
            if (user == null || !user.getString("openid").equals(r.str("openid"))) {
                return ok(error(40001, "invalid credential, access_token is invalid or not latest"));
            }
            JSONObject answer = new JSONObject(user);
            answer.put("errcode", 0);
            return ok(answer);
        });
    }

    private static JSONObject error(int code, String msg) {
        JSONObject answer = new JSONObject();
        answer.put("errcode", code);
        answer.put("errmsg", msg);
        return answer;
    }
}
