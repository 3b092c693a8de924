/*
 * Stand-in for the app's backend, which can't be had: its vehicles and facilities, the project
 * (service item) and material catalogues, and the maintenance orders with their life cycle
 * (open/save/submit, approvers, finish, scrap, withdraw, process record, history, lists, counts).
 */
package com.obravik.maint.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static com.obravik.maint.stub.StubServer.arr;
import static com.obravik.maint.stub.StubServer.contains;
import static com.obravik.maint.stub.StubServer.money;
import static com.obravik.maint.stub.StubServer.now;
import static com.obravik.maint.stub.StubServer.num;
import static com.obravik.maint.stub.StubServer.page;
import static com.obravik.maint.stub.StubServer.sortKey;
import static com.obravik.maint.stub.StubServer.str;

final class Orders {

    static final String SHOP_ID = "M1";
    static final String SHOP_NAME = "城东汽修服务站";
    static final String SHOP_PHONE = "010-88886666";

    /** Submitted and approved orders: they count in histories, mileages and statistics. */
    static final List<String> EFFECTIVE = Arrays.asList("4", "5", "9", "10");
    private static final List<String> EDITABLE = Arrays.asList("1", "2", "6", "7", "11");

    private final Map<String, JsonObject> projects = new HashMap<>();
    private final List<JsonObject> vehicles = new ArrayList<>();
    private final List<JsonObject> projectTypes = new ArrayList<>();   // groups and entities
    private final List<JsonObject> materialTypes = new ArrayList<>();
    private final List<JsonObject> materials = new ArrayList<>();
    private final List<JsonObject> orders = new ArrayList<>();
    private final Map<String, List<JsonObject>> records = new HashMap<>();   // order id -> process record
    private int seq = 100;

    private final Uploads uploads;

    Orders(StubServer server, Uploads uploads) {
        this.uploads = uploads;
        seed();
        server.route("/merchant/app/vehicle/getVehicleList", true, this::vehicleList);
        server.route("/merchant/app/vehicle/getVehicleDetail", true, c -> vehicleView(vehicleOrFail(str(c.body, "id"))));
        server.route("/merchant/app/maintainLogInfo/getVehicleProjectType", true, this::projectType);
        server.route("/merchant/app/materialType/listPage", true, this::projectGroups);
        server.route("/merchant/app/materialType/listType", true, c -> projectEntities(c.body, str(c.body, "maintainType")));
        server.route("/merchant/app/materialType/maintenanceListQuery", true, c -> projectEntities(c.body, "0"));
        server.route("/merchant/app/materialType/serviceListQuery", true, c -> projectEntities(c.body, "1"));
        server.route("/merchant/app/materialType/listQueryType", true, this::materialGroups);
        server.route("/merchant/app/materialType/materialListQuery", true, this::materialList);
        server.route("/merchant/app/maintainLogInfo/getMaintainHistoryList", true, this::historyList);
        server.route("/merchant/app/maintainLogInfo/openOrder", true, this::openOrder);
        server.route("/merchant/app/maintainLogInfo/detail", true, c -> detail(orderOrFail(str(c.body, "id"))));
        server.route("/merchant/app/maintainLogInfo/proxyMaintainLogDetail", true, c -> detail(orderOrFail(str(c.body, "id"))));
        server.route("/merchant/app/maintainLogInfo/getApproveList", true, this::approvers);
        server.route("/merchant/app/maintainLogInfo/appFinish", true, this::appFinish);
        server.route("/merchant/app/maintainLogInfo/maintainLogScrap", true, this::scrap);
        server.route("/merchant/app/maintainLogInfo/withdraw", true, this::withdraw);
        server.route("/merchant/app/maintainLogInfo/maintainHisTaskList", true, this::processRecord);
        server.route("/merchant/app/maintainLogInfo/getMaintainList", true, this::maintainList);
        server.route("/merchant/app/maintainLogInfo/maintainLogCountList", true, this::countList);
        server.route("/merchant/app/statistics/todoInfo", true, c -> todoInfo());
        server.route("/merchant/app/statistics/dataExpress", true, c -> dataExpress());
    }

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            if (v instanceof JsonElement) o.add((String) kv[i], (JsonElement) v);
            else if (v instanceof Number) o.addProperty((String) kv[i], (Number) v);
            else o.addProperty((String) kv[i], v == null ? null : v.toString());
        }
        return o;
    }

    private static JsonArray list(JsonObject... items) {
        JsonArray a = new JsonArray();
        for (JsonObject i : items) a.add(i);
        return a;
    }

    // ---- seed ----

    private void seed() {
        projects.put("P1", obj("id", "P1", "projectName", "城市公交项目", "isDirect", 0,
                "approvers", list(obj("userCode", "A001", "realName", "张审核"), obj("userCode", "A002", "realName", "李经理"))));
        projects.put("P2", obj("id", "P2", "projectName", "环卫车队项目", "isDirect", 1,
                "approvers", list(obj("userCode", "A003", "realName", "周主管"))));
        projects.put("P3", obj("id", "P3", "projectName", "园区设施项目", "isDirect", 0, "approvers", new JsonArray()));

        vehicles.add(vehicle("V1", "1", "京A12345", "LZYTBTD6XH1000001", "P1", "公交一队", "宇通ZK6105", "001", 50000, 52000,
                obj("id", "D1", "realName", "刘师傅", "userContact", "13700000001", "workNo", "G001", "userAge", "42", "userGender", "1")));
        vehicles.add(vehicle("V2", "1", "京A67890", "LZYTBTD6XH1000002", "P1", "公交二队", "宇通ZK6125", "002", 80000, 83000,
                obj("id", "D2", "realName", "陈师傅", "userContact", "13700000002", "workNo", "G002", "userAge", "38", "userGender", "1")));
        vehicles.add(vehicle("V3", "1", "京B24680", "LGAX3A136J1000003", "P2", "清运组", "东风天锦洗扫车", "101", 30000, 31000,
                obj("id", "D3", "realName", "孙师傅", "userContact", "13700000003", "workNo", "H101", "userAge", "45", "userGender", "1")));
        vehicles.add(vehicle("F1", "2", "1号充电桩", "CDZ-2019-001", "P3", "充电站", "直流充电桩", "F01", 0, 0,
                obj("realName", "吴工", "userContact", "13600000001")));
        vehicles.add(vehicle("F2", "2", "自动洗车机", "XCJ-2020-002", "P3", "洗车房", "龙门洗车机", "F02", 0, 0,
                obj("realName", "郑工", "userContact", "13600000002")));

        // service items: maintainType "0" 保养, "1" 维修; top-level groups hang under parentId "0" (the app's root)
        group("G1", "0", "常规保养", "1", "0", "1");
        group("G11", "G1", "发动机保养", "0", "0", "1");
        entity("E1", "G11", "更换机油", "80", "1", "0", "0", "70", "0", "1");
        entity("E2", "G11", "更换机油滤芯", "60", "0.5", "0", "1", "", "0", "1");
        group("G12", "G1", "底盘保养", "0", "0", "1");
        entity("E3", "G12", "四轮定位", "120", "1", "1", "1", "", "0", "1");
        entity("E4", "G12", "轮胎换位", "50", "1", "0", "0", "45", "0", "1");
        group("G2", "0", "发动机维修", "0", "1", "1");
        entity("E5", "G2", "更换火花塞", "40", "1", "0", "0", "35", "1", "1");
        entity("E6", "G2", "更换正时皮带", "300", "2", "1", "1", "", "1", "1");
        group("G3", "0", "电器维修", "0", "1", "1");
        entity("E7", "G3", "更换蓄电池", "30", "0.5", "0", "1", "", "1", "1");
        entity("E8", "G3", "更换大灯总成", "20", "0.5", "0", "1", "", "1", "1");
        group("G4", "0", "设施维修", "0", "1", "2");
        entity("E9", "G4", "更换充电模块", "200", "2", "0", "0", "180", "1", "2");
        entity("E10", "G4", "管路检修", "100", "1", "1", "1", "", "1", "2");

        materialTypes.add(obj("id", "MG1", "materialTypeName", "油品", "equipmentType", "1"));
        materialTypes.add(obj("id", "MG2", "materialTypeName", "滤芯", "equipmentType", "1"));
        materialTypes.add(obj("id", "MG3", "materialTypeName", "电器件", "equipmentType", "1"));
        materialTypes.add(obj("id", "MG4", "materialTypeName", "设施配件", "equipmentType", "2"));
        material("MT1", "MG1", "机油", "壳牌", "5W-30 4L", "桶", "45", "0", "40");
        material("MT2", "MG2", "机油滤芯", "曼牌", "W712", "个", "35", "1", "");
        material("MT3", "MG2", "空气滤芯", "曼牌", "C2998", "个", "40", "1", "");
        material("MT4", "MG3", "蓄电池", "瓦尔塔", "6-QW-120", "块", "480", "0", "450");
        material("MT5", "MG3", "火花塞", "NGK", "BKR6E", "支", "25", "1", "");
        material("MT6", "MG4", "充电模块", "英飞源", "30kW", "个", "1200", "0", "1100");
        // enough 电器件 for more than one page of the drawer (20 a page)
        for (int i = 1; i <= 19; i++) material("MT" + (6 + i), "MG3", "保险丝" + i + "A", "正泰", i + "A", "个", String.valueOf(i), "1", "");

        seedOrder("O1", "V1", "2", "1", 0, "52100", new String[0], new String[0]);
        seedOrder("O2", "V2", "1", "2", 0, "83200", new String[]{"E5"}, new String[]{"MT5"});
        seedOrder("O3", "V1", "3", "3", 1, "52300", new String[]{"E1", "E5"}, new String[]{"MT1", "MT5"});
        seedOrder("O4", "V3", "1", "4", 1, "31200", new String[]{"E7"}, new String[]{"MT4"});
        seedOrder("O5", "F1", "1", "5", 2, "", new String[]{"E9"}, new String[]{"MT6"});
        seedOrder("O6", "V2", "2", "6", 3, "83100", new String[]{"E1", "E3"}, new String[]{"MT1", "MT2"});
        seedOrder("O7", "V3", "2", "7", 3, "31100", new String[]{"E2"}, new String[]{"MT2"});
        seedOrder("O8", "V1", "1", "8", 4, "52050", new String[]{"E8"}, new String[0]);
        seedOrder("O9", "V2", "1", "9", 0, "83050", new String[]{"E6"}, new String[0]);
        seedOrder("O10", "V1", "2", "10", 0, "52000", new String[]{"E1", "E2"}, new String[]{"MT1", "MT2"});
        seedOrder("O11", "V3", "3", "10", 2, "31000", new String[]{"E4", "E7"}, new String[]{"MT3", "MT4"});
        seedOrder("O12", "V2", "2", "10", 35, "82000", new String[]{"E1", "E4"}, new String[]{"MT1"});
        seedOrder("O13", "V1", "1", "10", 40, "49000", new String[]{"E5"}, new String[]{"MT5"});
        seedOrder("O14", "F2", "1", "11", 5, "", new String[]{"E10"}, new String[0]);
        find("O6").addProperty("comment", "保养项目价格偏高，请核实");
        find("O7").addProperty("comment", "底盘未清洁，请返工");
        find("O10").addProperty("settlementStatus", "0");
        find("O11").addProperty("settlementStatus", "1");
        find("O11").addProperty("agentFee", "20");
        computeFees(find("O11"));
        find("O12").addProperty("settlementStatus", "2");
        find("O13").addProperty("settlementStatus", "2");
    }

    private JsonObject vehicle(String id, String eq, String name, String no, String projectId, String group, String type,
                               String innerNo, int maintainMileage, int enterMileage, JsonObject person) {
        JsonObject p = projects.get(projectId);
        JsonObject v = obj("id", id, "equipmentType", eq, "vbiLicense", name, "manufacturingNo", no, "frameNo", no,
                "productSerialNo", no, "projectId", projectId, "projectName", str(p, "projectName"),
                "projectVO", obj("id", projectId, "projectName", str(p, "projectName")), "vehGroupName", group,
                "vehTypeName", type, "vehClassName", eq.equals("1") ? "客车" : "设施", "vehSecondClassName", type,
                "projectInnerNo", innerNo, "enableFlag", "0", "vbiRegisteTime", "2019-06-01",
                "seedMaintainMileage", String.valueOf(maintainMileage), "seedEnterMileage", String.valueOf(enterMileage),
                "seedEnterTime", "2023-12-20 09:00:00");
        if (eq.equals("1")) v.add("driverVO", list(person));
        else v.add("empVO", list(person));
        return v;
    }

    private void group(String id, String parent, String name, String haveChild, String maintainType, String eq) {
        projectTypes.add(obj("id", id, "parentId", parent, "typeName", name, "haveChild", haveChild,
                "maintainType", maintainType, "equipmentType", eq, "kind", "group"));
    }

    private void entity(String id, String parent, String name, String price, String workHour, String platformType,
                        String contractType, String actualPrice, String maintainType, String eq) {
        projectTypes.add(obj("id", id, "parentId", parent, "typeName", name, "price", price, "workHour", workHour,
                "workHourPrice", price, "platformType", platformType, "contractType", contractType,
                "actualPrice", actualPrice, "feeRemark", "", "maintainType", maintainType, "equipmentType", eq,
                "haveChild", "0", "kind", "entity"));
    }

    private void material(String id, String typeId, String name, String brand, String spec, String unit, String price,
                          String contractType, String actualPrice) {
        JsonObject type = null;
        for (JsonObject t : materialTypes) if (str(t, "id").equals(typeId)) type = t;
        materials.add(obj("id", id, "typeId", typeId, "materialTypeName", str(type, "materialTypeName"),
                "materialName", name, "materialBrand", brand, "materialSpecification", spec, "materialUnit", unit,
                "materialCoding", "WL-" + id, "singlePrice", price, "materialQuantity", "1", "platformType", "0",
                "contractType", contractType, "actualPrice", actualPrice, "feeRemark", "",
                "equipmentType", str(type, "equipmentType")));
    }

    private void seedOrder(String id, String vehicleId, String maintainType, String status, int daysAgo, String mileage,
                           String[] items, String[] mats) {
        JsonObject v = vehicleById(vehicleId);
        String time = LocalDateTime.now().minusDays(daysAgo).withHour(9).withMinute(30).withSecond(0).format(StubServer.TIME);
        JsonObject o = obj("id", id, "equipmentType", str(v, "equipmentType"), "vehicleId", vehicleId,
                "maintainType", maintainType, "enterTime", time, "maintainMileage", mileage,
                "applyUserName", str(person(v), "realName"), "applyUserPhone", str(person(v), "userContact"),
                "remark", status.equals("1") || maintainType.equals("1") ? "发动机异响，申请检修" : "", "maintainContent", "例行" + ("1".equals(maintainType) ? "维修" : "保养"),
                "createDate", time, "updateDate", time, "maintainUserId", "U1", "maintainUserName", "王师傅",
                "agentFee", "", "examFee", "", "dragVehFee", "", "otherFee", "");
        JsonArray maintainItems = new JsonArray(), repairItems = new JsonArray();
        for (String e : items) {
            JsonObject it = catalogueCopy(projectTypes, e);
            it.addProperty("check", true);
            ("0".equals(str(it, "maintainType")) ? maintainItems : repairItems).add(it);
        }
        JsonArray matList = new JsonArray();
        for (String m : mats) {
            JsonObject it = catalogueCopy(materials, m);
            it.addProperty("check", true);
            matList.add(it);
        }
        o.add("maintainItemList", maintainItems);
        o.add("repairItemList", repairItems);
        o.add("maintainMaterialList", "1".equals(maintainType) ? new JsonArray() : matList);
        o.add("repairMaterialList", "1".equals(maintainType) ? matList : new JsonArray());
        // the photos the app requires before an order goes on: a vehicle's three (21 whole, 22 odometer, 23
        // signature), a facility's own; an application (status 1) carries the applicant's fault photo
        JsonArray imgs = new JsonArray();
        if (str(v, "equipmentType").equals("1")) {
            imgs.add(obj("imgType", "21", "imgName", "车辆整体照", "imgUrl", uploads.seedPhoto(id + "-21.png")));
            imgs.add(obj("imgType", "22", "imgName", "里程表照", "imgUrl", uploads.seedPhoto(id + "-22.png")));
            imgs.add(obj("imgType", "23", "imgName", "签字照", "imgUrl", uploads.seedPhoto(id + "-23.png")));
        } else {
            imgs.add(obj("imgType", "", "imgName", "设施照片", "imgUrl", uploads.seedPhoto(id + "-f.png")));
        }
        JsonArray applyImgs = new JsonArray();
        applyImgs.add(obj("imgType", "", "imgName", "故障部位", "imgUrl", uploads.seedPhoto(id + "-a.png")));
        o.add("maintainImgList", status.equals("1") ? new JsonArray() : imgs);
        o.add("repairContentImgList", status.equals("1") ? applyImgs : new JsonArray());
        o.add("repairMerchantImgList", new JsonArray());
        if (Arrays.asList("5", "9", "10").contains(status)) o.addProperty("finalExamDate", time);
        stamp(o, v, status);
        orders.add(o);
        record(o, "发起工单", "王师傅", "");
        if (!status.equals("1") && !status.equals("2")) record(o, "提交审核", "王师傅", "");
    }

    private static JsonObject catalogueCopy(List<JsonObject> from, String id) {
        for (JsonObject o : from) {
            if (str(o, "id").equals(id)) {
                JsonObject c = o.deepCopy();
                c.remove("kind");
                c.remove("equipmentType");
                c.remove("parentId");
                c.remove("typeId");
                return c;
            }
        }
        throw new IllegalArgumentException(id);
    }

    /** Fields the server owns: number, status, licence, project, fees. */
    private void stamp(JsonObject o, JsonObject v, String status) {
        if (str(o, "maintainOrderNum").isEmpty()) {
            o.addProperty("maintainOrderNum", "WB" + LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMdd")) + (++seq));
        }
        o.addProperty("approvalStatus", status);
        o.addProperty("taskStatus", status);
        o.addProperty("vehicileLisence", str(v, "vbiLicense"));
        if (str(o, "vehicleType").isEmpty()) o.addProperty("vehicleType", str(v, "vehTypeName"));
        o.addProperty("projectId", str(v, "projectId"));
        o.addProperty("isDirect", projects.get(str(v, "projectId")).get("isDirect").getAsInt());
        o.addProperty("manufactorId", SHOP_ID);
        o.addProperty("logType", "1");
        computeFees(o);
    }

    // ---- money ----

    /** The app's own rule (IssueOrderNextActivity1 subtotals): direct settlement uses actualPrice for contractType "1". */
    static BigDecimal projectSum(JsonArray items, boolean direct) {
        BigDecimal sum = BigDecimal.ZERO;
        for (JsonElement e : items) {
            JsonObject i = e.getAsJsonObject();
            if (direct && "1".equals(str(i, "contractType")) && !str(i, "actualPrice").isEmpty()) {
                sum = sum.add(num(str(i, "actualPrice")).setScale(2, BigDecimal.ROUND_HALF_UP));
            } else if (!str(i, "price").isEmpty() && !str(i, "workHour").isEmpty()) {
                sum = sum.add(num(str(i, "price")).multiply(num(str(i, "workHour"))).setScale(2, BigDecimal.ROUND_HALF_UP));
            }
        }
        return sum;
    }

    static BigDecimal materialSum(JsonArray items, boolean direct) {
        BigDecimal sum = BigDecimal.ZERO;
        for (JsonElement e : items) {
            JsonObject i = e.getAsJsonObject();
            String price = direct && "1".equals(str(i, "contractType")) && !str(i, "actualPrice").isEmpty()
                    ? str(i, "actualPrice") : str(i, "singlePrice");
            sum = sum.add(num(str(i, "materialQuantity")).multiply(num(price)).setScale(2, BigDecimal.ROUND_HALF_UP));
        }
        return sum;
    }

    static boolean direct(JsonObject o) {
        return "1".equals(str(o, "isDirect"));
    }

    static BigDecimal additional(JsonObject o) {
        return num(str(o, "agentFee")).add(num(str(o, "examFee"))).add(num(str(o, "dragVehFee"))).add(num(str(o, "otherFee")));
    }

    static void computeFees(JsonObject o) {
        boolean d = direct(o);
        BigDecimal items = projectSum(arr(o, "maintainItemList"), d).add(projectSum(arr(o, "repairItemList"), d));
        BigDecimal mats = materialSum(arr(o, "maintainMaterialList"), d).add(materialSum(arr(o, "repairMaterialList"), d));
        BigDecimal add = additional(o);
        o.addProperty("maintainItemFee", money(items));
        o.addProperty("maintainMeterialFee", money(mats));
        o.addProperty("additionalFee", money(add));
        o.addProperty("totalFee", money(items.add(mats).add(add)));
    }

    // ---- lookups ----

    JsonObject find(String id) {
        for (JsonObject o : orders) if (str(o, "id").equals(id)) return o;
        return null;
    }

    List<String> ids() {
        List<String> out = new ArrayList<>();
        for (JsonObject o : sorted(orders)) out.add(str(o, "id"));
        return out;
    }

    /** All orders (live objects, for the statistics). */
    List<JsonObject> all() {
        return orders;
    }

    void setStatus(String id, String status) {
        JsonObject o = find(id);
        if (o == null) throw new IllegalArgumentException(id);
        o.addProperty("approvalStatus", status);
        o.addProperty("taskStatus", status);
        o.addProperty("updateDate", now());
        if (Arrays.asList("5", "9", "10").contains(status) && str(o, "finalExamDate").isEmpty()) o.addProperty("finalExamDate", now());
        if ("10".equals(status) && str(o, "settlementStatus").isEmpty()) o.addProperty("settlementStatus", "0");
    }

    private JsonObject orderOrFail(String id) throws StubServer.Fail {
        JsonObject o = find(id);
        if (o == null) throw new StubServer.Fail(500, "工单不存在");
        return o;
    }

    JsonObject vehicleById(String id) {
        for (JsonObject v : vehicles) if (str(v, "id").equals(id)) return v;
        return null;
    }

    private JsonObject vehicleOrFail(String id) throws StubServer.Fail {
        JsonObject v = vehicleById(id);
        if (v == null) throw new StubServer.Fail(500, "车辆/设施不存在");
        return v;
    }

    private static JsonObject person(JsonObject v) {
        JsonArray a = arr(v, v.has("driverVO") ? "driverVO" : "empVO");
        return a.size() == 0 ? new JsonObject() : a.get(0).getAsJsonObject();
    }

    static List<JsonObject> sorted(List<JsonObject> in) {
        List<JsonObject> out = new ArrayList<>(in);
        Collections.sort(out, (a, b) -> sortKey(str(b, "updateDate")).compareTo(sortKey(str(a, "updateDate"))));
        return out;
    }

    private List<JsonObject> ordersOf(String vehicleId, String excludeId, List<String> statuses) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : orders) {
            if (str(o, "vehicleId").equals(vehicleId) && !str(o, "id").equals(excludeId)
                    && statuses.contains(str(o, "approvalStatus"))) out.add(o);
        }
        return out;
    }

    /** Last entry mileage: the highest of the seed and of the vehicle's effective orders. */
    private BigDecimal lastEnterMileage(JsonObject v, String excludeId) {
        BigDecimal max = num(str(v, "seedEnterMileage"));
        for (JsonObject o : ordersOf(str(v, "id"), excludeId, EFFECTIVE)) max = max.max(num(str(o, "maintainMileage")));
        return max;
    }

    /** The vehicle as the app reads it, with its last mileages and entry time worked out from the orders. */
    JsonObject vehicleView(JsonObject v) {
        JsonObject out = v.deepCopy();
        BigDecimal maint = num(str(v, "seedMaintainMileage"));
        String lastTime = str(v, "seedEnterTime");
        for (JsonObject o : ordersOf(str(v, "id"), "", EFFECTIVE)) {
            if ("10".equals(str(o, "approvalStatus")) && !"1".equals(str(o, "maintainType"))) {
                maint = maint.max(num(str(o, "maintainMileage")));
            }
            if (sortKey(str(o, "enterTime")).compareTo(sortKey(lastTime)) > 0) lastTime = str(o, "enterTime");
        }
        boolean isVehicle = "1".equals(str(v, "equipmentType"));
        out.addProperty("lastMaintainMileage", isVehicle ? maint.toPlainString() : "");
        out.addProperty("lastEnterMileage", isVehicle ? lastEnterMileage(v, "").toPlainString() : "");
        out.addProperty("lastEnterTime", lastTime);
        out.remove("seedMaintainMileage");
        out.remove("seedEnterMileage");
        out.remove("seedEnterTime");
        return out;
    }

    /** An order as the lists and the detail show it. */
    private JsonObject view(JsonObject o) {
        JsonObject out = o.deepCopy();
        JsonObject v = vehicleById(str(o, "vehicleId"));
        if (v != null) out.add("vehcileBean", vehicleView(v));
        return out;
    }

    private void record(JsonObject o, String activity, String operator, String comment) {
        List<JsonObject> list = records.get(str(o, "id"));
        if (list == null) records.put(str(o, "id"), list = new ArrayList<>());
        String t = str(o, "updateDate").isEmpty() ? now() : str(o, "updateDate");
        list.add(obj("id", str(o, "id") + "-" + (list.size() + 1), "activityName", activity, "operatorName", operator,
                "comment", comment, "endTime", t, "createDate", t, "manufactorId", SHOP_ID, "manufactorName", SHOP_NAME,
                "maintainMileage", str(o, "maintainMileage")));
    }

    // ---- vehicles and catalogues ----

    private JsonElement vehicleList(StubServer.Call c) {
        String eq = str(c.body, "equipmentType");
        String key = str(c.body, "vbiLicense");
        JsonArray out = new JsonArray();
        for (JsonObject v : vehicles) {
            if (!eq.isEmpty() && !eq.equals(str(v, "equipmentType"))) continue;
            if (!contains(str(v, "vbiLicense"), key) && !contains(str(v, "manufacturingNo"), key)
                    && !contains(str(v, "productSerialNo"), key)) continue;
            out.add(vehicleView(v));
        }
        return out;
    }

    private JsonElement projectType(StubServer.Call c) throws StubServer.Fail {
        JsonObject p = projects.get(str(c.body, "projectId"));
        if (p == null) throw new StubServer.Fail(500, "项目不存在");
        return obj("isDirect", p.get("isDirect").getAsInt());
    }

    private static boolean fits(JsonObject node, JsonObject body, String maintainType) {
        String eq = str(body, "equipmentType");
        return (eq.isEmpty() || eq.equals(str(node, "equipmentType")))
                && (maintainType.isEmpty() || maintainType.equals(str(node, "maintainType")));
    }

    private JsonElement projectGroups(StubServer.Call c) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject n : projectTypes) {
            if ("group".equals(str(n, "kind")) && str(n, "parentId").equals(str(c.body, "parentId"))
                    && fits(n, c.body, str(c.body, "maintainType"))) rows.add(n);
        }
        return paged(rows, c.body);
    }

    private boolean under(JsonObject node, String ancestor) {
        if (ancestor.isEmpty()) return true;
        String p = str(node, "parentId");
        while (!p.isEmpty()) {
            if (p.equals(ancestor)) return true;
            JsonObject parent = null;
            for (JsonObject n : projectTypes) if (str(n, "id").equals(p)) parent = n;
            p = str(parent, "parentId");
        }
        return false;
    }

    private JsonElement projectEntities(JsonObject body, String maintainType) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject n : projectTypes) {
            if ("entity".equals(str(n, "kind")) && fits(n, body, maintainType) && under(n, str(body, "parentId"))
                    && contains(str(n, "typeName"), str(body, "typeName"))) rows.add(n);
        }
        return paged(rows, body);
    }

    private JsonElement materialGroups(StubServer.Call c) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject t : materialTypes) if (fits(t, c.body, "")) rows.add(t);
        return paged(rows, c.body);
    }

    private JsonElement materialList(StubServer.Call c) {
        String typeId = str(c.body, "typeId");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject m : materials) {
            if (fits(m, c.body, "") && (typeId.isEmpty() || typeId.equals(str(m, "typeId")))
                    && contains(str(m, "materialName"), str(c.body, "materialName"))) rows.add(m);
        }
        return paged(rows, c.body);
    }

    /** {total, rows} of catalogue entries, without the server's own bookkeeping fields. */
    private static JsonObject paged(List<JsonObject> rows, JsonObject body) {
        JsonArray page = new JsonArray();
        for (JsonElement e : page(rows, body)) {
            JsonObject r = e.getAsJsonObject().deepCopy();
            r.remove("kind");
            r.remove("approvers");
            page.add(r);
        }
        return obj("total", String.valueOf(rows.size()), "rows", page);
    }

    // ---- orders ----

    private static String names(JsonArray items, String key) {
        StringBuilder sb = new StringBuilder();
        for (JsonElement e : items) {
            if (sb.length() > 0) sb.append("、");
            sb.append(str(e.getAsJsonObject(), key));
        }
        return sb.toString();
    }

    private JsonElement historyList(StubServer.Call c) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject o : ordersOf(str(c.body, "vehicleId"), "", Arrays.asList("5", "9", "10"))) {
            JsonArray items = arr(o, "maintainItemList").deepCopy();
            items.addAll(arr(o, "repairItemList"));
            JsonArray mats = arr(o, "maintainMaterialList").deepCopy();
            mats.addAll(arr(o, "repairMaterialList"));
            rows.add(obj("id", str(o, "id"), "createDate", str(o, "createDate"), "updateDate", str(o, "updateDate"),
                    "delFlag", "0", "activityName", "已完工", "maintainMileage", str(o, "maintainMileage"),
                    "endTime", str(o, "finalExamDate"), "itemContent", names(items, "typeName"),
                    "materialContent", names(mats, "materialName"), "operatorName", str(o, "maintainUserName"),
                    "manufactorName", SHOP_NAME, "manufactorId", SHOP_ID, "applyUserName", str(o, "applyUserName"),
                    "applyUserPhone", str(o, "applyUserPhone"), "finalExamDate", str(o, "finalExamDate")));
        }
        Collections.sort(rows, (a, b) -> sortKey(str(b, "finalExamDate")).compareTo(sortKey(str(a, "finalExamDate"))));
        return obj("total", String.valueOf(rows.size()), "rows", page(rows, c.body));
    }

    private JsonElement detail(JsonObject o) {
        JsonObject out = view(o);
        out.add("sysManufactorEntity", obj("id", SHOP_ID, "name", SHOP_NAME, "phone", SHOP_PHONE, "userName", SHOP_PHONE));
        out.addProperty("isHandlerUser", true);
        return out;
    }

    private JsonArray approverList(String projectId) throws StubServer.Fail {
        JsonObject p = projects.get(projectId);
        if (p == null) throw new StubServer.Fail(500, "项目不存在");
        return arr(p, "approvers");
    }

    private JsonElement approvers(StubServer.Call c) throws StubServer.Fail {
        String orderId = str(c.body, "orderId");
        if (!orderId.isEmpty()) orderOrFail(orderId);
        String projectId = str(c.body, "projectId");
        if (projectId.isEmpty()) projectId = str(vehicleOrFail(str(c.body, "vehId")), "projectId");
        return approverList(projectId).deepCopy();
    }

    private JsonElement openOrder(StubServer.Call c) throws StubServer.Fail {
        JsonObject in = c.body;
        String task = str(in, "taskStatus");
        if (!task.equals("2") && !task.equals("3")) throw new StubServer.Fail(500, "工单状态不正确");
        String id = str(in, "id");
        JsonObject existing = id.isEmpty() ? null : orderOrFail(id);
        if (existing != null && !EDITABLE.contains(str(existing, "approvalStatus"))) {
            throw new StubServer.Fail(500, "当前状态的工单不能修改");
        }
        JsonObject v = vehicleById(str(in, "vehicleId"));
        if (v == null) throw new StubServer.Fail(500, "请选择车辆/设施");
        String eq = str(v, "equipmentType");
        String type = str(in, "maintainType");
        if (!Arrays.asList("1", "2", "3").contains(type)) throw new StubServer.Fail(500, "请选择维保类别");
        if (eq.equals("2") && !type.equals("1")) throw new StubServer.Fail(500, "设施只能选择维修");
        if (str(in, "enterTime").isEmpty()) throw new StubServer.Fail(500, "请选择进厂时间");
        if (task.equals("3")) {
            if (!type.equals("1") && arr(in, "maintainItemList").size() == 0) throw new StubServer.Fail(500, "必须要填写保养项目");
            if (!type.equals("2") && arr(in, "repairItemList").size() == 0) throw new StubServer.Fail(500, "必须要填写维修项目");
        }
        boolean forced = "1".equals(str(in, "isForceCommit"));
        if (!forced && eq.equals("1")) {
            BigDecimal last = lastEnterMileage(v, id);
            if (num(str(in, "maintainMileage")).compareTo(last) < 0) {
                throw new StubServer.Fail(10001, "本次里程低于上次进厂里程(" + last.toPlainString() + ")，是否进行强制提交");
            }
        }
        if (!forced && task.equals("3")) {
            List<JsonObject> open = ordersOf(str(v, "id"), id, Arrays.asList("3", "4", "5"));
            if (!open.isEmpty()) {
                throw new StubServer.Fail(10001, "该车辆/设施已有未完工的工单(" + str(open.get(0), "maintainOrderNum") + ")，是否进行强制提交");
            }
        }
        String approver = "";
        if (task.equals("3")) {
            JsonArray list = approverList(str(v, "projectId"));
            String code = str(in, "nextApproveUserCode");
            if (list.size() > 0) {
                if (code.isEmpty() && list.size() == 1) code = str(list.get(0).getAsJsonObject(), "userCode");
                if (code.isEmpty()) throw new StubServer.Fail(500, "请选择下一步审批人");
                for (JsonElement e : list) {
                    if (str(e.getAsJsonObject(), "userCode").equals(code)) approver = str(e.getAsJsonObject(), "realName");
                }
                if (approver.isEmpty()) throw new StubServer.Fail(500, "审批人不存在");
            }
            in.addProperty("nextApproveUserCode", code);
        }

        JsonObject o = existing == null ? new JsonObject() : existing;
        for (Map.Entry<String, JsonElement> e : in.entrySet()) {
            if (!Arrays.asList("id", "maintainOrderNum", "approvalStatus", "createDate", "manufactorId", "isForceCommit",
                    "vehcileBean", "sysManufactorEntity", "maintainFeeLogEntityList", "isHandlerUser", "settlementStatus",
                    "finalExamDate", "logType").contains(e.getKey())) o.add(e.getKey(), e.getValue());
        }
        if (existing == null) {
            o.addProperty("id", "O" + (++seq));
            o.addProperty("createDate", now());
            orders.add(o);
        }
        o.addProperty("updateDate", now());
        o.addProperty("maintainUserId", str(c.user, "id"));
        o.addProperty("maintainUserName", str(c.user, "realName"));
        stamp(o, v, task);
        String comment = (forced ? "强制提交；" : "") + (approver.isEmpty() ? "" : "下一步审批人：" + approver);
        record(o, task.equals("2") ? "保存工单" : "提交审核", str(c.user, "realName"), comment);
        return new JsonPrimitive(str(o, "id"));
    }

    private JsonElement appFinish(StubServer.Call c) throws StubServer.Fail {
        JsonObject o = orderOrFail(str(c.body, "id"));
        if (!Arrays.asList("4", "7").contains(str(o, "approvalStatus"))) throw new StubServer.Fail(500, "当前状态不能提交维修结果");
        JsonArray imgs = arr(c.body, "repairMerchantImgList");
        if (imgs.size() == 0) throw new StubServer.Fail(500, "请上传维修完成的图片");
        for (JsonElement e : imgs) {
            if (str(e.getAsJsonObject(), "imgUrl").isEmpty()) throw new StubServer.Fail(500, "图片路径不能为空");
        }
        for (String k : Arrays.asList("maintainItemList", "maintainMaterialList", "repairItemList", "repairMaterialList",
                "agentFee", "examFee", "dragVehFee", "otherFee", "repairMerchantImgList")) {
            if (c.body.has(k) && !c.body.get(k).isJsonNull()) o.add(k, c.body.get(k));
        }
        o.addProperty("updateDate", now());
        o.addProperty("approvalStatus", "5");
        o.addProperty("taskStatus", "5");
        computeFees(o);
        record(o, "维修完工", str(c.user, "realName"), "");
        return null;
    }

    private JsonElement scrap(StubServer.Call c) throws StubServer.Fail {
        JsonObject o = orderOrFail(str(c.body, "id"));
        if (!Arrays.asList("2", "6", "7").contains(str(o, "approvalStatus"))) throw new StubServer.Fail(500, "当前状态的工单不能废弃");
        setStatus(str(o, "id"), "8");
        record(o, "废弃", str(c.user, "realName"), "");
        return null;
    }

    /** Takes a submitted order back from approval; it returns to 待提交 so it can be edited again. */
    private JsonElement withdraw(StubServer.Call c) throws StubServer.Fail {
        JsonObject o = orderOrFail(str(c.body, "id"));
        if (!"3".equals(str(o, "approvalStatus"))) throw new StubServer.Fail(500, "只有待审核的工单可以撤回");
        setStatus(str(o, "id"), "2");
        record(o, "撤回", str(c.user, "realName"), "");
        return null;
    }

    private JsonElement processRecord(StubServer.Call c) throws StubServer.Fail {
        JsonObject o = orderOrFail(str(c.body, "id"));
        JsonArray out = new JsonArray();
        List<JsonObject> list = records.get(str(o, "id"));
        if (list != null) for (JsonObject r : list) out.add(r.deepCopy());
        return out;
    }

    private JsonElement maintainList(StubServer.Call c) {
        String status = str(c.body, "taskStatus");
        String key = str(c.body, "keyWord");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject o : sorted(orders)) {
            if (!status.isEmpty() && !status.equals(str(o, "approvalStatus"))) continue;
            JsonObject v = vehicleById(str(o, "vehicleId"));
            if (!key.isEmpty() && !contains(str(o, "maintainOrderNum"), key) && !contains(str(o, "vehicileLisence"), key)
                    && !contains(str(v, "manufacturingNo"), key) && !contains(str(o, "applyUserName"), key)) continue;
            rows.add(view(o));
        }
        return obj("totle", String.valueOf(rows.size()), "rows", page(rows, c.body));
    }

    private int count(String status) {
        int n = 0;
        for (JsonObject o : orders) if (status.equals(str(o, "approvalStatus"))) n++;
        return n;
    }

    private JsonElement countList(StubServer.Call c) {
        String only = str(c.body, "taskStatus");
        JsonArray out = new JsonArray();
        for (int s = 1; s <= 11; s++) {
            String status = String.valueOf(s);
            if (only.isEmpty() || only.equals(status)) {
                out.add(obj("approvalStatus", status, "countNum", String.valueOf(count(status))));
            }
        }
        return out;
    }

    private JsonElement todoInfo() {
        return obj("pendingBillingCount", String.valueOf(count("1")), "toBeSubmittedCount", String.valueOf(count("2")),
                "pendingOrderCount", String.valueOf(count("3")), "inMaintenanceCount", String.valueOf(count("4")),
                "pendingGeneralInspection", String.valueOf(count("5")), "waitingCarOrderCount", String.valueOf(count("9")),
                "unDoneCount", String.valueOf(count("3") + count("4") + count("5") + count("9")));
    }

    private JsonElement dataExpress() {
        String today = sortKey(now()).substring(0, 10);
        String month = today.substring(0, 7);
        int dayOrders = 0, dayArrive = 0, monthOrders = 0, monthArrive = 0;
        BigDecimal dayAmount = BigDecimal.ZERO, monthAmount = BigDecimal.ZERO;
        for (JsonObject o : orders) {
            if ("8".equals(str(o, "approvalStatus"))) continue;
            String created = sortKey(str(o, "createDate"));
            String entered = sortKey(str(o, "enterTime"));
            if (created.startsWith(today)) dayOrders++;
            if (created.startsWith(month)) monthOrders++;
            if (entered.startsWith(today)) dayArrive++;
            if (entered.startsWith(month)) monthArrive++;
            if (EFFECTIVE.contains(str(o, "approvalStatus"))) {
                if (entered.startsWith(today)) dayAmount = dayAmount.add(num(str(o, "totalFee")));
                if (entered.startsWith(month)) monthAmount = monthAmount.add(num(str(o, "totalFee")));
            }
        }
        return obj("workOrderTodayCount", String.valueOf(dayOrders), "arriveTodayCount", String.valueOf(dayArrive),
                "todayWorkOrderAmount", money(dayAmount), "workOrderMonthCount", String.valueOf(monthOrders),
                "arriveMonthCount", String.valueOf(monthArrive), "monthWorkOrderAmount", money(monthAmount));
    }
}
