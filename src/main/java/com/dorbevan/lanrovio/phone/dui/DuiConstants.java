/*
 * Holds the shared string keys for the phone voice skill: skill, intent and slot names, the
 * command IDs dispatched by DuiCommandObserver, query API names with their result values, dialog
 * topics, and the JSON field names of uploaded contact entries. All members are compile-time
 * constants, so a changed value must also match whatever produces or consumes that string.
 */
package com.dorbevan.lanrovio.phone.dui;

public class DuiConstants {


    //intent
    public static final String SKILL_NAME = "车萝卜电话";
    /**
     * Task and intent names identify the skill's dialog flows and must match the names defined for
     * the skill.
     */
    public static final String SKILL_TASK_NAME = "打电话";

    public static final String SKILL_INTENT_DIAL = "拨打联系人";
    public static final String SKILL_INTENT_CALL_INFO = "打电话";
    /**
     * The intents prefixed with "sys." are the dialog's built-in selection and cancel intents.
     */
    public static final String SKILL_INTENT_DIAL_CONFIRM = "sys.电话选择"; // 电话选择
    public static final String SKILL_INTENT_EXIT = "sys.取消";//取消

    //slot
    public static final String SKILL_SLOT_CALL_INFO = "是否播报";
    public static final String SKILL_SLOT_LOCATION = "归属地";
    public static final String SKILL_SLOT_NAME = "联系人";
    public static final String SKILL_SLOT_NUMBER = "号码";
    public static final String SKILL_SLOT_OPERATOR = "运营商";
    public static final String SKILL_SLOT_TRIGGER_TYPE = "触发类型";

    //command
    public static final String PHONE_COMMAND_CALL = "com.dorbevan.phone.call";
    /**
     * Command IDs are compared with equals in DuiCommandObserver. Call, select and dial_confirm
     * wait for the phone module before running; exit and no_contacts run at once.
     */
    public static final String PHONE_COMMAND_SELECT = "com.dorbevan.phone.select";
    public static final String PHONE_COMMAND_DIAL_CONFIRM = "com.dorbevan.phone.dial_confirm";
    public static final String PHONE_COMMAND_EXIT = "com.dorbevan.phone.exit";
    public static final String PHONE_COMMAND_NO_CONTACTS = "com.dorbevan.phone.no_contacts";


    //topic upload.contacts
    public static final String TOPIC_UPLOAD_CONTACTS = "upload.contacts";

    //api
    public static final String PHONE_API_QUERY_CONTACTS = "com.dorbevan.phone.query.contacts"; //查询联系人
    public static final String PHONE_API_QUERY_CALLLOGS = "com.dorbevan.phone.query.calllogs"; //查询通话记录
    public static final String PHONE_API_CLICK_CONTACTS = "com.dorbevan.phone.click.contacts"; //点击联系人
    public static final String PHONE_API_SYNC_CONTACTS = "com.dorbevan.phone.sync.contacts"; //同步联系人
    /**
     * Result values are returned as strings, including "true" and "false", rather than booleans.
     */
    public static final String APIVALUE_TRUE = "true";
    public static final String APIVALUE_FALSE = "false";
    public static final String APIVALUE_NO_PERMISSION = "no_permission";
    public static final String APIVALUE_NO_CONTACTS = "no_contacts";
    public static final String APIKEY_MULTI_CONTACTS_TTS = "multiContactDetail";
    public static final String APIKEY_NO_CONTACTS_TTS = "noContactDetail";
    public static final String APIKEY_ERROR = "error";
    public static final String APIKEY_UPLOADING = "uploading";
    public static final String APIKEY_IS_CALLLOG = "isHistory";

    //topic
    public static final String TOPIC_DIALOG_CTRL = "dialog.ctrl";
    /**
     * Topic used to trigger an intent directly, alongside the dialog control topic.
     */
    public static final String TOPIC_TRIGGER_INTENT = "input.intent";

    //参数名字、type
    //联系人	name				String
    //号码	phone				String
    //归属地	location			String
    //运营商	operator			String
    //触发类型	flag				String				“my”，“contact”,”lcr”,”normal”
    // my:点击我的通话记录中的联系人上传
    //contact: 点击完整联系人上传
    //lcr: 模糊查询匹配，选择上传
    //normal: 正常查询匹配，选择上传
    public static final String UPLOAD_KEY_NAME = "name";
    /**
     * createCallInfo reads the name, phone, location and operator keys from both the "extra"
     * object and the top-level payload.
     */
    public static final String UPLOAD_KEY_PHONE = "phone";
    public static final String UPLOAD_KEY_LOCATION = "location";
    public static final String UPLOAD_KEY_OPERATOR = "operator";
    public static final String UPLOAD_KEY_FLAG = "flag";
    /**
     * The constant named DATE maps to the key "data".
     */
    public static final String UPLOAD_KEY_DATE = "data";
    public static final String UPLOAD_KEY_OBJECT_TYPE = "object_type";
    public static final String UPLOAD_KEY_TYPE = "type";

}
