// Stands in for the Baidu map SDK's com.baidu.mapapi.utils.route.RouteParaOption: the ends and
// strategy of a route to plan.
package com.baidu.mapapi.utils.route;

import com.baidu.mapapi.model.LatLng;

public class RouteParaOption {

	public enum EBusStrategyType {
		bus_recommend_way
	}

	LatLng startPoint;
	LatLng endPoint;
	EBusStrategyType busStrategyType;
	String startName;
	String endName;

	public RouteParaOption startPoint(LatLng point) {
		startPoint = point;
		return this;
	}

	public RouteParaOption endPoint(LatLng point) {
		endPoint = point;
		return this;
	}

	public RouteParaOption busStrategyType(EBusStrategyType type) {
		busStrategyType = type;
		return this;
	}

	public RouteParaOption startName(String name) {
		startName = name;
		return this;
	}

	public RouteParaOption endName(String name) {
		endName = name;
		return this;
	}
}
