/*
 * Sends a fixed set of home-screen action events to the page analysis service that GlobalServices
 * hands out. Each lettered reporter looks that service up and does nothing when it is absent.
 * Otherwise it passes on the context, the two entries of its key array in
 * EventGroups.Keys.Actions, the map from the inherited createBaseParams and the inherited enabled
 * flag to reportEvent. No method keeps state or needs a call order, and the named methods at the
 * end each forward to exactly one lettered reporter. Two guard styles exist: some reporters check
 * only the service, while the others also return early on a null context.
 */
package com.dorbevan.lanrovio.analytics;

import android.content.Context;

import com.dorbevan.lanrovio.analytics.EventNames.EventGroups;
import com.dorbevan.lanrovio.common.GlobalServices;

import java.util.Map;

/**
 * All members are static, so callers never create an instance; extending StatsBase is what makes
 * createBaseParams and enabled reachable without a qualifier.
 */
public class ActionRequests extends StatsBase {

	/**
	 * Only the service is checked here, so a null context still reaches createBaseParams and
	 * reportEvent. The service getter runs twice, once for the guard and once for the call, and
	 * each run is a separate lookup.
	 */
	public static void reportEventA(Context context) {
        if (GlobalServices.getPageAnalyseService() != null) {
            // Index 0 and index 1 of EVENT_A become the two event arguments, so every key array
            // used in this class needs at least two entries or the call throws
            // ArrayIndexOutOfBoundsException before anything is reported.
            GlobalServices.getPageAnalyseService()
                    .reportEvent(
                            context,
                            EventGroups.Keys.Actions.EVENT_A[0],
                            EventGroups.Keys.Actions.EVENT_A[1],
                            createBaseParams(context), enabled);
        }
			
	}
	
	/**
	 * Same service-only guard as reportEventA, reading its two arguments from the EVENT_B key
	 * array instead.
	 */
	public static void reportEventB(Context context) {
        if (GlobalServices.getPageAnalyseService() != null) {
            GlobalServices.getPageAnalyseService()
                    .reportEvent(
                            context,
                            EventGroups.Keys.Actions.EVENT_B[0],
                            EventGroups.Keys.Actions.EVENT_B[1],
                            createBaseParams(context),
                            enabled);
        }

	}
	
	/**
	 * Service-only guard again; the only thing that changes from B is the key array, EVENT_C.
	 */
	public static void reportEventC(Context context) {
        if (GlobalServices.getPageAnalyseService() != null) {
            GlobalServices.getPageAnalyseService()
                    .reportEvent(
                            context,
                            EventGroups.Keys.Actions.EVENT_C[0],
                            EventGroups.Keys.Actions.EVENT_C[1],
                            createBaseParams(context),
                            enabled);
        }
	}
	
	/**
	 * Service-only guard with EVENT_D; the context is forwarded unchecked.
	 */
	public static void reportEventD(Context context) {
        if (GlobalServices.getPageAnalyseService() != null) {
            GlobalServices.getPageAnalyseService()
                    .reportEvent(
                            context,
                            EventGroups.Keys.Actions.EVENT_D[0],
                            EventGroups.Keys.Actions.EVENT_D[1],
                            createBaseParams(context),
                            enabled);
        }

	}
	
	public static void reportEventE(Context context) {
        // This reporter guards on the context as well as the service. A null context returns
        // before createBaseParams runs, so nothing is reported.
        if (context == null || GlobalServices.getPageAnalyseService() == null) {
            return;
        }
        // The map is built into a local first and then handed to reportEvent, so createBaseParams
        // runs exactly once per report.
        Map<String, String> params = createBaseParams(context);
        // The last argument is the inherited enabled field, read each time this line runs, so
        // changing that field affects every later report without any other step.
        GlobalServices.getPageAnalyseService().reportEvent(context, EventGroups.Keys.Actions.EVENT_E[0], EventGroups.Keys.Actions.EVENT_E[1], params, enabled);
	}
	
	/**
	 * Back to the service-only guard, with EVENT_F as the key array.
	 */
	public static void reportEventF(Context context) {
        if (GlobalServices.getPageAnalyseService() != null) {
            GlobalServices.getPageAnalyseService()
                    .reportEvent(
                            context,
                            EventGroups.Keys.Actions.EVENT_F[0],
                            EventGroups.Keys.Actions.EVENT_F[1],
                            createBaseParams(context),
                            enabled);
        }

	}
	
	/**
	 * Service-only guard with EVENT_G; a null context is passed through to createBaseParams.
	 */
	public static void reportEventG(Context context) {
        if (GlobalServices.getPageAnalyseService() != null) {
            GlobalServices.getPageAnalyseService()
                    .reportEvent(
                            context,
                            EventGroups.Keys.Actions.EVENT_G[0],
                            EventGroups.Keys.Actions.EVENT_G[1],
                            createBaseParams(context),
                            enabled);
        }
	}
	
	/**
	 * This reporter uses the context-and-service guard like reportEventE, even though the
	 * reporters around it check only the service, so a null context makes it a no-op.
	 */
	public static void reportEventH(Context context) {
        if (context == null || GlobalServices.getPageAnalyseService() == null) {
            return;
        }
        Map<String, String> params = createBaseParams(context);
        GlobalServices.getPageAnalyseService().reportEvent(context, EventGroups.Keys.Actions.EVENT_H[0], EventGroups.Keys.Actions.EVENT_H[1], params, enabled);
	}
	
	/**
	 * Service-only guard with EVENT_I, the last reporter in that style.
	 */
	public static void reportEventI(Context context) {
        if (GlobalServices.getPageAnalyseService() != null) {
            GlobalServices.getPageAnalyseService()
                    .reportEvent(
                            context,
                            EventGroups.Keys.Actions.EVENT_I[0],
                            EventGroups.Keys.Actions.EVENT_I[1],
                            createBaseParams(context),
                            enabled);
        }
	}

    public static void reportEventJ(Context context) {
        // From here on, every reporter uses the context guard as well as the service guard. Keep
        // that in mind when adding an event, since the two groups behave differently on a null
        // context.
        if (context == null || GlobalServices.getPageAnalyseService() == null) {
            return;
        }
        Map<String, String> params = createBaseParams(context);
        GlobalServices.getPageAnalyseService().reportEvent(context, EventGroups.Keys.Actions.EVENT_J[0], EventGroups.Keys.Actions.EVENT_J[1], params, enabled);
    }

    /**
     * Context-and-service guard with EVENT_K; the body matches reportEventJ apart from the key
     * array.
     */
    public static void reportEventK(Context context) {
        if (context == null || GlobalServices.getPageAnalyseService() == null) {
            return;
        }
        Map<String, String> params = createBaseParams(context);
        GlobalServices.getPageAnalyseService().reportEvent(context, EventGroups.Keys.Actions.EVENT_K[0], EventGroups.Keys.Actions.EVENT_K[1], params, enabled);
    }

    /**
     * Same guard and flow, reading EVENT_L.
     */
    public static void reportEventL(Context context) {
        if (context == null || GlobalServices.getPageAnalyseService() == null) {
            return;
        }
        Map<String, String> params = createBaseParams(context);
        GlobalServices.getPageAnalyseService().reportEvent(context, EventGroups.Keys.Actions.EVENT_L[0], EventGroups.Keys.Actions.EVENT_L[1], params, enabled);
    }

    /**
     * Same guard and flow, reading EVENT_M.
     */
    public static void reportEventM(Context context) {
        if (context == null || GlobalServices.getPageAnalyseService() == null) {
            return;
        }
        Map<String, String> params = createBaseParams(context);
        GlobalServices.getPageAnalyseService().reportEvent(context, EventGroups.Keys.Actions.EVENT_M[0], EventGroups.Keys.Actions.EVENT_M[1], params, enabled);
    }

    /**
     * Same guard and flow, reading EVENT_N.
     */
    public static void reportEventN(Context context) {
        if (context == null || GlobalServices.getPageAnalyseService() == null) {
            return;
        }
        Map<String, String> params = createBaseParams(context);
        GlobalServices.getPageAnalyseService().reportEvent(context, EventGroups.Keys.Actions.EVENT_N[0], EventGroups.Keys.Actions.EVENT_N[1], params, enabled);
    }

    /**
     * Same guard and flow, reading EVENT_O.
     */
    public static void reportEventO(Context context) {
        if (context == null || GlobalServices.getPageAnalyseService() == null) {
            return;
        }
        Map<String, String> params = createBaseParams(context);
        GlobalServices.getPageAnalyseService().reportEvent(context, EventGroups.Keys.Actions.EVENT_O[0], EventGroups.Keys.Actions.EVENT_O[1], params, enabled);
    }

    /**
     * Same guard and flow, reading EVENT_P.
     */
    public static void reportEventP(Context context) {
        if (context == null || GlobalServices.getPageAnalyseService() == null) {
            return;
        }
        Map<String, String> params = createBaseParams(context);
        GlobalServices.getPageAnalyseService().reportEvent(context, EventGroups.Keys.Actions.EVENT_P[0], EventGroups.Keys.Actions.EVENT_P[1], params, enabled);
    }

    /**
     * Same guard and flow, reading EVENT_Q, the last key array used here.
     */
    public static void reportEventQ(Context context) {
        if (context == null || GlobalServices.getPageAnalyseService() == null) {
            return;
        }
        Map<String, String> params = createBaseParams(context);
        GlobalServices.getPageAnalyseService().reportEvent(context, EventGroups.Keys.Actions.EVENT_Q[0], EventGroups.Keys.Actions.EVENT_Q[1], params, enabled);
    }

    // The home screen's names for the events above.

    public static void reportAvatarClick(Context context) {
        // Avatar click goes to event A, which guards only on the service, so a null context is not
        // filtered on this path.
        reportEventA(context);
    }

    public static void reportWakeup(Context context) {
        // Wakeup goes to event B, also service-only.
        reportEventB(context);
    }

    public static void reportLaunchPlayer(Context context) {
        // Launching the player goes to event C, which is service-only.
        reportEventC(context);
    }

    public static void reportOpenSettings(Context context) {
        // Opening settings goes to event D, which is service-only.
        reportEventD(context);
    }

    public static void reportGoHome(Context context) {
        // Go home goes to event E, which drops a null context before building params.
        reportEventE(context);
    }

    public static void reportPhoneCall(Context context) {
        // Phone call goes to event F, which is service-only.
        reportEventF(context);
    }

    public static void reportPlayMusic(Context context) {
        // Playing music goes to event G, which is service-only.
        reportEventG(context);
    }

    public static void reportGoCompany(Context context) {
        // Go company goes to event H, which returns early on a null context.
        reportEventH(context);
    }

    public static void reportSearchClick(Context context) {
        // Search click goes to event J, the first of the reporters that all check the context as
        // well.
        reportEventJ(context);
    }

    public static void reportSoaringRankClick(Context context) {
        // Soaring rank goes to event K; the four rank clicks map in order to K, L, M and N.
        reportEventK(context);
    }

    public static void reportHotRankClick(Context context) {
        // Hot rank goes to event L, with the context guard.
        reportEventL(context);
    }

    public static void reportNewRankClick(Context context) {
        // New rank goes to event M, with the context guard.
        reportEventM(context);
    }

    public static void reportAudioRankClick(Context context) {
        // Audio rank goes to event N, with the context guard.
        reportEventN(context);
    }

    public static void reportGuessLikeClick(Context context) {
        // Guess-like click goes to event O, with the context guard.
        reportEventO(context);
    }

    public static void reportRadioClick(Context context) {
        // Radio click goes to event P, with the context guard.
        reportEventP(context);
    }

    public static void reportReadingClick(Context context) {
        // Reading click goes to event Q, with the context guard.
        reportEventQ(context);
    }

}
