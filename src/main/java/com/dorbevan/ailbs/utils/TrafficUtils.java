/*
 * Distributes a route's steps over an ordered list of traffic-status segments by length, walking
 * both lists in order. For each overlap it creates a SimpleRoadInfo holding the step's name and
 * the overlapping length, adds it to the status, and attaches the status to the step. One status
 * can end up on several steps, and one step can hold several statuses. Both arguments are
 * modified.
 */
package com.dorbevan.ailbs.utils;

import com.dorbevan.ailbs.bean.route.RouteInfo;
import com.dorbevan.ailbs.bean.traffic.SimpleRoadInfo;
import com.dorbevan.ailbs.bean.traffic.TrafficStatus;

import java.util.List;

public class TrafficUtils
{
	public static void analyseTrafficStatus(RouteInfo routeInfo, List<TrafficStatus> trafficStatusList)
	{
		// traffic_index is the current status and traffic_dist is its length still unused, carried
		// from one step to the next. Example: steps 300 and 500 over statuses 200, 400 and 200.
		// The first step takes all 200 of status 0 and 100 of status 1, which leaves traffic_dist
		// at 300. The second step takes those 300, then all of status 2.
		int traffic_index = 0;
		int traffic_dist = 0;
		for (RouteInfo.RouteStep routeStep : routeInfo.getRouteSteps())
		{
			int link_dist = routeStep.getDistance();
			// A status that the previous step left partly unused is consumed first. Either it
			// covers this whole step, or its remainder is booked here and the walk moves on to the
			// next status.
			if (traffic_dist > 0)
			{
				if (link_dist < traffic_dist)
				{
					SimpleRoadInfo simpleRoadInfo = new SimpleRoadInfo();
					simpleRoadInfo.setName(routeStep.getName());
					simpleRoadInfo.setLength(link_dist);
					if(trafficStatusList.size() > traffic_index)
					{
						TrafficStatus curTrafficStatus = trafficStatusList.get(traffic_index);
						curTrafficStatus.addSimpleRoad(simpleRoadInfo);
						routeStep.addTrafficStatus(curTrafficStatus);
					}
					traffic_dist -= link_dist;
					continue;
				}
				else
				{
					SimpleRoadInfo simpleRoadInfo = new SimpleRoadInfo();
					simpleRoadInfo.setName(routeStep.getName());
					simpleRoadInfo.setLength(traffic_dist);
					if(trafficStatusList.size() > traffic_index)
					{
						TrafficStatus curTrafficStatus = trafficStatusList.get(traffic_index);
						curTrafficStatus.addSimpleRoad(simpleRoadInfo);
						routeStep.addTrafficStatus(curTrafficStatus);
					}
					traffic_index++;
					link_dist -= traffic_dist;
					if (link_dist == 0)
					{
						traffic_dist = 0;
						continue;
					}
				}
			}
			// Longer steps take whole statuses and keep going. An exact match ends both the step
			// and the status. A shorter step ends here, and the rest of the status is saved in
			// traffic_dist.
			int i = traffic_index;
			for (; i < trafficStatusList.size(); i++)
			{
				TrafficStatus trafficStatus = trafficStatusList.get(i);
				if (link_dist > trafficStatus.getLength())
				{
					SimpleRoadInfo simpleRoadInfo = new SimpleRoadInfo();
					simpleRoadInfo.setName(routeStep.getName());
					simpleRoadInfo.setLength(trafficStatus.getLength());
					trafficStatus.addSimpleRoad(simpleRoadInfo);
					routeStep.addTrafficStatus(trafficStatus);
					link_dist -= trafficStatus.getLength();
					traffic_index = i + 1;
					traffic_dist = 0;
				}
				else if (link_dist == trafficStatus.getLength())
				{
					SimpleRoadInfo simpleRoadInfo = new SimpleRoadInfo();
					simpleRoadInfo.setName(routeStep.getName());
					simpleRoadInfo.setLength(trafficStatus.getLength());
					trafficStatus.addSimpleRoad(simpleRoadInfo);
					routeStep.addTrafficStatus(trafficStatus);
					traffic_index = i + 1;
					traffic_dist = 0;
					break;
				}
				else if(link_dist < trafficStatus.getLength())
				{
					SimpleRoadInfo simpleRoadInfo = new SimpleRoadInfo();
					simpleRoadInfo.setName(routeStep.getName());
					simpleRoadInfo.setLength(link_dist);
					trafficStatus.addSimpleRoad(simpleRoadInfo);
					routeStep.addTrafficStatus(trafficStatus);
					traffic_index = i;
					traffic_dist = trafficStatus.getLength() - link_dist;
					break;
				}
			}
		}
	}
}
