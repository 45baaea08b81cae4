// Stand-in for the Baidu navigation SDK (no registry serves it): a sensor sample.
package com.baidu.navisdk.model.datastruct;

public class SensorData {
}
