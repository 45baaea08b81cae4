// Stand-in for the speech SDK's wake-up callback: answers the greeting JSON for a wake-up result.
package com.quavador.dui.dds.agent.wakeup;

import org.json.JSONObject;

public interface WakeupCallback {
    JSONObject onWakeup(JSONObject wakeupResult);
}
