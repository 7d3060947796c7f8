// Stand-in server (part of stubs/backend): the patient endpoints — slides, messages, hotline,
// departments and doctors, follows, phone consulting and applications, video bookings,
// consultation records and ratings, cases and case sharing.
package backend;

import backend.Backend.Fail;
import backend.Store.Case;
import backend.Store.Consult;
import backend.Store.Message;
import backend.Store.Office;
import backend.Store.Order;
import backend.Store.PatientRow;
import backend.Store.Reservation;
import backend.Store.Slide;
import backend.Store.User;

import java.math.BigDecimal;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import static backend.Backend.reply;
import static backend.Backend.route;
import static backend.Backend.routePrefix;
import static backend.Backend.store;

class Patient {

    static final int PAGE = 10;

    static void register() {
        route("/mobile/slide", q -> {
            List<Map<String, Object>> data = new ArrayList<>();
            for (Slide s : store.slides) {
                data.add(map("picurl", s.picurl, "url", s.url));
            }
            return reply("1", "获取成功", "data", data);
        });
        route("/mobile/user/msg", q -> {
            store.auth(q);
            List<Message> mine = new ArrayList<>();
            int unread = 0;
            for (Message m : store.messages) {
                if (m.mobile.equals(q.get("mobile"))) {
                    mine.add(m);
                    unread += "1".equals(m.haveread) ? 0 : 1;
                }
            }
            mine.sort(Comparator.comparingLong((Message m) -> m.creattime).reversed());
            List<Map<String, Object>> data = new ArrayList<>();
            for (Message m : mine) {
                data.add(map("id", m.id, "creattime", m.creattime, "title", m.title, "content", m.content, "haveread", m.haveread));
            }
            return reply("1", "获取成功", "sum", unread, "data", data);
        });
        route("/mobile/user/msginfo", q -> {
            User u = store.auth(q);
            for (Message m : store.messages) {
                if (m.id.equals(q.get("id")) && m.mobile.equals(u.mobile)) {
                    m.haveread = "1";
                    return reply("1", "获取成功", "data", one(map("content", m.content, "title", m.title, "creattime", m.creattime)));
                }
            }
            return reply("0", "消息不存在");
        });
        route("/subject/video/tel", q -> reply("1", "获取成功", "data", one(map("tel", store.hotline))));
        route("/mobile/web/offices", q -> {
            List<Map<String, Object>> data = new ArrayList<>();
            for (Office o : store.offices) {
                data.add(map("id", o.id, "creattime", o.creattime, "offname", o.offname));
            }
            return reply("1", "获取成功", "data", data);
        });
        routePrefix("/mobile/web/index_301/", q -> {
            String keshi = null;
            for (Office o : store.offices) {
                if (o.id.equals(q.get("k"))) {
                    keshi = o.offname;
                }
            }
            List<User> list = new ArrayList<>();
            for (User d : store.doctors()) {
                if ((q.get("k").isEmpty() || d.keshi.equals(keshi))
                        && (q.get("d").isEmpty() || q.get("d").equals(String.valueOf(store.satisfaction(d))))) {
                    list.add(d);
                }
            }
            return page(list, q.rest);
        });
        route("/mobile/manage/follow", q -> {
            User u = store.auth(q);
            if (doctor(q.get("did")) == null) {
                return reply("0", "医生不存在");
            }
            boolean following = !u.follows.remove(q.get("did"));
            if (following) {
                u.follows.add(q.get("did"));
            }
            return reply("1", following ? "关注成功" : "已取消关注", "data", map("status", following ? "1" : "0"));
        });
        route("/mobile/manage/myfollow", q -> {
            List<User> list = followed(store.auth(q));
            return list.isEmpty() ? reply("0", "您还没有关注的医生") : reply("1", "获取成功", "data", rows(list));
        });
        route("/mobile/manage/mydoctor", q -> {
            User u = store.auth(q);
            Set<String> ids = new LinkedHashSet<>();
            for (Consult c : store.consults) {
                if (c.mid.equals(u.userid)) ids.add(c.did);
            }
            for (Reservation r : store.reservations) {
                if (r.meid.equals(u.userid)) ids.add(r.doid);
            }
            for (Order o : store.orders) {
                if (o.mid.equals(u.userid) && !o.cancelled) ids.add(o.did);
            }
            List<User> list = new ArrayList<>();
            for (String id : ids) {
                if (doctor(id) != null) list.add(doctor(id));
            }
            return list.isEmpty() ? reply("0", "您还没有咨询过医生") : reply("1", "获取成功", "data", rows(list));
        });
        route("/mobile/user/calldo_301", q -> {
            User u = store.auth(q);
            User d = doctor(q.get("did"));
            if (d == null) {
                return reply("0", "医生不存在", "errorcode", "1");
            }
            BigDecimal price = d.price.isEmpty() ? BigDecimal.ZERO : new BigDecimal(d.price);
            if (u.money.compareTo(price) < 0) {
                return reply("0", "余额不足，请您先充值！", "errorcode", "1000");
            }
            addConsult(u.userid, d, "电话咨询", price).min = "1";
            u.money = u.money.subtract(price);
            d.money = d.money.add(price);
            store.record(u.userid, price, "0", "电话咨询");
            store.record(d.userid, price, "1", "电话咨询");
            return reply("1", "正在接通", "errorcode", "0");
        });
        route("/mobile/user/money", q -> reply("1", "获取成功", "data", one(map("money", Store.money(store.auth(q).money)))));
        route("/mobile/m_bespoke/mob_bes", q -> {
            if (store.user(q.get("meid")) == null || doctor(q.get("doid")) == null) {
                return reply("0", "用户不存在");
            }
            if (reservation(q.get("meid")) != null) {
                return reply("1000", "您已有一个待处理的电话预约，请勿重复申请");
            }
            Reservation r = new Reservation();
            r.meid = q.get("meid");
            r.doid = q.get("doid");
            r.mess = q.get("mess");
            r.time = Store.now();
            store.reservations.add(r);
            return reply("1002", "申请成功");
        });
        route("/mobile/m_bespoke/mob_bes_list", q -> {
            Reservation r = reservation(q.get("meid"));
            if (r == null) {
                return reply("1005", "您还没有电话预约");
            }
            User d = store.user(r.doid);
            return reply("1004", "获取成功", "data", one(map("head", d.userpic, "hosname", d.jigou, "name", d.name,
                    "offname", d.keshi, "position", d.zhichen, "price", d.price, "time", r.time)));
        });
        route("/mobile/m_bespoke/qx_bes_list", q -> {
            Reservation r = reservation(q.get("meid"));
            if (r == null) {
                return reply("1005", "您还没有电话预约");
            }
            store.reservations.remove(r);
            return reply("1006", "已取消预约");
        });
        routePrefix("/subject/video/doctor_list/", q -> {
            List<User> list = new ArrayList<>();
            for (User d : store.doctors()) {
                if (!slots(d).isEmpty()) list.add(d);
            }
            return page(list, q.rest);
        });
        route("/subject/video/video_chat", q -> {
            User d = doctor(q.get("did"));
            if (d == null) {
                return reply("0", "医生不存在");
            }
            // each ticked slot of the seven days after today (Store.WEEK index = weekday, Monday first)
            List<Map<String, Object>> data = new ArrayList<>();
            for (int i = 1; i <= 7; i++) {
                LocalDate day = LocalDate.now().plusDays(i);
                int w = day.getDayOfWeek().getValue() - 1;
                for (String[] slots : new String[][]{d.videoAm, d.videoPm, d.videoNit}) {
                    if (ticked(slots[w])) {
                        data.add(map("time", hhmm(slots[w].substring(slots[w].indexOf(',') + 1)), "date", day.toString(), "week", Store.WEEK[w]));
                    }
                }
            }
            return reply("1", "获取成功", "mid", d.userid, "price", d.price, "data", data);
        });
        route("/subject/video/appointment", q -> {
            User u = store.user(q.get("mid"));
            User d = doctor(q.get("did"));
            String[] t = q.get("t").split("[|]");
            if (u == null || d == null || t.length != 2) {
                return reply("0", "预约信息有误");
            }
            int pending = 0;
            for (Order o : orders(u.userid, false)) {
                if (o.did.equals(d.userid) && o.date.equals(t[0]) && o.time.equals(t[1])) {
                    return reply("2", "您已预约该时段");
                }
                pending++;
            }
            if (pending >= 3) {
                return reply("0", "最多只能同时预约3次");
            }
            Order o = new Order();
            o.id = store.newId();
            o.mid = u.userid;
            o.did = d.userid;
            o.date = t[0];
            o.time = t[1];
            o.price = d.price;
            o.creattime = Store.now();
            try {
                Store.ended(o);
            } catch (RuntimeException e) {
                return reply("0", "预约信息有误");
            }
            store.orders.add(o);
            return reply("1", "预约成功", "data", one(map("times", String.valueOf(2 - pending))));
        });
        route("/subject/video/bespoke", q -> orderRows(orders(q.get("mid"), false), "您还没有待进行的视频预约"));
        route("/subject/video/subscribe", q -> orderRows(orders(q.get("mid"), true), "您还没有已完成的视频预约"));
        route("/subject/video/video_cancel", q -> {
            for (Order o : store.orders) {
                if (o.id.equals(q.get("id")) && !o.cancelled && !Store.ended(o)) {
                    o.cancelled = true;
                    return reply("1", "已取消预约");
                }
            }
            return reply("0", "预约不存在或已完成");
        });
        route("/mobile/manage/advice", q -> {
            User u = store.auth(q);
            return reply("1", "获取成功", "data", consultRows(c -> c.mid.equals(u.userid)));
        });
        route("/mobile/manage/advicedel", q -> {
            Consult c = consult(store.auth(q), q.get("id"));
            store.consults.remove(c);
            return reply("1", "删除成功");
        });
        route("/mobile/manage/comment", q -> {
            Consult c = consult(store.auth(q), q.get("did"));
            if ("1".equals(c.status)) {
                return reply("0", "您已经评价过了");
            }
            c.status = "1";
            c.stars = Integer.parseInt(q.get("h").isEmpty() ? "0" : q.get("h"));
            c.comment = q.get("c");
            return reply("1", "评价成功");
        });
        route("/mobile/manage/mycase", q -> {
            User u = store.auth(q);
            List<Map<String, Object>> data = new ArrayList<>();
            for (Case c : store.cases) {
                if (c.uid.equals(u.userid)) {
                    User d = "0".equals(c.did) || store.user(c.did) == null ? new User() : store.user(c.did);
                    String date = Instant.ofEpochSecond(c.creattime).atZone(ZoneId.systemDefault()).toLocalDate().toString();
                    data.add(map("id", c.id, "did", c.did,
                            "type", "0".equals(c.did) ? c.content + "|" + date + "|" + c.keshi + "|" + c.type + "|" + c.hos : c.type,
                            "hosname", d.jigou, "name", d.name, "am", d.am, "pm", d.pm, "position", d.zhichen,
                            "offname", d.keshi, "mid", c.uid, "img", c.img, "creattime", c.creattime, "userpic", d.userpic));
                }
            }
            return reply("1", "获取成功", "data", data);
        });
        route("/mobile/add_case", q -> {
            if (store.user(q.get("id")) == null) {
                return reply("0", "用户不存在");
            }
            for (String k : new String[]{"type", "k", "hos", "content", "p"}) {
                if (q.get(k).trim().isEmpty()) {
                    return reply("0", "填写数据不完整！");
                }
            }
            Case c = new Case();
            c.id = store.newId();
            c.uid = q.get("id");
            c.type = q.get("type");
            c.keshi = q.get("k");
            c.hos = q.get("hos");
            c.content = q.get("content");
            c.img = "case_" + c.id + ".jpg";
            c.creattime = Store.now();
            store.files.put(c.img, Base64.getMimeDecoder().decode(q.get("p")));
            store.cases.add(c);
            return reply("1", "添加成功");
        });
        route("/mobile/del_case", q -> store.cases.removeIf(c -> c.id.equals(q.get("id")))
                ? reply("1", "删除成功") : reply("0", "病历不存在"));
        route("/mobile/manage/share_list", q -> {
            User u = store.user(q.get("uid"));
            List<Map<String, Object>> data = new ArrayList<>();
            for (User d : u == null ? Collections.<User>emptyList() : followed(u)) {
                data.add(map("did", d.userid, "name", d.name, "head", d.userpic, "position", d.zhichen, "jigou", d.jigou, "keshi", d.keshi));
            }
            return data.isEmpty() ? reply("0", "您还没有关注的医生") : reply("1", "获取成功", "data", data);
        });
        route("/mobile/share_case", q -> {
            User u = store.user(q.get("uid"));
            User d = doctor(q.get("did"));
            Case c = null;
            for (Case each : store.cases) {
                if (each.id.equals(q.get("id")) && u != null && each.uid.equals(u.userid)) c = each;
            }
            if (c == null || d == null) {
                return reply("0", "病历或医生不存在");
            }
            PatientRow row = null;
            for (PatientRow each : store.patients) {
                if (each.doctor.equals(d.userid) && each.userid.equals(u.userid)) row = each;
            }
            if (row == null) {
                row = Doctor.addPatient(d.userid, u.name, u.mobile);
            }
            row.zhenduan = c.content;
            return reply("1", "分享成功");
        });
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    static List<Map<String, Object>> one(Map<String, Object> m) {
        return Collections.singletonList(m);
    }

    static User doctor(String id) {
        User d = store.user(id);
        return d != null && "2".equals(d.groupid) ? d : null;
    }

    static List<Map<String, Object>> rows(List<User> doctors) {
        List<Map<String, Object>> data = new ArrayList<>();
        for (User d : doctors) {
            data.add(store.doctorRow(d));
        }
        return data;
    }

    /** Page p (from the path, 10 a page) of the doctors as rows; past the end: "没有更多了". */
    static Map<String, Object> page(List<User> doctors, String p) {
        int from;
        try {
            from = (Integer.parseInt(p) - 1) * PAGE;
        } catch (NumberFormatException e) {
            throw new Fail("0", "页码有误");
        }
        if (from < 0 || from >= doctors.size()) {
            return reply("0", "没有更多了");
        }
        return reply("1", "获取成功", "data", rows(doctors.subList(from, Math.min(from + PAGE, doctors.size()))));
    }

    static List<User> followed(User u) {
        List<User> list = new ArrayList<>();
        for (String id : u.follows) {
            if (doctor(id) != null) list.add(doctor(id));
        }
        return list;
    }

    static Reservation reservation(String meid) {
        for (Reservation r : store.reservations) {
            if (r.meid.equals(meid)) return r;
        }
        return null;
    }

    /** The doctor's ticked video slots, Monday first. */
    static List<String> slots(User d) {
        List<String> list = new ArrayList<>();
        for (String[] slots : new String[][]{d.videoAm, d.videoPm, d.videoNit}) {
            for (String s : slots) {
                if (ticked(s)) list.add(s);
            }
        }
        return list;
    }

    /** A day slot as NewSetTimeActivity saves it: "" (or unset) when not ticked. */
    static boolean ticked(String slot) {
        return slot != null && !slot.isEmpty();
    }

    /** "8:00-12:00" → "08:00-12:00" (two-digit hours, as the doctor's order rows parse them). */
    static String hhmm(String range) {
        String[] ends = range.split("-");
        for (int i = 0; i < ends.length; i++) {
            ends[i] = ends[i].trim().length() == 4 ? "0" + ends[i].trim() : ends[i].trim();
        }
        return String.join("-", ends);
    }

    /** The patient's live video orders: pending (slot not yet over) or completed. */
    static List<Order> orders(String mid, boolean completed) {
        List<Order> list = new ArrayList<>();
        for (Order o : store.orders) {
            if (o.mid.equals(mid) && !o.cancelled && Store.ended(o) == completed) list.add(o);
        }
        return list;
    }

    static Map<String, Object> orderRows(List<Order> orders, String none) {
        List<Map<String, Object>> data = new ArrayList<>();
        for (Order o : orders) {
            data.add(store.orderRow(o, true));
        }
        return data.isEmpty() ? reply("0", none) : reply("1", "获取成功", "data", data);
    }

    /** A new consultation record of patient mid with doctor d, kept. */
    static Consult addConsult(String mid, User d, String title, BigDecimal amount) {
        Consult c = new Consult();
        c.id = store.newId();
        c.mid = mid;
        c.did = d.userid;
        c.title = title;
        c.amount = Store.money(amount);
        c.price = d.price;
        c.creattime = Store.now();
        store.consults.add(c);
        return c;
    }

    /** The consultation records chosen, as the record lists read them (ConsultBean). */
    static List<Map<String, Object>> consultRows(Predicate<Consult> which) {
        List<Map<String, Object>> data = new ArrayList<>();
        for (Consult c : store.consults) {
            if (which.test(c)) {
                User d = store.user(c.did);
                data.add(map("id", c.id, "did", c.did, "docname", d == null ? "" : d.name, "title", c.title,
                        "creattime", c.creattime, "amount", c.amount, "amount_301", c.amount, "price", c.price,
                        "min", c.min, "mid", c.mid, "status", c.status));
            }
        }
        return data;
    }

    /** The caller's own consultation record with that id. */
    static Consult consult(User u, String id) {
        for (Consult c : store.consults) {
            if (c.id.equals(id) && c.mid.equals(u.userid)) return c;
        }
        throw new Fail("0", "记录不存在");
    }
}
