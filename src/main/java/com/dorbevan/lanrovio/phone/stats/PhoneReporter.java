/*
 * Sends one analytics event per public method through the page-analyse service. Each method
 * returns at once on a null context, builds the shared base parameters from StatsBase, and passes
 * elements 0 and 1 of a PhoneEvents array as the event identifiers. StatsBase.enabled goes along
 * as the last argument. If the service lookup returns null, nothing is sent and the methods report
 * no failure.
 */
package com.dorbevan.lanrovio.phone.stats;

import android.content.Context;

import com.dorbevan.lanrovio.analytics.EventNames;
import com.dorbevan.lanrovio.analytics.StatsBase;
import com.dorbevan.lanrovio.common.GlobalServices;

import java.util.Map;

public class PhoneReporter extends StatsBase {
    /**
     * Sends the phoneInitSelect event pair, going by the arrays passed rather than the method
     * name.
     */
    public static void reportStart(Context context) {
        if(context == null) {
            return;
        }

        Map<String, String> params = createBaseParams(context);

        // When GlobalServices returns no service, the call is skipped without any error.
        if (GlobalServices.getPageAnalyseService() != null)
            GlobalServices.getPageAnalyseService().
                    reportEvent(context, EventNames.EventGroups.PhoneEvents.phoneInitSelect[0],
                            EventNames.EventGroups.PhoneEvents.phoneInitSelect[1], params,
                            StatsBase.enabled);
    }

    /**
     * Sends the phoneInitScroll event pair.
     */
    public static void reportStop(Context context) {
        if(context == null) {
            return;
        }

        Map<String, String> params = createBaseParams(context);

        if (GlobalServices.getPageAnalyseService() != null)
            GlobalServices.getPageAnalyseService().
                    reportEvent(context, EventNames.EventGroups.PhoneEvents.phoneInitScroll[0],
                            EventNames.EventGroups.PhoneEvents.phoneInitScroll[1], params,
                            StatsBase.enabled);
    }

    /**
     * Sends the phoneDialCountDownConfirm event pair.
     */
    public static void reportPause(Context context) {
        if(context == null) {
            return;
        }

        Map<String, String> params = createBaseParams(context);

        if (GlobalServices.getPageAnalyseService() != null)
            GlobalServices.getPageAnalyseService().
                    reportEvent(context, EventNames.EventGroups.PhoneEvents.phoneDialCountDownConfirm[0],
                            EventNames.EventGroups.PhoneEvents.phoneDialCountDownConfirm[1], params,
                            StatsBase.enabled);
    }

    /**
     * Sends the phoneDialConfirm event pair.
     */
    public static void reportResume(Context context) {
        if(context == null) {
            return;
        }

        Map<String, String> params = createBaseParams(context);

        if (GlobalServices.getPageAnalyseService() != null)
            GlobalServices.getPageAnalyseService().
                    reportEvent(context, EventNames.EventGroups.PhoneEvents.phoneDialConfirm[0],
                            EventNames.EventGroups.PhoneEvents.phoneDialConfirm[1], params,
                            StatsBase.enabled);
    }

    /**
     * Sends the phoneDialCancel event pair; it takes no error details, only the base parameters.
     */
    public static void reportError(Context context) {
        if(context == null) {
            return;
        }

        Map<String, String> params = createBaseParams(context);

        if (GlobalServices.getPageAnalyseService() != null)
            GlobalServices.getPageAnalyseService().
                    reportEvent(context, EventNames.EventGroups.PhoneEvents.phoneDialCancel[0],
                            EventNames.EventGroups.PhoneEvents.phoneDialCancel[1], params,
                            StatsBase.enabled);
    }
}
