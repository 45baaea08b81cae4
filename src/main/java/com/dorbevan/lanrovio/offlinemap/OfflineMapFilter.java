/*
 * Lookup tables keyed by Chinese region names supply a list position, a full display name and an
 * offline package file name for each province-level region, and turn numeric offline-map status
 * codes into text labels. All fixed tables are filled once in the static initializer, and each
 * getter reads one table, returning a fallback value when the key is absent. One table, city to
 * province, starts empty and only holds what callers add through setCity2ProvinceCategory, so its
 * getter returns null until that has been called for the city.
 */
package com.dorbevan.lanrovio.offlinemap;

import java.util.HashMap;

public class OfflineMapFilter {
    /*
    * 省份中文名称到列表位置、显示名称及离线包拼音文件名的映射
    * */

    private static final HashMap<String, Integer> kvProvinceCategory = new HashMap<>();
    /**
     * Maps the short key (for example "广西" or "黑龙江") to the full name shown to users; most
     * provinces map to themselves.
     */
    private static final HashMap<String, String> kvProvinceCategoryByName = new HashMap<>();
    /**
     * Maps a short key to a package file name ending in ".zip.tmp.dt"; the four municipalities and
     * the two special administrative regions have no entry here.
     */
    private static final HashMap<String, String> kvProvinceCategoryByPinyin = new HashMap<>();
    /**
     * Filled only at run time by setCity2ProvinceCategory.
     */
    private static final HashMap<String, String> kvCity2ProvinceCategory = new HashMap<>();
    /**
     * Holds the subset of kvProvinceCategory keys that are handled as single cities, with the same
     * position numbers.
     */
    private static final HashMap<String, Integer> kvCityCategory = new HashMap<>();

    /**
     * Numeric status code to label; the codes are not contiguous (-1, 0 to 7, 101 to 103 and
     * 1002).
     */
    private static final HashMap<Integer,String> kvOfflineMapStatus = new HashMap<>();


    static {
        // Position numbers run from 0 to 34, and none is assigned to 1; keys are the short forms,
        // so "广西壮族自治区" is not a key while "广西" is.
        kvProvinceCategory.put("全国概要图", 0);
        kvProvinceCategory.put("北京市", 2);
        kvProvinceCategory.put("上海市", 3);
        kvProvinceCategory.put("广东省", 4);
        kvProvinceCategory.put("重庆市", 5);
        kvProvinceCategory.put("天津市", 6);
        kvProvinceCategory.put("安徽省", 7);
        kvProvinceCategory.put("福建省", 8);
        kvProvinceCategory.put("甘肃省", 9);
        kvProvinceCategory.put("广西", 10);
        kvProvinceCategory.put("贵州省", 11);
        kvProvinceCategory.put("海南省", 12);
        kvProvinceCategory.put("河北省", 13);
        kvProvinceCategory.put("黑龙江", 14);
        kvProvinceCategory.put("河南省", 15);
        kvProvinceCategory.put("湖北省", 16);
        kvProvinceCategory.put("湖南省", 17);
        kvProvinceCategory.put("江苏省", 18);
        kvProvinceCategory.put("江西省", 19);
        kvProvinceCategory.put("吉林省", 20);
        kvProvinceCategory.put("辽宁省", 21);
        kvProvinceCategory.put("内蒙古", 22);
        kvProvinceCategory.put("宁夏", 23);
        kvProvinceCategory.put("青海省", 24);
        kvProvinceCategory.put("陕西省", 25);
        kvProvinceCategory.put("山东省", 26);
        kvProvinceCategory.put("山西省", 27);
        kvProvinceCategory.put("四川省", 28);
        kvProvinceCategory.put("新疆", 29);
        kvProvinceCategory.put("西藏", 30);
        kvProvinceCategory.put("云南省", 31);
        kvProvinceCategory.put("浙江省", 32);
        kvProvinceCategory.put("香港特别行政区", 33);
        kvProvinceCategory.put("澳门特别行政区", 34);

        // Keys must match those of kvProvinceCategory for a position lookup and a display-name
        // lookup to agree on the same region.
        kvProvinceCategoryByName.put("全国概要图", "全国基础包");
        kvProvinceCategoryByName.put("北京市", "北京市");
        kvProvinceCategoryByName.put("上海市", "上海市");
        kvProvinceCategoryByName.put("广东省", "广东省");
        kvProvinceCategoryByName.put("重庆市", "重庆市");
        kvProvinceCategoryByName.put("天津市", "天津市");
        kvProvinceCategoryByName.put("安徽省", "安徽省");
        kvProvinceCategoryByName.put("福建省", "福建省");
        kvProvinceCategoryByName.put("甘肃省", "甘肃省");
        kvProvinceCategoryByName.put("广西", "广西壮族自治区");
        kvProvinceCategoryByName.put("贵州省", "贵州省");
        kvProvinceCategoryByName.put("海南省", "海南省");
        kvProvinceCategoryByName.put("河北省", "河北省");
        kvProvinceCategoryByName.put("黑龙江", "黑龙江省");
        kvProvinceCategoryByName.put("河南省", "河南省");
        kvProvinceCategoryByName.put("湖北省", "湖北省");
        kvProvinceCategoryByName.put("湖南省", "湖南省");
        kvProvinceCategoryByName.put("江苏省", "江苏省");
        kvProvinceCategoryByName.put("江西省", "江西省");
        kvProvinceCategoryByName.put("吉林省", "吉林省");
        kvProvinceCategoryByName.put("辽宁省", "辽宁省");
        kvProvinceCategoryByName.put("内蒙古", "内蒙古自治区");
        kvProvinceCategoryByName.put("宁夏", "宁夏回族自治区");
        kvProvinceCategoryByName.put("青海省", "青海省");
        kvProvinceCategoryByName.put("陕西省", "陕西省");
        kvProvinceCategoryByName.put("山东省", "山东省");
        kvProvinceCategoryByName.put("山西省", "山西省");
        kvProvinceCategoryByName.put("四川省", "四川省");
        kvProvinceCategoryByName.put("新疆", "新疆维吾尔自治区");
        kvProvinceCategoryByName.put("西藏", "西藏自治区");
        kvProvinceCategoryByName.put("云南省", "云南省");
        kvProvinceCategoryByName.put("浙江省", "浙江省");
        kvProvinceCategoryByName.put("香港特别行政区", "香港特别行政区");
        kvProvinceCategoryByName.put("澳门特别行政区", "澳门特别行政区");

        // Only provinces and autonomous regions plus the national overview appear, so
        // getProvinceCategoryByPinyin returns null for "北京市" or "香港特别行政区".
        kvProvinceCategoryByPinyin.put("全国概要图", "quanguogaiyaotu.zip.tmp.dt");
        kvProvinceCategoryByPinyin.put("广东省", "guangdongsheng.zip.tmp.dt");
        kvProvinceCategoryByPinyin.put("安徽省", "anhuisheng.zip.tmp.dt");
        kvProvinceCategoryByPinyin.put("福建省", "fujiansheng.zip.tmp.dt");
        kvProvinceCategoryByPinyin.put("甘肃省", "gansusheng.zip.tmp.dt");
        kvProvinceCategoryByPinyin.put("广西", "guangxi.zip.tmp.dt");
        kvProvinceCategoryByPinyin.put("贵州省", "guizhousheng.zip.tmp.dt");
        kvProvinceCategoryByPinyin.put("海南省", "hainansheng.zip.tmp.dt");
        kvProvinceCategoryByPinyin.put("河北省", "hebeisheng.zip.tmp.dt");
        kvProvinceCategoryByPinyin.put("黑龙江", "heilongjiang.zip.tmp.dt");
        kvProvinceCategoryByPinyin.put("河南省", "henansheng.zip.tmp.dt");
        kvProvinceCategoryByPinyin.put("湖北省", "hubiesheng.zip.tmp.dt");
        kvProvinceCategoryByPinyin.put("湖南省", "hunansheng.zip.tmp.dt");
        kvProvinceCategoryByPinyin.put("江苏省", "jiangsusheng.zip.tmp.dt");
        kvProvinceCategoryByPinyin.put("江西省", "jiangxisheng.zip.tmp.dt");
        kvProvinceCategoryByPinyin.put("吉林省", "jilinsheng.zip.tmp.dt");
        kvProvinceCategoryByPinyin.put("辽宁省", "liaoningsheng.zip.tmp.dt");
        kvProvinceCategoryByPinyin.put("内蒙古", "neimenggu.zip.tmp.dt");
        kvProvinceCategoryByPinyin.put("宁夏", "ningxia.zip.tmp.dt");
        kvProvinceCategoryByPinyin.put("青海省", "qinghaisheng.zip.tmp.dt");
        kvProvinceCategoryByPinyin.put("陕西省", "shaanxisheng.zip.tmp.dt");
        kvProvinceCategoryByPinyin.put("山东省", "shandongsheng.zip.tmp.dt");
        kvProvinceCategoryByPinyin.put("山西省", "shanxisheng.zip.tmp.dt");
        kvProvinceCategoryByPinyin.put("四川省", "sichuangsheng.zip.tmp.dt");
        kvProvinceCategoryByPinyin.put("新疆", "xinjiang.zip.tmp.dt");
        kvProvinceCategoryByPinyin.put("西藏", "xizang.zip.tmp.dt");
        kvProvinceCategoryByPinyin.put("云南省", "yunnansheng.zip.tmp.dt");
        kvProvinceCategoryByPinyin.put("浙江省", "zhejiangsheng.zip.tmp.dt");

        // Each value here equals the kvProvinceCategory value for the same key, for example "重庆市"
        // gives 5 from both tables.
        kvCityCategory.put("全国概要图", 0);
        kvCityCategory.put("北京市", 2);
        kvCityCategory.put("上海市", 3);
        kvCityCategory.put("重庆市", 5);
        kvCityCategory.put("天津市", 6);
        kvCityCategory.put("香港特别行政区", 33);
        kvCityCategory.put("澳门特别行政区", 34);

        kvOfflineMapStatus.put(6, "checkUpdates");
        kvOfflineMapStatus.put(-1, "error");
        kvOfflineMapStatus.put(5, "stop");
        kvOfflineMapStatus.put(0, "loading");
        kvOfflineMapStatus.put(1, "unzip");
        kvOfflineMapStatus.put(2, "waiting");
        kvOfflineMapStatus.put(3, "pause");
        kvOfflineMapStatus.put(4, "sucess");
        kvOfflineMapStatus.put(7, "new_version");
        kvOfflineMapStatus.put(101, "exception_network_loading");
        kvOfflineMapStatus.put(102, "exception_amap");
        kvOfflineMapStatus.put(103, "exception_sdcard");
        kvOfflineMapStatus.put(1002, "start_download_failed");
    }

    /**
     * Returns the list position or -1 when the name is unknown; a null argument also yields -1
     * because HashMap accepts null in containsKey. Example: "广西" gives 10, "广西壮族自治区" gives -1.
     */
    public static int getProvinceCategory(String provinceCategory) {
        if (kvProvinceCategory.containsKey(provinceCategory))
            return kvProvinceCategory.get(provinceCategory);
        return -1;
    }

    /**
     * Returns the full display name, or an empty string rather than null when the key is unknown,
     * so callers can use the result directly as text.
     */
    public static String getProvinceCategoryByName(String provinceName){
        if(kvProvinceCategoryByName.containsKey(provinceName))
            return kvProvinceCategoryByName.get(provinceName);
        return "";
    }

    /**
     * 返回中文省名对应的不规则拼音
     */
    public static String getProvinceCategoryByPinyin(String provinceName) {
        // Unlike the display-name getter, a miss here returns null, so callers must check before
        // building a file path from the result.
        if (kvProvinceCategoryByPinyin.containsKey(provinceName))
            return kvProvinceCategoryByPinyin.get(provinceName);
        return null;
    }

    /**
     * Returns -1 for any name outside the seven city-level keys, which lets a caller tell
     * single-city regions apart from provinces.
     */
    public static int getCityCategory(String cityCategory) {
        if (kvCityCategory.containsKey(cityCategory))
            return kvCityCategory.get(cityCategory);
        return -1;
    }

    /**
     * A later call with the same city replaces the earlier province, and a null city is stored as
     * a HashMap null key.
     */
    public static void setCity2ProvinceCategory(String city,String province){
        kvCity2ProvinceCategory.put(city,province);
    }

    /**
     * Returns null for any city not yet registered through setCity2ProvinceCategory.
     */
    public static String getCity2ProvinceCategory(String cityName){
        if(kvCity2ProvinceCategory.containsKey(cityName))
            return kvCity2ProvinceCategory.get(cityName);
        return null;
    }

    /**
     * Unknown codes give "UNKNOWING" rather than null. Example: 4 gives "sucess", 1002 gives
     * "start_download_failed", and 8 gives "UNKNOWING".
     */
    public static String getOfflineMapStatus(int key) {
        if (kvOfflineMapStatus.containsKey(key))
            return kvOfflineMapStatus.get(key);
        return "UNKNOWING";
    }
}
