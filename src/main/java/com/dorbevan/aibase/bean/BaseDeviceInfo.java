/*
 * Base record for a connected device: its type, name, model, alias entry, and display strings such
 * as icon URLs and the connection method. It is passed between components as a Parcel and stored
 * or sent as JSON. Subclasses append their own fields after the ones written here, so the Parcel
 * order in this class fixes the start of every subclass layout. Equality and hashing look only at
 * type, name, model, category, record scheme and connection method. Records that differ only in
 * URLs, alias or template therefore compare equal.
 */
package com.dorbevan.aibase.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 各种设备的bean基类
 */
public class BaseDeviceInfo implements Parcelable {

    /**
     * fromJson sets this to 0 when the key is missing.
     */
    private int deviceType; // 设备类型
    private String deviceName; // 设备名称
    /**
     * This may be null. The getter maps null to UNKNOWN, but the Parcel and JSON writers read the
     * field directly, so null stays distinct from UNKNOWN there.
     */
    private EquipModel equipModel; // 设备机型
    private AliasWord aliasWord; // 设备别名词条


    private String helpUrl;         // 设备帮助url
    private String category;        // 分类名词
    private String smallIconUrl;    // 小icon的url
    private String bigIconUrl;      // 大icon的url
    private String recordScheme;    // APP跳转规则
    private String connMethod;      // 设备连接方式
    private String detailsTemplate; // 设备详情模板
    private String abbreviation;    // 设备缩写

    private String bgUrl; // 背景图url

    public String getAbbreviation() {
        return abbreviation;
    }

    public void setAbbreviation(String abbreviation) {
        this.abbreviation = abbreviation;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public EquipModel getEquipModel() {

        // Callers never get null here. A record with no model set, for example after fromJson met
        // an unknown code, reports EquipModel.UNKNOWN.
        if (equipModel == null) {
            return EquipModel.UNKNOWN;
        }

        return equipModel;
    }

    public void setEquipModel(EquipModel equipModel) {
        this.equipModel = equipModel;
    }

    public String getBgUrl() {
        return bgUrl;
    }

    public void setBgUrl(String bgUrl) {
        this.bgUrl = bgUrl;
    }

    public AliasWord getAliasWord() {
        return aliasWord;
    }

    public void setAliasWord(AliasWord aliasWord) {
        this.aliasWord = aliasWord;
    }

    public String getHelpUrl() {
        return helpUrl;
    }

    public void setHelpUrl(String helpUrl) {
        this.helpUrl = helpUrl;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getSmallIconUrl() {
        return smallIconUrl;
    }

    public void setSmallIconUrl(String smallIconUrl) {
        this.smallIconUrl = smallIconUrl;
    }

    public String getBigIconUrl() {
        return bigIconUrl;
    }

    public void setBigIconUrl(String bigIconUrl) {
        this.bigIconUrl = bigIconUrl;
    }

    public String getRecordScheme() {
        return recordScheme;
    }

    public void setRecordScheme(String recordScheme) {
        this.recordScheme = recordScheme;
    }

    public String getConnMethod() {
        return connMethod;
    }

    public void setConnMethod(String connMethod) {
        this.connMethod = connMethod;
    }

    public String getDetailsTemplate() {
        return detailsTemplate;
    }

    public void setDetailsTemplate(String detailsTemplate) {
        this.detailsTemplate = detailsTemplate;
    }

    @Override
    public String toString() {
        // The model prints through EquipModel.toString, which gives its code, so MEEBOT_ONE shows
        // as "equipModel=0". Only these four fields appear.
        return "BaseDeviceInfo {" +
                "deviceType=" + deviceType +
                ", deviceName='" + deviceName + '\'' +
                ", equipModel=" + equipModel +
                ", aliasWords='" + aliasWord + '\'' +
                '}';
    }

    /**
     * fromJson and subclasses use this constructor; every field starts as null or 0.
     */
    public BaseDeviceInfo() {

    }

    /**
     * 拷贝设备基础信息
     */
    public void copyFrom(BaseDeviceInfo baseDeviceInfo) {

        // A null source leaves this record unchanged.
        if (baseDeviceInfo == null) {
            return;
        }

        // Fields are copied through the getters, so a source whose model is null gives this record
        // UNKNOWN instead of null. The alias entry reference is shared, not duplicated.
        this.deviceType = baseDeviceInfo.getDeviceType();
        this.deviceName = baseDeviceInfo.getDeviceName();
        this.equipModel = baseDeviceInfo.getEquipModel();
        this.aliasWord = baseDeviceInfo.getAliasWord();
        this.bgUrl = baseDeviceInfo.getBgUrl();
        this.helpUrl = baseDeviceInfo.getHelpUrl();
        this.category = baseDeviceInfo.getCategory();
        this.smallIconUrl = baseDeviceInfo.getSmallIconUrl();
        this.bigIconUrl = baseDeviceInfo.getBigIconUrl();
        this.recordScheme = baseDeviceInfo.getRecordScheme();
        this.connMethod = baseDeviceInfo.getConnMethod();
        this.detailsTemplate = baseDeviceInfo.getDetailsTemplate();
        this.abbreviation = baseDeviceInfo.getAbbreviation();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {

        if (this == o) {
            return true;
        } else {
            if (null != o) {
                if (getClass() != o.getClass()) {
                    return false;
                }
            } else {
                return false;
            }
        }

        BaseDeviceInfo that = (BaseDeviceInfo) o;

        // Enum constants are compared by identity, which is enough. The fields left out here are
        // also left out of hashCode, which keeps the two consistent.
        return (deviceType == that.deviceType) &&
                Objects.equals(deviceName, that.deviceName) &&
                (equipModel == that.equipModel) &&
                Objects.equals(category, that.category) &&
                Objects.equals(recordScheme, that.recordScheme) &&
                Objects.equals(connMethod, that.connMethod);
    }

    @Override
    public int hashCode() {
        return Objects.hash(deviceType, deviceName, equipModel, category, recordScheme, connMethod);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // This write order is the Parcel layout. The Parcel constructor must read the same fields
        // in the same order, and subclasses write their fields after this method returns.
        dest.writeInt(this.deviceType);
        dest.writeString(this.deviceName);
        // The model travels as its ordinal, with -1 for null. The reader's EquipModel constant
        // order must therefore match the writer's; the string code is not used here.
        dest.writeInt(this.equipModel != null ? this.equipModel.ordinal() : -1);
        // The alias goes in as a nested Parcelable, which the reader restores with AliasWord's
        // class loader. A null alias reads back as null.
        dest.writeParcelable(this.aliasWord, flags);
        dest.writeString(this.bgUrl);
        dest.writeString(this.helpUrl);
        dest.writeString(this.category);
        dest.writeString(this.smallIconUrl);
        dest.writeString(this.bigIconUrl);
        dest.writeString(this.recordScheme);
        dest.writeString(this.connMethod);
        dest.writeString(this.detailsTemplate);
        dest.writeString(this.abbreviation);
    }

    protected BaseDeviceInfo(Parcel in) {

        this.deviceType = in.readInt();
        this.deviceName = in.readString();
        int tmpEquipModel = in.readInt();
        // For example, a stored 1 maps to values()[1], which is MEEBOT_TWO. A stored 0 restores
        // UNKNOWN, and -1 restores null.
        this.equipModel = tmpEquipModel == -1 ? null : EquipModel.values()[tmpEquipModel];
        this.aliasWord = in.readParcelable(AliasWord.class.getClassLoader());
        this.bgUrl = in.readString();
        this.helpUrl = in.readString();
        this.category = in.readString();
        this.smallIconUrl = in.readString();
        this.bigIconUrl = in.readString();
        this.recordScheme = in.readString();
        this.connMethod = in.readString();
        this.detailsTemplate = in.readString();
        this.abbreviation = in.readString();
    }

    /**
     * The framework uses this to rebuild a plain BaseDeviceInfo. Each subclass declares its own
     * CREATOR so that its extra fields are read too.
     */
    public static final Creator<BaseDeviceInfo> CREATOR = new Creator<BaseDeviceInfo>() {
        @Override
        public BaseDeviceInfo createFromParcel(Parcel source) {
            return new BaseDeviceInfo(source);
        }

        @Override
        public BaseDeviceInfo[] newArray(int size) {
            return new BaseDeviceInfo[size];
        }
    };

    /**
     * json
     * <p>
     * deviceType
     * deviceName
     * equipModel
     * aliasWord (json)
     * bgUrl
     */
    public String toJson() {
        JSONObject jsonObject = new JSONObject();
        // Any JSONException is only printed, and the partially built text is returned.
        try {
            jsonObject.put("deviceType", deviceType);
            jsonObject.put("deviceName", deviceName);

            // The model is stored by its string code, so C2_LITE_HUD becomes "11". It is left out
            // entirely when null.
            if (equipModel != null) {
                jsonObject.put("equipModel", equipModel.getValue());
            }

            if (aliasWord != null) {
                // The alias entry goes in as a string value holding its own serialized object, not
                // as a nested object. That is why fromJson reads it with optString.
                jsonObject.put("aliasWord", aliasWord.toJson());
            }

            // Null strings are not kept as keys, so they come back from fromJson as empty strings.
            jsonObject.put("bgUrl", bgUrl);
            jsonObject.put("helpUrl", helpUrl);
            jsonObject.put("category", category);
            jsonObject.put("smallIconUrl", smallIconUrl);
            jsonObject.put("bigIconUrl", bigIconUrl);
            jsonObject.put("recordScheme", recordScheme);
            jsonObject.put("connMethod", connMethod);
            jsonObject.put("detailsTemplate", detailsTemplate);
            jsonObject.put("abbreviation", abbreviation);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    public static BaseDeviceInfo fromJson(String json) {

        // Null or empty input returns null.
        if (TextUtils.isEmpty(json)) {
            return null;
        }

        // The record is created before parsing, so malformed JSON still returns this default
        // record (type 0, all strings null) rather than null.
        BaseDeviceInfo baseDeviceInfo = new BaseDeviceInfo();
        try {
            JSONObject jsonObject = new JSONObject(json);
            baseDeviceInfo.deviceType = jsonObject.optInt("deviceType");
            baseDeviceInfo.deviceName = jsonObject.optString("deviceName");
            // A missing or unknown code gives null here, which getEquipModel then reports as
            // UNKNOWN.
            baseDeviceInfo.equipModel = EquipModel.toEquipModel(jsonObject.optString("equipModel"));
            // A missing alias key gives an empty string, which AliasWord.fromJson turns into null.
            baseDeviceInfo.aliasWord = AliasWord.fromJson(jsonObject.optString("aliasWord"));
            baseDeviceInfo.bgUrl = jsonObject.optString("bgUrl");
            baseDeviceInfo.helpUrl = jsonObject.optString("helpUrl");
            baseDeviceInfo.category = jsonObject.optString("category");
            baseDeviceInfo.smallIconUrl = jsonObject.optString("smallIconUrl");
            baseDeviceInfo.bigIconUrl = jsonObject.optString("bigIconUrl");
            baseDeviceInfo.recordScheme = jsonObject.optString("recordScheme");
            baseDeviceInfo.connMethod = jsonObject.optString("connMethod");
            baseDeviceInfo.detailsTemplate = jsonObject.optString("detailsTemplate");
            baseDeviceInfo.abbreviation = jsonObject.optString("abbreviation");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return baseDeviceInfo;
    }
}
