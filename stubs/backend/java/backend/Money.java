// Stand-in server (part of stubs/backend): the Money endpoints — prepaid cards, income and
// expense records, withdrawal requests.
package backend;

import backend.Store.Card;
import backend.Store.Cash;
import backend.Store.Record;
import backend.Store.User;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static backend.Backend.reply;
import static backend.Backend.route;
import static backend.Backend.store;

class Money {

    static void register() {
        route("/mobile/card", q -> {
            User u = store.auth(q);
            for (Card c : store.cards) {
                if (c.number.equals(q.get("c")) && c.password.equals(q.get("p"))) {
                    if (c.used) {
                        return reply("0", "该充值卡已被使用");
                    }
                    c.used = true;
                    u.money = u.money.add(c.value);
                    store.record(u.userid, c.value, "1", "充值卡充值");
                    return reply("1", "充值成功，到账" + Store.money(c.value) + "元");
                }
            }
            return reply("0", "卡号或密码错误");
        });
        route("/mobile/manage/record", q -> {
            User u = store.auth(q);
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Record r : store.records) {
                if (r.uid.equals(u.userid)) {
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("money", r.money);
                    m.put("creattime", r.creattime);
                    m.put("status", r.status);
                    m.put("dname", r.dname);
                    rows.add(0, m);
                }
            }
            return reply("1", "获取成功", "data", rows);
        });
        route("/mobile/user/cash", q -> {
            User u = store.auth(q);
            String typed = q.get("money");
            BigDecimal amount = typed.matches("\\d+(\\.\\d+)?") ? new BigDecimal(typed) : BigDecimal.ZERO;
            if (amount.signum() <= 0) {
                return reply("0", "请输入正确的提现金额");
            }
            if (amount.compareTo(u.money) > 0) {
                return reply("0", "提现金额不能超过余额");
            }
            u.money = u.money.subtract(amount);
            Cash c = new Cash();
            c.id = store.newId();
            c.uid = u.userid;
            c.money = Store.money(amount);
            c.banktype = q.get("banktype");
            c.banknum = q.get("banknum");
            c.truname = q.get("truname");
            c.creatime = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"));
            store.cashes.add(c);
            store.record(u.userid, amount, "2", "提现");
            return reply("1", "提现申请已提交");
        });
        route("/mobile/user/cashlist", q -> {
            User u = store.auth(q);
            List<Cash> rows = new ArrayList<>();
            for (Cash c : store.cashes) {
                if (c.uid.equals(u.userid)) {
                    rows.add(0, c);
                }
            }
            return reply("1", "获取成功", "data", rows);
        });
        route("/mobile/user/delcash", q -> {
            User u = store.auth(q);
            for (Iterator<Cash> it = store.cashes.iterator(); it.hasNext(); ) {
                Cash c = it.next();
                if (c.id.equals(q.get("id")) && c.uid.equals(u.userid) && "0".equals(c.status)) {
                    it.remove();
                    BigDecimal amount = new BigDecimal(c.money);
                    u.money = u.money.add(amount);
                    store.record(u.userid, amount, "1", "取消提现");
                    return reply("1", "已取消申请，金额已退回余额");
                }
            }
            return reply("0", "该申请不存在或已处理");
        });
    }
}
