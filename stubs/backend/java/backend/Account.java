// Stand-in server (part of stubs/backend): the account endpoints — sign-up and reset codes,
// log-in, password, profile, the user card (/mobile/web/home), hours and feedback.
package backend;

import backend.Backend.Fail;
import backend.Store.User;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;

import javax.imageio.ImageIO;

import static backend.Backend.reply;
import static backend.Backend.route;
import static backend.Backend.store;

class Account {

    static void register() {
        route("/mobile/web/register", q -> {
            String s = q.get("s");
            boolean known = store.byMobile(s) != null;
            if ("0".equals(q.get("z")) && known) {
                return reply("1014", "此号码已注册,请登录");
            }
            String code = String.format("%06d", new Random().nextInt(1000000));
            store.codes.put(s, code);
            return reply("1", "验证码已发送", "data", Collections.singletonList(Collections.singletonMap("code", code)));
        });
        route("/mobile/web/reg_code", q -> {
            String s = q.get("s");
            User u = store.byMobile(s);
            boolean reset = "1".equals(q.get("z"));
            if (reset && u == null) {
                return reply("1104", "用户不存在,请先注册");
            }
            if (!reset && u != null) {
                return reply("1014", "此号码已注册,请登录");
            }
            if (q.get("code").isEmpty() || !q.get("code").equals(store.codes.get(s))) {
                return reply("0", "验证码错误");
            }
            checkPassword(q.get("p"), q.get("r"));
            store.codes.remove(s);
            if (reset) {
                u.password = q.get("p");
                return reply("1", "密码已重置");
            }
            u = new User();
            u.userid = store.newId();
            u.mobile = s;
            u.password = q.get("p");
            u.groupid = q.get("type").isEmpty() ? "1" : q.get("type");
            store.users.add(u);
            return reply("1", "注册成功");
        });
        route("/mobile/web/login", q -> {
            User u = store.byMobile(q.get("u"));
            if (u == null || !u.password.equals(q.get("p"))) {
                return reply("1002", "手机号或密码错误");
            }
            u.token = Store.newToken();
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("userid", u.userid);
            m.put("mobile", u.mobile);
            m.put("userpic", u.userpic);
            m.put("name", u.name);
            m.put("groupid", u.groupid);
            m.put("money", Store.money(u.money));
            m.put("token", u.token);
            return reply("1001", "登录成功", "data", Collections.singletonList(m));
        });
        route("/mobile/editPassWord", q -> {
            User u = store.auth(q);
            if (!u.password.equals(q.get("o"))) {
                return reply("0", "原密码错误");
            }
            checkPassword(q.get("p"), q.get("r"));
            u.password = q.get("p");
            return reply("1", "密码修改成功");
        });
        route("/mobile/editUserInfo", q -> {
            User u = store.auth(q);
            if (!q.get("n").isEmpty()) u.name = q.get("n");
            if (!q.get("s").isEmpty()) u.saytext = q.get("s");
            if (!q.get("k").isEmpty()) u.keshi = q.get("k");
            if (!q.get("t").isEmpty()) u.nashou = q.get("t");
            if (!q.get("a").isEmpty()) u.a = q.get("a");
            if (!q.get("c").isEmpty()) u.c = q.get("c");
            return reply("1", "修改成功");
        });
        route("/mobile/web/home", q -> {
            User u = store.user(q.get("id"));
            if (u == null) {
                return reply("0", "用户不存在");
            }
            User me = store.user(q.get("uid"));
            String qr = "qr_" + u.userid + ".png";
            store.files.put(qr, qrCode("姓名:" + u.name + ";医院:" + u.jigou + ";职称:" + u.zhichen + ";电话:" + u.mobile));
            return reply("1", "获取成功", "name", u.name, "userpic", u.userpic,
                    "qrcode", "http://www.clinic-app.example/public/upfile/file/" + qr,
                    "jigou", u.jigou, "zhichen", u.zhichen, "keshi", u.keshi, "nashou", u.nashou,
                    "saytext", u.saytext, "am", u.am, "pm", u.pm, "price", u.price,
                    "isonline", Store.isOnline(u), "follow", me != null && me.follows.contains(u.userid) ? "1" : "0");
        });
        route("/mobile/worktime", q -> {
            User u = store.auth(q);
            u.am = unsetNulls(q.get("am"));
            u.pm = unsetNulls(q.get("pm"));
            u.price = q.get("price");
            return reply("1", "保存成功");
        });
        route("/mobile/feedback", q -> {
            User u = store.auth(q);
            if (q.get("c").trim().isEmpty()) {
                return reply("0", "内容不能为空");
            }
            Store.Feedback f = new Store.Feedback();
            f.uid = u.userid;
            f.content = q.get("c");
            f.time = Store.now();
            store.feedback.add(f);
            return reply("1", "感谢您的反馈");
        });
    }

    private static void checkPassword(String p, String r) {
        if (!p.equals(r)) {
            throw new Fail("0", "两次密码不一致");
        }
        if (p.length() < 6) {
            throw new Fail("0", "密码长度应不低于6位");
        }
    }

    /** The hours the app sends mark unset fields as "null": keep them empty. */
    private static String unsetNulls(String hours) {
        String[] f = hours.split("[|]", -1);
        for (int i = 0; i < f.length; i++) {
            if ("null".equals(f[i])) {
                f[i] = "";
            }
        }
        String joined = String.join("|", f);
        return joined.replace("|", "").isEmpty() ? "" : joined;
    }

    private static byte[] qrCode(String text) throws Exception {
        Map<com.google.zxing.EncodeHintType, Object> hints = Collections.singletonMap(com.google.zxing.EncodeHintType.CHARACTER_SET, "UTF-8");
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200, hints);
        BufferedImage img = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < m.getWidth(); x++) {
            for (int y = 0; y < m.getHeight(); y++) {
                img.setRGB(x, y, m.get(x, y) ? 0x000000 : 0xFFFFFF);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}
