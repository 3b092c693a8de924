/*
 * Stand-in for the app's backend, which can't be had: its settlement (orders awaiting settlement,
 * settlement batches and their detail) and statistics (monthly totals per vehicle, order lists,
 * fee split, month chart, service item analysis), all worked out from the orders' current state.
 */
package com.obravik.maint.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.obravik.maint.stub.Orders.obj;
import static com.obravik.maint.stub.StubServer.arr;
import static com.obravik.maint.stub.StubServer.contains;
import static com.obravik.maint.stub.StubServer.money;
import static com.obravik.maint.stub.StubServer.monthOf;
import static com.obravik.maint.stub.StubServer.num;
import static com.obravik.maint.stub.StubServer.page;
import static com.obravik.maint.stub.StubServer.sortKey;
import static com.obravik.maint.stub.StubServer.str;

final class SettleStats {

    private final Orders orders;
    private final List<JsonObject> batches = new ArrayList<>();   // settlement batches: {.., orderIds}

    SettleStats(StubServer server) {
        this.orders = server.orders;
        String day = LocalDateTime.now().minusDays(30).format(StubServer.TIME);
        JsonArray ids = new JsonArray();
        ids.add("O12");
        ids.add("O13");
        batches.add(obj("id", "S1", "maintainSettlementNum",
                "FL-SETTLE-" + LocalDateTime.now().minusDays(30).format(DateTimeFormatter.ofPattern("yyyyMMdd")) + "-0001",
                "projectId", "P1", "projectName", "城市公交项目", "approvalStatus", "11", "approvalStatusString", "已完成",
                "settlementStatus", "2", "handRealName", "张审核", "createDate", day, "updateDate", day, "orderIds", ids));

        server.route("/merchant/app/flSettlementLog/getMaintainSettlementList", true, this::waitList);
        server.route("/merchant/app/flSettlement/settlementLogList", true, this::batchList);
        server.route("/merchant/app/flSettlement/settlementLogDetailList", true, this::batchDetail);
        server.route("/merchant/app/statisticsLogInfo/getLogStatisticsTotal", true, this::statisticsTotal);
        server.route("/merchant/app/statisticsLogInfo/getLogInfoList", true, this::logInfoList);
        server.route("/merchant/app/statisticsLogInfo/getLogStatisticsInfo", true, c -> feeSplit(str(c.body, "month")));
        server.route("/merchant/app/statisticsLogInfo/getMonthStatisticsInfo", true, this::monthChart);
        server.route("/merchant/app/maintainAnalyze/getAppMaintainItemAnalyzeList", true, this::itemAnalysis);
    }

    // ---- settlement ----

    /** One order as the settlement lists show it. */
    private JsonObject settlementRow(JsonObject o) {
        JsonObject v = orders.vehicleById(str(o, "vehicleId"));
        return obj("logId", str(o, "id"), "logType", str(o, "logType"), "maintainOrderNum", str(o, "maintainOrderNum"),
                "projectId", str(o, "projectId"), "projectName", str(v, "projectName"), "maintainType", str(o, "maintainType"),
                "vehicileLisence", str(o, "vehicileLisence"), "vehcileId", str(o, "vehicleId"),
                "projectVehNum", str(v, "projectInnerNo"), "maintainItemFee", str(o, "maintainItemFee"),
                "maintainMeterialFee", str(o, "maintainMeterialFee"), "additionalFee", str(o, "additionalFee"),
                "totalFee", str(o, "totalFee"), "enterTime", str(o, "enterTime"), "settlementStatus", str(o, "settlementStatus"),
                "applyUserName", str(o, "applyUserName"), "manufactorId", Orders.SHOP_ID, "manufactorName", Orders.SHOP_NAME);
    }

    /** Completed orders; settlementStatus "1" asks for the unsettled ones ("0" 未结算 and "1" 结算中). */
    private JsonElement waitList(StubServer.Call c) {
        String wanted = str(c.body, "settlementStatus");
        String key = str(c.body, "keyWord");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject o : Orders.sorted(orders.all())) {
            if (!"10".equals(str(o, "approvalStatus"))) continue;
            String s = str(o, "settlementStatus");
            boolean match = wanted.isEmpty() || wanted.equals(s) || ("1".equals(wanted) && !"2".equals(s));
            JsonObject row = settlementRow(o);
            if (match && (contains(str(row, "maintainOrderNum"), key) || contains(str(row, "vehicileLisence"), key)
                    || contains(str(row, "projectVehNum"), key))) rows.add(row);
        }
        return obj("total", String.valueOf(rows.size()), "rows", page(rows, c.body));
    }

    private List<JsonObject> batchOrders(JsonObject b) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement id : arr(b, "orderIds")) {
            JsonObject o = orders.find(id.getAsString());
            if (o != null) out.add(o);
        }
        return out;
    }

    /** A batch with its counts and fees summed from its orders. */
    private JsonObject batchView(JsonObject b) {
        JsonObject out = b.deepCopy();
        out.remove("orderIds");
        BigDecimal items = BigDecimal.ZERO, mats = BigDecimal.ZERO, add = BigDecimal.ZERO, repairItems = BigDecimal.ZERO,
                repairMats = BigDecimal.ZERO;
        List<JsonObject> list = batchOrders(b);
        for (JsonObject o : list) {
            boolean d = Orders.direct(o);
            items = items.add(num(str(o, "maintainItemFee")));
            mats = mats.add(num(str(o, "maintainMeterialFee")));
            add = add.add(num(str(o, "additionalFee")));
            repairItems = repairItems.add(Orders.projectSum(arr(o, "repairItemList"), d));
            repairMats = repairMats.add(Orders.materialSum(arr(o, "repairMaterialList"), d));
        }
        out.addProperty("orderNumCount", String.valueOf(list.size()));
        out.addProperty("maintainItemFee", money(items));
        out.addProperty("materialFee", money(mats));
        out.addProperty("additionalFee", money(add));
        out.addProperty("repairItemFee", money(repairItems));
        out.addProperty("repairMaterialFee", money(repairMats));
        out.addProperty("totalFee", money(items.add(mats).add(add)));
        out.addProperty("createDateString", str(b, "createDate"));
        out.addProperty("isWithDraw", "false");
        out.addProperty("isScrap", "false");
        out.addProperty("isHandlerUser", "true");
        out.addProperty("manufactorId", Orders.SHOP_ID);
        out.addProperty("manufactorName", Orders.SHOP_NAME);
        return out;
    }

    private JsonElement batchList(StubServer.Call c) {
        List<String> statuses = new ArrayList<>();
        JsonElement a = c.body.get("approvalStatus");
        if (a != null && a.isJsonArray()) for (JsonElement e : a.getAsJsonArray()) statuses.add(e.getAsString());
        else if (!str(c.body, "approvalStatus").isEmpty()) statuses.add(str(c.body, "approvalStatus"));
        String settlement = str(c.body, "settlementStatus");
        String key = str(c.body, "keyWord");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject b : batches) {
            if (!statuses.isEmpty() && !statuses.contains(str(b, "approvalStatus"))) continue;
            if (!settlement.isEmpty() && !settlement.equals(str(b, "settlementStatus"))) continue;
            if (!contains(str(b, "maintainSettlementNum"), key) && !contains(str(b, "projectName"), key)) continue;
            rows.add(batchView(b));
        }
        return obj("total", String.valueOf(rows.size()), "rows", page(rows, c.body));
    }

    private JsonElement batchDetail(StubServer.Call c) throws StubServer.Fail {
        JsonObject b = null;
        for (JsonObject x : batches) if (str(x, "id").equals(str(c.body, "id"))) b = x;
        if (b == null) throw new StubServer.Fail(500, "结算单不存在");
        JsonObject out = batchView(b);
        JsonArray rows = new JsonArray();
        for (JsonObject o : batchOrders(b)) rows.add(settlementRow(o));
        out.add("flSettlementLogEntityList", rows);
        out.add("maintainSettlementTotalFeeVO", obj("id", str(b, "id"), "createDate", str(b, "createDate"),
                "totalMaintainItemFee", str(out, "maintainItemFee"), "totalMaintainMaterialFee", str(out, "materialFee"),
                "totalAdditionalFee", str(out, "additionalFee"), "totalSettlementFee", str(out, "totalFee")));
        out.add("sysManufactorEntity", obj("id", Orders.SHOP_ID, "name", Orders.SHOP_NAME, "phone", Orders.SHOP_PHONE));
        return out;
    }

    // ---- statistics ----

    /** Effective orders that entered in the month ("yyyy-MM"; empty means all). */
    private List<JsonObject> effective(String month) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : Orders.sorted(orders.all())) {
            if (Orders.EFFECTIVE.contains(str(o, "approvalStatus"))
                    && (month.isEmpty() || monthOf(month).equals(monthOf(str(o, "enterTime"))))) out.add(o);
        }
        return out;
    }

    private JsonElement statisticsTotal(StubServer.Call c) {
        Map<String, JsonObject> perVehicle = new LinkedHashMap<>();
        BigDecimal total = BigDecimal.ZERO, items = BigDecimal.ZERO, mats = BigDecimal.ZERO, add = BigDecimal.ZERO;
        String latest = "";
        List<JsonObject> list = effective(str(c.body, "month"));
        for (JsonObject o : list) {
            JsonObject v = orders.vehicleById(str(o, "vehicleId"));
            JsonObject row = perVehicle.get(str(o, "vehicleId"));
            if (row == null) {
                row = obj("vehicleId", str(o, "vehicleId"), "vehicileLisence", str(o, "vehicileLisence"),
                        "projectVehNum", str(v, "projectInnerNo"), "workOrderNum", "0", "totalFee", "0",
                        "maintainItemFee", "0", "maintainMeterialFee", "0", "additionalFee", "0", "latestDate", "");
                perVehicle.put(str(o, "vehicleId"), row);
            }
            row.addProperty("workOrderNum", String.valueOf(Integer.parseInt(str(row, "workOrderNum")) + 1));
            for (String k : Arrays.asList("totalFee", "maintainItemFee", "maintainMeterialFee", "additionalFee")) {
                row.addProperty(k, money(num(str(row, k)).add(num(str(o, k)))));
            }
            if (sortKey(str(o, "enterTime")).compareTo(sortKey(str(row, "latestDate"))) > 0) row.addProperty("latestDate", str(o, "enterTime"));
            if (sortKey(str(o, "enterTime")).compareTo(sortKey(latest)) > 0) latest = str(o, "enterTime");
            total = total.add(num(str(o, "totalFee")));
            items = items.add(num(str(o, "maintainItemFee")));
            mats = mats.add(num(str(o, "maintainMeterialFee")));
            add = add.add(num(str(o, "additionalFee")));
        }
        JsonObject out = obj("workOrderNum", String.valueOf(list.size()), "totalFee", money(total),
                "maintainItemFee", money(items), "maintainMeterialFee", money(mats), "additionalFee", money(add),
                "latestDate", latest);
        out.add("statisticsLogInfoVOList", page(new ArrayList<>(perVehicle.values()), c.body));
        return out;
    }

    /** The month's orders; settlementStatus here is "0" settled, "1" not (LogInfoListBean's codes). */
    private JsonElement logInfoList(StubServer.Call c) {
        String vehId = str(c.body, "vehId");
        String key = str(c.body, "key");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject o : effective(str(c.body, "month"))) {
            JsonObject v = orders.vehicleById(str(o, "vehicleId"));
            if (!vehId.isEmpty() && !vehId.equals(str(o, "vehicleId"))) continue;
            if (!contains(str(o, "vehicileLisence"), key) && !contains(str(o, "maintainOrderNum"), key)
                    && !contains(str(v, "manufacturingNo"), key)) continue;
            rows.add(obj("logId", str(o, "id"), "logType", str(o, "logType"), "maintainOrderNum", str(o, "maintainOrderNum"),
                    "maintainType", str(o, "maintainType"), "totalFee", str(o, "totalFee"),
                    "settlementStatus", "2".equals(str(o, "settlementStatus")) ? "0" : "1", "enterTime", str(o, "enterTime"),
                    "vehcileId", str(o, "vehicleId"), "vehicileLisence", str(o, "vehicileLisence"),
                    "manufacturingNo", str(v, "manufacturingNo")));
        }
        return obj("total", String.valueOf(rows.size()), "rows", page(rows, c.body));
    }

    /** Fees of a month split into repair items, maintenance items, materials and surcharges. */
    private JsonObject feeSplit(String month) {
        BigDecimal service = BigDecimal.ZERO, maintain = BigDecimal.ZERO, mats = BigDecimal.ZERO, other = BigDecimal.ZERO;
        for (JsonObject o : effective(month)) {
            boolean d = Orders.direct(o);
            service = service.add(Orders.projectSum(arr(o, "repairItemList"), d));
            maintain = maintain.add(Orders.projectSum(arr(o, "maintainItemList"), d));
            mats = mats.add(num(str(o, "maintainMeterialFee")));
            other = other.add(num(str(o, "additionalFee")));
        }
        return obj("month", monthOf(month), "serviceTypeFee", money(service), "maintainTypeFee", money(maintain),
                "materialFee", money(mats), "otherFee", money(other), "totalFee", money(service.add(maintain).add(mats).add(other)));
    }

    /** The month's split plus one row per month for the six months that end with it. */
    private JsonElement monthChart(StubServer.Call c) {
        String month = monthOf(str(c.body, "month"));
        if (month.isEmpty()) month = monthOf(StubServer.now());
        JsonObject out = feeSplit(month);
        JsonArray rows = new JsonArray();
        YearMonth end = YearMonth.parse(month);
        for (int i = 5; i >= 0; i--) rows.add(feeSplit(end.minusMonths(i).toString()));
        out.add("rows", rows);
        return out;
    }

    private JsonElement itemAnalysis(StubServer.Call c) {
        String from = sortKey(str(c.body, "searchStartTime"));
        String to = sortKey(str(c.body, "searchEndTime"));
        Map<String, JsonObject> perItem = new LinkedHashMap<>();
        int orderCount = 0;
        for (JsonObject o : effective("")) {
            String t = sortKey(str(o, "enterTime"));
            if ((!from.isEmpty() && t.compareTo(from) < 0) || (!to.isEmpty() && t.compareTo(to) > 0)) continue;
            orderCount++;
            JsonArray items = arr(o, "maintainItemList").deepCopy();
            items.addAll(arr(o, "repairItemList"));
            for (JsonElement e : items) {
                JsonObject it = e.getAsJsonObject();
                JsonObject row = perItem.get(str(it, "id"));
                if (row == null) {
                    row = obj("maintainItemId", str(it, "id"), "maintainItemName", str(it, "typeName"), "countNum", "0", "sumPrice", "0");
                    perItem.put(str(it, "id"), row);
                }
                JsonArray one = new JsonArray();
                one.add(it);
                row.addProperty("countNum", String.valueOf(Integer.parseInt(str(row, "countNum")) + 1));
                row.addProperty("sumPrice", money(num(str(row, "sumPrice")).add(Orders.projectSum(one, Orders.direct(o)))));
            }
        }
        List<JsonObject> rows = new ArrayList<>(perItem.values());
        for (JsonObject r : rows) {
            BigDecimal n = num(str(r, "countNum"));
            r.addProperty("avgPrice", money(num(str(r, "sumPrice")).divide(n, 2, BigDecimal.ROUND_HALF_UP)));
            r.addProperty("itemRate", money(n.multiply(BigDecimal.valueOf(100)).divide(BigDecimal.valueOf(orderCount), 2, BigDecimal.ROUND_HALF_UP)));
        }
        Collections.sort(rows, (a, b) -> Integer.parseInt(str(b, "countNum")) - Integer.parseInt(str(a, "countNum")));
        JsonArray out = new JsonArray();
        for (JsonObject r : rows) out.add(r);
        return out;
    }
}
