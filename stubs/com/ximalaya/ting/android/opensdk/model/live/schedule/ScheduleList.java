// Stand-in for the Ximalaya open SDK (no registry serves it): a list of schedules.
package com.ximalaya.ting.android.opensdk.model.live.schedule;

public class ScheduleList {
}
