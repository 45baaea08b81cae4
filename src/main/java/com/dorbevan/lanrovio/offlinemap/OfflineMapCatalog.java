/*
 * Holds fixed lookup tables, filled once in the static initializer, that turn a short province
 * name used for offline map packages into a numeric id, a full display name and a package file
 * name, and turn a numeric status code into a label. Every lookup is static and matches the key
 * string exactly. Each getter returns a sentinel (-1, "", null or "UNKNOWING") instead of throwing
 * when the key is absent. The only table that changes at run time is the per-name path override,
 * which starts empty and is filled only through setPathOverride.
 */
package com.dorbevan.lanrovio.offlinemap;

import java.util.HashMap;

public class OfflineMapCatalog {
    /**
     * Short name to numeric id: 34 entries with ids 0 and 2 through 34, so no name maps to 1.
     */
    private static final HashMap<String, Integer> provinceIndex = new HashMap<>();
    /**
     * Same 34 keys as provinceIndex; most values repeat the key, while seven short keys expand,
     * e.g. "广西" to "广西壮族自治区" and "全国概要图" to "全国基础包".
     */
    private static final HashMap<String, String> provinceFullNames = new HashMap<>();
    /**
     * Only 28 of the 34 keys have a file name; 北京市, 上海市, 重庆市, 天津市 and the two 特别行政区 keys have
     * none.
     */
    private static final HashMap<String, String> provinceFileNames = new HashMap<>();
    /**
     * Caller-supplied path per name; empty at class load and written only by setPathOverride.
     */
    private static final HashMap<String, String> pathOverrides = new HashMap<>();
    /**
     * Subset of provinceIndex with identical ids: the six keys that lack a file name, plus 全国概要图,
     * which has one.
     */
    private static final HashMap<String, Integer> directCityIndex = new HashMap<>();
    /**
     * Status code to label, covering -1 through 7 plus 101 to 103 and 1002.
     */
    private static final HashMap<Integer, String> statusNames = new HashMap<>();

    static {
        // Runs once when the class is initialised; apart from pathOverrides nothing writes these
        // maps afterwards, so the entries below are the whole catalog.
        provinceIndex.put("全国概要图", 0);
        provinceIndex.put("北京市", 2);
        provinceIndex.put("上海市", 3);
        provinceIndex.put("广东省", 4);
        provinceIndex.put("重庆市", 5);
        provinceIndex.put("天津市", 6);
        provinceIndex.put("安徽省", 7);
        provinceIndex.put("福建省", 8);
        provinceIndex.put("甘肃省", 9);
        provinceIndex.put("广西", 10);
        provinceIndex.put("贵州省", 11);
        provinceIndex.put("海南省", 12);
        provinceIndex.put("河北省", 13);
        provinceIndex.put("黑龙江", 14);
        provinceIndex.put("河南省", 15);
        provinceIndex.put("湖北省", 16);
        provinceIndex.put("湖南省", 17);
        provinceIndex.put("江苏省", 18);
        provinceIndex.put("江西省", 19);
        provinceIndex.put("吉林省", 20);
        provinceIndex.put("辽宁省", 21);
        provinceIndex.put("内蒙古", 22);
        provinceIndex.put("宁夏", 23);
        provinceIndex.put("青海省", 24);
        provinceIndex.put("陕西省", 25);
        provinceIndex.put("山东省", 26);
        provinceIndex.put("山西省", 27);
        provinceIndex.put("四川省", 28);
        provinceIndex.put("新疆", 29);
        provinceIndex.put("西藏", 30);
        provinceIndex.put("云南省", 31);
        provinceIndex.put("浙江省", 32);
        provinceIndex.put("香港特别行政区", 33);
        provinceIndex.put("澳门特别行政区", 34);
        provinceFullNames.put("全国概要图", "全国基础包");
        provinceFullNames.put("北京市", "北京市");
        provinceFullNames.put("上海市", "上海市");
        provinceFullNames.put("广东省", "广东省");
        provinceFullNames.put("重庆市", "重庆市");
        provinceFullNames.put("天津市", "天津市");
        provinceFullNames.put("安徽省", "安徽省");
        provinceFullNames.put("福建省", "福建省");
        provinceFullNames.put("甘肃省", "甘肃省");
        provinceFullNames.put("广西", "广西壮族自治区");
        provinceFullNames.put("贵州省", "贵州省");
        provinceFullNames.put("海南省", "海南省");
        provinceFullNames.put("河北省", "河北省");
        provinceFullNames.put("黑龙江", "黑龙江省");
        provinceFullNames.put("河南省", "河南省");
        provinceFullNames.put("湖北省", "湖北省");
        provinceFullNames.put("湖南省", "湖南省");
        provinceFullNames.put("江苏省", "江苏省");
        provinceFullNames.put("江西省", "江西省");
        provinceFullNames.put("吉林省", "吉林省");
        provinceFullNames.put("辽宁省", "辽宁省");
        provinceFullNames.put("内蒙古", "内蒙古自治区");
        provinceFullNames.put("宁夏", "宁夏回族自治区");
        provinceFullNames.put("青海省", "青海省");
        provinceFullNames.put("陕西省", "陕西省");
        provinceFullNames.put("山东省", "山东省");
        provinceFullNames.put("山西省", "山西省");
        provinceFullNames.put("四川省", "四川省");
        provinceFullNames.put("新疆", "新疆维吾尔自治区");
        provinceFullNames.put("西藏", "西藏自治区");
        provinceFullNames.put("云南省", "云南省");
        provinceFullNames.put("浙江省", "浙江省");
        provinceFullNames.put("香港特别行政区", "香港特别行政区");
        provinceFullNames.put("澳门特别行政区", "澳门特别行政区");
        provinceFileNames.put("全国概要图", "quanguogaiyaotu.zip.tmp.dt");
        provinceFileNames.put("广东省", "guangdongsheng.zip.tmp.dt");
        provinceFileNames.put("安徽省", "anhuisheng.zip.tmp.dt");
        provinceFileNames.put("福建省", "fujiansheng.zip.tmp.dt");
        provinceFileNames.put("甘肃省", "gansusheng.zip.tmp.dt");
        provinceFileNames.put("广西", "guangxi.zip.tmp.dt");
        provinceFileNames.put("贵州省", "guizhousheng.zip.tmp.dt");
        provinceFileNames.put("海南省", "hainansheng.zip.tmp.dt");
        provinceFileNames.put("河北省", "hebeisheng.zip.tmp.dt");
        provinceFileNames.put("黑龙江", "heilongjiang.zip.tmp.dt");
        provinceFileNames.put("河南省", "henansheng.zip.tmp.dt");
        provinceFileNames.put("湖北省", "hubiesheng.zip.tmp.dt");
        provinceFileNames.put("湖南省", "hunansheng.zip.tmp.dt");
        provinceFileNames.put("江苏省", "jiangsusheng.zip.tmp.dt");
        provinceFileNames.put("江西省", "jiangxisheng.zip.tmp.dt");
        provinceFileNames.put("吉林省", "jilinsheng.zip.tmp.dt");
        provinceFileNames.put("辽宁省", "liaoningsheng.zip.tmp.dt");
        provinceFileNames.put("内蒙古", "neimenggu.zip.tmp.dt");
        provinceFileNames.put("宁夏", "ningxia.zip.tmp.dt");
        provinceFileNames.put("青海省", "qinghaisheng.zip.tmp.dt");
        provinceFileNames.put("陕西省", "shaanxisheng.zip.tmp.dt");
        provinceFileNames.put("山东省", "shandongsheng.zip.tmp.dt");
        provinceFileNames.put("山西省", "shanxisheng.zip.tmp.dt");
        provinceFileNames.put("四川省", "sichuangsheng.zip.tmp.dt");
        provinceFileNames.put("新疆", "xinjiang.zip.tmp.dt");
        provinceFileNames.put("西藏", "xizang.zip.tmp.dt");
        provinceFileNames.put("云南省", "yunnansheng.zip.tmp.dt");
        provinceFileNames.put("浙江省", "zhejiangsheng.zip.tmp.dt");
        directCityIndex.put("全国概要图", 0);
        directCityIndex.put("北京市", 2);
        directCityIndex.put("上海市", 3);
        directCityIndex.put("重庆市", 5);
        directCityIndex.put("天津市", 6);
        directCityIndex.put("香港特别行政区", 33);
        directCityIndex.put("澳门特别行政区", 34);
        statusNames.put(6, "checkUpdates");
        statusNames.put(-1, "error");
        statusNames.put(5, "stop");
        statusNames.put(0, "loading");
        statusNames.put(1, "unzip");
        statusNames.put(2, "waiting");
        statusNames.put(3, "pause");
        statusNames.put(4, "sucess");
        statusNames.put(7, "new_version");
        statusNames.put(101, "exception_network_loading");
        statusNames.put(102, "exception_amap");
        statusNames.put(103, "exception_sdcard");
        statusNames.put(1002, "start_download_failed");
    }

    /**
     * Matches the short key only: "广西" yields 10, but the full name "广西壮族自治区" yields -1, as does
     * null, since no null key is ever stored.
     */
    public static int getProvinceId(String provinceName) {
        return provinceIndex.containsKey(provinceName) ? provinceIndex.get(provinceName).intValue() : -1;
    }

    /**
     * A miss returns an empty string, not null, unlike getProvinceFileName and getPathOverride.
     */
    public static String getProvinceFullName(String provinceName) {
        if (provinceFullNames.containsKey(provinceName)) {
            return provinceFullNames.get(provinceName);
        }
        return "";
    }

    /**
     * Returns null both for unknown names and for the six keys without a file entry, e.g. "北京市"
     * gives null while "广东省" gives "guangdongsheng.zip.tmp.dt".
     */
    public static String getProvinceFileName(String provinceName) {
        return provinceFileNames.containsKey(provinceName) ? provinceFileNames.get(provinceName) : null;
    }

    /**
     * Returns the same id as getProvinceId for the seven keys in directCityIndex and -1 for every
     * other name, so "广东省" gives -1 here but 4 from getProvinceId.
     */
    public static int getDirectProvinceId(String provinceName) {
        return directCityIndex.containsKey(provinceName) ? directCityIndex.get(provinceName).intValue() : -1;
    }

    /**
     * A later call with the same name replaces the earlier path; names are not checked against the
     * catalog, so any string is stored.
     */
    public static void setPathOverride(String provinceName, String path) {
        pathOverrides.put(provinceName, path);
    }

    /**
     * null means no override has been set under this exact name.
     */
    public static String getPathOverride(String provinceName) {
        return pathOverrides.containsKey(provinceName) ? pathOverrides.get(provinceName) : null;
    }

    /**
     * The int is boxed for the lookup; a code missing from the table, e.g. 8, gives "UNKNOWING",
     * while 4 gives "sucess".
     */
    public static String getStatusName(int status) {
        if (statusNames.containsKey(status)) {
            return statusNames.get(status);
        }
        return "UNKNOWING";
    }
}
