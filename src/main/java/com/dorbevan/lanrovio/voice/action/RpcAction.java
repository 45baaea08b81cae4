/*
 * Handles "publish" and "publish_sticky" requests by forwarding a topic to the DDS bus client. A
 * plain publish first stops the current dialog, then publishes the topic alone or with the
 * parcel's string values. A sticky publish takes its payload from the "value" parameter, where two
 * marker values redirect it to shared-memory content or to "contact_data". It then picks one of
 * three publishSticky overloads according to which of payload and request id are present. A
 * missing topic yields an error result; every other path returns success.
 */
package com.dorbevan.lanrovio.voice.action;

import android.content.Context;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;
import android.text.TextUtils;

import com.quavador.dui.dds.DDS;
import com.quavador.dui.dds.exceptions.DDSNotInitCompleteException;
import com.dorbevan.annotation.Action;
import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.util.ParcelFileUtils;
import com.dorbevan.macore.MaAction;
import com.dorbevan.macore.router.MaActionResult;
import com.dorbevan.macore.router.RouterRequest;
import com.dorbevan.macore.tools.StringArrayParcel;

@Action(
        processName = "com.dorbevan.lite:voice",
        providerName = "voice"
)
public class RpcAction implements MaAction<StringArrayParcel> {


    @Override
    public boolean isAsync(Context context, RouterRequest<StringArrayParcel> request) {
        return false;
    }

    @Override
    public String getName() {
        return "rpc";
    }

    @Override
    public MaActionResult invoke(Context context, RouterRequest<StringArrayParcel> r) {
        // A type other than the two handled ones does nothing and returns success.
        String type = r.getParams().get("type");
        Logger.d("RPCAction", "type:" + type + " ,threadName:" + Thread.currentThread().getName() + " ,msg:" + r.getMessage());
        if ("publish".equals(type)) {
            String topic = r.getParams().get("topic");
            // A null or empty topic is rejected before any side effect, so no dialog is stopped
            // for such a request.
            if (TextUtils.isEmpty(topic)) {
                return new MaActionResult.Builder<>().asError();
            }
            StringArrayParcel param = r.getParcelable();
            try {
                // The running dialog is stopped before publishing. If the engine is not
                // initialised this is only printed, and the publish below is still attempted.
                DDS.getInstance().getAgent().stopDialog();
            } catch (DDSNotInitCompleteException e) {
                e.printStackTrace();
            }
            if (param == null) {
                Logger.d("RPCAction", "rpc<== publish, topic:" + topic);
                DDS.getInstance().getAgent().getBusClient().publish(topic);
            } else {
                // The log shows only the first value, or null when the parcel holds no array, but
                // the whole array is published.
                Logger.d("RPCAction", "rpc<== publish, topic:" + topic + ", param:" + ((param.getValues() != null) ? param.getValues()[0] : param.getValues()));
                DDS.getInstance().getAgent().getBusClient().publish(topic, param.getValues());
            }
        } else if ("publish_sticky".equals(type)) {
            String topic = r.getParams().get("topic");
            if (TextUtils.isEmpty(topic)) {
                return new MaActionResult.Builder<>().asError();
            }
            String data = r.getParams().get("value");
            String reqId = r.getParams().get("value_reqid");
            // With the shared-memory marker, data becomes the String.valueOf of the object read
            // from the descriptor. Without a descriptor parcel, data keeps the marker text itself.
            if (TextUtils.equals(data, "type_share_memory")) {
                Parcelable parcelable = r.getParcelable();
                if (parcelable != null && parcelable instanceof ParcelFileDescriptor) {
                    data = String.valueOf(ParcelFileUtils.parcelFileToObject((ParcelFileDescriptor) parcelable));
                    Logger.v("RPCAction", "CONTACT_LARGE_DATA:" + data);
                }
            } else if (TextUtils.equals(data, "type_data")) {
                // An empty or missing "contact_data" leaves data as the literal "type_data"
                // marker.
                String contactData = r.getParams().get("contact_data");
                if (!TextUtils.isEmpty(contactData)) {
                    Logger.v("RPCAction", "CONTACT_DATA:" + contactData);
                    data = contactData;
                }
            }
            // The overload is chosen by presence. For example, value "x" with value_reqid "7"
            // calls publishSticky(topic, "x", "7"), and value "x" alone uses the two-argument
            // form. A request id without any data falls through to the topic-only call.
            if (data != null && reqId != null) {
                Logger.d("RPCAction", "rpc<== publish reqId:" + reqId + ",sticky " + topic + "  :   " + data);
                DDS.getInstance().getAgent().getBusClient().publishSticky(topic, data, reqId);
            } else if (data != null) {
                Logger.d("RPCAction", "rpc<== publish sticky " + topic + "  :   " + data);
                DDS.getInstance().getAgent().getBusClient().publishSticky(topic, data);
            } else {
                Logger.d("RPCAction", "rpc<== publish sticky " + topic);
                DDS.getInstance().getAgent().getBusClient().publishSticky(topic);
            }
        }
        return new MaActionResult.Builder<>().asSuccess();
    }


}
