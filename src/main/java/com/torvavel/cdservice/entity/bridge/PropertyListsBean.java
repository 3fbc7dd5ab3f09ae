/*
 * Lists the villages of one city: a city id and name with a list of VillageBean entries, each
 * holding a door_type, a village id and a village name. Neither class implements Serializable or
 * Parcelable. All ids are primitive int, so unset values read as 0 rather than null.
 */
package com.torvavel.cdservice.entity.bridge;

import java.util.List;

//用于表示物业列表的实体类
public class PropertyListsBean {
	public int city_id;
	public String city_name;
	/**
	 * Stored by reference through setVillage. Null stays null, so callers iterating it must check
	 * first.
	 */
	public List<VillageBean> village;
	public static class VillageBean{
		public int door_type;//入户方式
		public int village_id;//住址Id
		public String village_name;//住址Name
		public int getDoor_type() {
			return door_type;
		}
		public int getVillage_id() {
			return village_id;
		}
		public String getVillage_name() {
			return village_name;
		}
		public void setDoor_type(int door_type) {
			this.door_type = door_type;
		}
		public void setVillage_id(int village_id) {
			this.village_id = village_id;
		}
		public void setVillage_name(String village_name) {
			this.village_name = village_name;
		}
		
		
		
	}
	public int getCity_id() {
		return city_id;
	}
	public String getCity_name() {
		return city_name;
	}
	public List<VillageBean> getVillage() {
		return village;
	}
	public void setCity_id(int city_id) {
		this.city_id = city_id;
	}
	public void setCity_name(String city_name) {
		this.city_name = city_name;
	}
	public void setVillage(List<VillageBean> village) {
		this.village = village;
	}
}
