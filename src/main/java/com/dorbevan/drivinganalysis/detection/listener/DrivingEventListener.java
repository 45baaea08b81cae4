/*
 * Callbacks through which DrivingEventDetector hands out the records it builds: one method per
 * detected event kind, plus onState for each accepted fix.
 */
package com.dorbevan.drivinganalysis.detection.listener;

import com.dorbevan.drivinganalysis.event.OverSpeedRecord;
import com.dorbevan.drivinganalysis.event.PositionRecord;
import com.dorbevan.drivinganalysis.event.SlowDownRecord;
import com.dorbevan.drivinganalysis.event.SpeedUpRecord;
import com.dorbevan.drivinganalysis.event.TurnRecord;

public interface DrivingEventListener {

    void onState(PositionRecord record);

    void onAcceleration(SpeedUpRecord record);

    void onDeceleration(SlowDownRecord record);

    void onTurn(TurnRecord record);

    void onSpeeding(OverSpeedRecord record);

}
