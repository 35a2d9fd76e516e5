/*
 * Extends the map search Tip with a float distance that the base type does not have.
 */
package com.dk.qingdaobus.bean;

import com.amap.api.services.help.Tip;

public class TipDistance extends Tip
{
	private float distance;

	/**
	 * Copies the code, address, district, POI identifier, name, point and type code from another
	 * Tip into this one. The distance is not copied and must be set separately with setDistance.
	 */
	public void setTip(Tip tip)
	{
		this.setAdcode(tip.getAdcode());
		this.setAddress(tip.getAddress());
		this.setDistrict(tip.getDistrict());
		this.setID(tip.getPoiID());
		this.setName(tip.getName());
		this.setPostion(tip.getPoint());
		this.setTypeCode(tip.getTypeCode());
	}

	public float getDistance()
	{
		return distance;
	}

	public void setDistance(float distance)
	{
		this.distance = distance;
	}

}
