/*
 * Stand-in for the app's backend, which can't be had: its user part (login by password or
 * WeChat code, tokens, SMS codes, password reset, WeChat bind/unbind, user info, avatar) and the
 * app version check with a downloadable package.
 */
package com.obravik.maint.stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import static com.obravik.maint.stub.StubServer.str;

final class Users {

    static final String SEED_USER_NAME = "13800138000";
    static final String SEED_PASSWORD = "maint123";
    /** A WeChat code the seed has bound to the seed user. */
    static final String SEED_WX_CODE = "wx-bound-code";

    private final StubServer server;
    private final List<JsonObject> users = new ArrayList<>();
    private final Map<String, String> tokens = new HashMap<>();   // token -> user id
    private final Map<String, String> wx = new HashMap<>();       // WeChat code -> user id
    private final Map<String, JsonObject> sms = new HashMap<>();   // sms id -> {mobile, code}
    private String lastSmsCode;
    private final SecureRandom random = new SecureRandom();

    private int versionCode = 20;
    private String versionName = "1.2.0";
    private String versionDesc = "当前版本";
    private boolean forceUpdate;
    private boolean hasPackage = true;

    Users(StubServer server) {
        this.server = server;
        users.add(user("U1", SEED_USER_NAME, SEED_PASSWORD, "王师傅", "1"));
        users.add(user("U2", "13900139000", "repair456", "赵师傅", "0"));
        wx.put(SEED_WX_CODE, "U1");

        server.route("/merchant/app/user/login", false, this::login);
        server.route("/merchant/app/user/sendSmsCode", false, this::sendSmsCode);
        server.route("/merchant/app/user/updateUserPwdByToken", false, this::resetPassword);
        server.route("/merchant/app/user/loginWx", false, this::loginWx);
        server.route("/merchant/app/user/bindWx", false, this::bindWx);
        server.route("/merchant/app/user/unBindWx", false, this::unBindWx);
        server.route("/merchant/app/user/getUserInfo", true, c -> publicUser(c.user));
        server.route("/merchant/app/user/updateUserAvatar", true, this::updateAvatar);
        server.route("/merchant/app/appVersion/getLastVersion", false, this::lastVersion);
        server.fileRoute("/download/", this::apk);
    }

    private static JsonObject user(String id, String phone, String password, String realName, String billFlag) {
        JsonObject u = new JsonObject();
        u.addProperty("id", id);
        u.addProperty("userId", id);
        u.addProperty("userName", phone);
        u.addProperty("phone", phone);
        u.addProperty("password", password);
        u.addProperty("realName", realName);
        u.addProperty("avatar", "");
        u.addProperty("manufactorId", Orders.SHOP_ID);
        u.addProperty("manufactorName", Orders.SHOP_NAME);
        u.addProperty("billFlag", billFlag);
        return u;
    }

    JsonObject byToken(String token) {
        String id = token == null ? null : tokens.get(token);
        return id == null ? null : byId(id);
    }

    private JsonObject byId(String id) {
        for (JsonObject u : users) if (str(u, "id").equals(id)) return u;
        return null;
    }

    private JsonObject byPhone(String phone) {
        for (JsonObject u : users) if (str(u, "phone").equals(phone) || str(u, "userName").equals(phone)) return u;
        return null;
    }

    private static JsonObject publicUser(JsonObject u) {
        JsonObject copy = u.deepCopy();
        copy.remove("password");
        return copy;
    }

    /** LoginBean: a new token, billFlag and the user. */
    private JsonObject session(JsonObject u) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, str(u, "id"));
        JsonObject bean = new JsonObject();
        bean.addProperty("token", token);
        bean.addProperty("billFlag", str(u, "billFlag"));
        bean.add("user", publicUser(u));
        return bean;
    }

    private JsonElement login(StubServer.Call c) throws StubServer.Fail {
        String name = str(c.body, "userName");
        String password = str(c.body, "password");
        if (name.isEmpty() || password.isEmpty()) throw new StubServer.Fail(500, "请输入账号和密码");
        JsonObject u = byPhone(name);
        if (u == null) throw new StubServer.Fail(500, "账号不存在");
        if (!str(u, "password").equals(password)) throw new StubServer.Fail(500, "账号或密码错误");
        return session(u);
    }

    private JsonElement sendSmsCode(StubServer.Call c) throws StubServer.Fail {
        String mobile = str(c.body, "mobile");
        if (!mobile.matches("1\\d{10}")) throw new StubServer.Fail(500, "请输入正确的手机号");
        if (byPhone(mobile) == null) throw new StubServer.Fail(500, "该手机号未注册");
        String code = String.format("%06d", random.nextInt(1000000));
        String id = UUID.randomUUID().toString().replace("-", "");
        JsonObject rec = new JsonObject();
        rec.addProperty("mobile", mobile);
        rec.addProperty("code", code);
        rec.addProperty("type", str(c.body, "type"));
        sms.put(id, rec);
        // The code is not sent by SMS as the real sendSmsCode would; it is only kept here, and
        // tests read it back through lastSmsCode().
        lastSmsCode = code;
        JsonObject bean = new JsonObject();
        bean.addProperty("id", id);
        return bean;
    }

    /** Uses up the SMS code sent to mobile (by smsId when given, else any code sent to it). */
    private void checkSms(String mobile, String code, String smsId) throws StubServer.Fail {
        if (code.isEmpty()) throw new StubServer.Fail(500, "请输入验证码");
        Iterator<Map.Entry<String, JsonObject>> it = sms.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, JsonObject> e = it.next();
            boolean idMatches = smsId.isEmpty() || smsId.equals(e.getKey());
            if (idMatches && str(e.getValue(), "mobile").equals(mobile) && str(e.getValue(), "code").equals(code)) {
                it.remove();
                return;
            }
        }
        throw new StubServer.Fail(500, "验证码错误或已失效");
    }

    private JsonElement resetPassword(StubServer.Call c) throws StubServer.Fail {
        String mobile = str(c.body, "mobile");
        JsonObject u = byPhone(mobile);
        if (u == null) throw new StubServer.Fail(500, "该手机号未注册");
        String newPassword = str(c.body, "newPassword");
        if (newPassword.length() < 6) throw new StubServer.Fail(500, "密码不能少于6位");
        checkSms(mobile, str(c.body, "smsCode"), str(c.body, "smsId"));
        u.addProperty("password", newPassword);
        return null;
    }

    private JsonElement loginWx(StubServer.Call c) throws StubServer.Fail {
        String code = str(c.body, "code");
        if (code.isEmpty()) throw new StubServer.Fail(500, "微信授权失败");
        String id = wx.get(code);
        if (id == null) throw new StubServer.Fail(40031, "请先进行微信绑定");
        return session(byId(id));
    }

    private JsonElement bindWx(StubServer.Call c) throws StubServer.Fail {
        String code = str(c.body, "code");
        if (code.isEmpty()) throw new StubServer.Fail(500, "微信授权失败");
        String mobile = str(c.body, "mobile");
        JsonObject u = byPhone(mobile);
        if (u == null) throw new StubServer.Fail(500, "该手机号未注册");
        checkSms(mobile, str(c.body, "smsCode"), str(c.body, "smsId"));
        wx.put(code, str(u, "id"));
        return session(u);
    }

    /** Unbinds the given code, or every code of the user named by mobile/userName. */
    private JsonElement unBindWx(StubServer.Call c) throws StubServer.Fail {
        String code = str(c.body, "code");
        String phone = str(c.body, "mobile").isEmpty() ? str(c.body, "userName") : str(c.body, "mobile");
        JsonObject u = phone.isEmpty() ? null : byPhone(phone);
        boolean removed = !code.isEmpty() && wx.remove(code) != null;
        if (u != null) removed |= wx.values().removeIf(id -> id.equals(str(u, "id")));
        if (!removed) throw new StubServer.Fail(500, "未绑定微信");
        return null;
    }

    private JsonElement updateAvatar(StubServer.Call c) throws StubServer.Fail {
        String avatar = str(c.body, "avatar");
        if (avatar.isEmpty()) throw new StubServer.Fail(500, "头像地址不能为空");
        c.user.addProperty("avatar", avatar);
        return null;
    }

    // ---- version ----

    void setVersion(int code, String desc, boolean force, boolean withPackage) {
        versionCode = code;
        hasPackage = withPackage;
        versionName = "1." + (code / 10) + "." + (code % 10);
        versionDesc = desc;
        forceUpdate = force;
    }

    /**
     * The package served is one line of text naming the version, not an installable APK as the
     * real download would be; fileSize in getLastVersion is the length of this text.
     */
    private byte[] apkBytes() {
        return ("stand-in package of version " + versionCode + " (" + versionName + ")\n").getBytes(StandardCharsets.UTF_8);
    }

    private byte[] apk(String name) {
        return hasPackage && name.equals("maint-" + versionCode + ".apk") ? apkBytes() : null;
    }

    private JsonElement lastVersion(StubServer.Call c) {
        JsonObject v = new JsonObject();
        v.addProperty("appType", str(c.body, "appType"));
        v.addProperty("versionCode", versionCode);
        v.addProperty("versionName", versionName);
        v.addProperty("versionDesc", versionDesc);
        v.addProperty("forceUpdate", forceUpdate ? "1" : "0");
        // a version published without its package has no download address
        v.addProperty("downloadUrl", hasPackage ? server.url() + "/download/maint-" + versionCode + ".apk" : "");
        v.addProperty("fileSize", (long) apkBytes().length);
        return v;
    }

    String lastSmsCode() {
        return lastSmsCode;
    }
}
