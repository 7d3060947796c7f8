// Stand-in server (part of stubs/backend): the Doctor endpoints — my patients (list, search, add),
// calling a patient, texts to patients, video orders and their cases, consultation records, and
// the video consultation grid.
package backend;

import backend.Backend.Fail;
import backend.Store.Case;
import backend.Store.Order;
import backend.Store.PatientRow;
import backend.Store.User;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static backend.Backend.reply;
import static backend.Backend.route;
import static backend.Backend.routePrefix;
import static backend.Backend.store;
import static backend.Patient.PAGE;
import static backend.Patient.map;
import static backend.Patient.one;

class Doctor {

    static void register() {
        routePrefix("/mobile/manage/patient/", q -> patients(q, Integer.parseInt(q.rest)));
        route("/mobile/manage/patient", q -> patients(q, 0));
        route("/mobile/pat_add", q -> {
            PatientRow p = addPatient(store.auth(q).userid, q.get("truename"), q.get("mobile"));
            p.zhenduan = q.get("zhenduan");
            p.zhengz = q.get("zhengz");
            p.zhiliao = q.get("zhiliao");
            return reply("1", "添加成功");
        });
        route("/mobile/user/callphone", q -> {
            User d = store.auth(q);
            if (d.money.signum() < 0) {
                return reply("0", "余额不足，请您先充值", "errorcode", "1000");
            }
            Patient.addConsult(q.get("did"), d, "电话回访", BigDecimal.ZERO);
            return reply("1", "正在接通", "errorcode", "0");
        });
        route("/mobile/mass", q -> {
            User d = store.auth(q);
            if (q.get("c").trim().isEmpty() || q.get("m").trim().isEmpty()) {
                return reply("0", "短信内容和接收人不能为空");
            }
            for (String mobile : q.get("m").split(",")) {
                Store.Message m = new Store.Message();
                m.id = store.newId();
                m.mobile = mobile.trim();
                m.title = "来自" + d.name + "医生的短信";
                m.content = q.get("c");
                m.creattime = Store.now();
                store.messages.add(m);
            }
            return reply("1", "发送成功");
        });
        route("/subject/video/pending", q -> orders(q.get("mid"), false));
        route("/subject/video/complete", q -> orders(q.get("mid"), true));
        route("/subject/video/video_case", q -> {
            for (Order o : store.orders) {
                if (o.id.equals(q.get("id"))) {
                    Case latest = new Case();
                    for (Case c : store.cases) {
                        if (c.uid.equals(o.mid) && c.creattime >= latest.creattime) {
                            latest = c;
                        }
                    }
                    User p = store.user(o.mid);
                    return reply("1", "获取成功", "data", one(map("id", o.id, "mid", o.mid, "name", p == null ? "" : p.name,
                            "datetime", o.date + "|" + o.time, "content", latest.content, "imgs", latest.img)));
                }
            }
            return reply("0", "订单不存在");
        });
        route("/mobile/manage/docadvice", q -> {
            User d = store.auth(q);
            List<Map<String, Object>> rows = Patient.consultRows(c -> c.did.equals(d.userid));
            return rows.isEmpty() ? reply("0", "暂无咨询记录") : reply("1", "获取成功", "data", rows);
        });
        route("/subject/video/timelist", q -> {
            User d = doctor(q.get("uid"));
            List<Map<String, Object>> rows = new ArrayList<>();
            for (int i = 0; d.videoSet && i < 7; i++) {
                rows.add(map("week", Store.WEEK[i], "am", d.videoAm[i], "pm", d.videoPm[i], "nit", d.videoNit[i]));
            }
            return reply("1", "获取成功", "ma", Store.MA, "mp", Store.MP, "nitg", Store.NIT, "data", rows);
        });
        route("/subject/video/videotime", q -> {
            User d = doctor(q.get("uid"));
            String[][] grid = {d.videoAm, d.videoPm, d.videoNit};
            String[] sent = {q.get("am"), q.get("pm"), q.get("nit")};
            for (int s = 0; s < 3; s++) {
                String[] days = sent[s].split("[|]", -1);
                for (int i = 0; i < 7; i++) {
                    grid[s][i] = i < days.length ? days[i] : "";
                }
            }
            d.videoSet = true;
            return reply("1", "保存成功");
        });
    }

    /** A new row in the doctor's patient list, linked to the account with that mobile if any. */
    static PatientRow addPatient(String doctor, String truename, String mobile) {
        PatientRow p = new PatientRow();
        p.id = store.newId();
        p.doctor = doctor;
        p.truename = truename;
        p.mobile = mobile;
        User u = store.byMobile(mobile);
        if (u != null) {
            p.userid = u.userid;
            p.userpic = u.userpic;
        }
        p.addtime = Store.now();
        store.patients.add(p);
        return p;
    }

    private static User doctor(String uid) {
        User d = Patient.doctor(uid);
        if (d == null) {
            throw new Fail("0", "医生不存在");
        }
        return d;
    }

    /** The caller's patients matching key (name, mobile or diagnosis), newest first; page 0: all. */
    private static Map<String, Object> patients(Backend.Req q, int page) {
        User d = store.auth(q);
        String key = q.get("key");
        List<Map<String, Object>> rows = new ArrayList<>();
        for (int i = store.patients.size() - 1; i >= 0; i--) {
            PatientRow p = store.patients.get(i);
            if (p.doctor.equals(d.userid) && (p.truename.contains(key) || p.mobile.contains(key) || p.zhenduan.contains(key))) {
                rows.add(map("id", p.id, "userid", p.userid, "truename", p.truename, "mobile", p.mobile, "userpic", p.userpic,
                        "zhenduan", p.zhenduan, "zhengz", p.zhengz, "zhiliao", p.zhiliao, "col_a", p.col_a, "col_b", p.col_b,
                        "addtime", p.addtime));
            }
        }
        if (page > 0) {
            rows = rows.subList(Math.min(rows.size(), (page - 1) * PAGE), Math.min(rows.size(), page * PAGE));
        }
        if (rows.isEmpty()) {
            return reply("0", page > 1 ? "没有更多了" : "暂无患者");
        }
        return reply("1", "获取成功", "data", rows);
    }

    /** The doctor's video orders, pending (slot not ended) or completed, as OrderBean rows. */
    private static Map<String, Object> orders(String doctor, boolean completed) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Order o : store.orders) {
            if (o.did.equals(doctor) && !o.cancelled && Store.ended(o) == completed) {
                rows.add(store.orderRow(o, false));
            }
        }
        return rows.isEmpty() ? reply("0", "暂无订单") : reply("1", "获取成功", "data", rows);
    }
}
