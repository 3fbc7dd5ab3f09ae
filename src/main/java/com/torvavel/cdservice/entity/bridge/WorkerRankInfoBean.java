/*
 * Holds a worker's ranking figures: three counts kept as strings and an integer rank, readable
 * both through the public fields and through the getters and setters.
 */
package com.torvavel.cdservice.entity.bridge;

public class WorkerRankInfoBean {
	
	public String flower_num;
	public String knife_num;
	public String order_num;
	public int rank;
	public String getFlower_num() {
		return flower_num;
	}
	public String getKnife_num() {
		return knife_num;
	}
	public String getOrder_num() {
		return order_num;
	}
	public int getRank() {
		return rank;
	}
	public void setFlower_num(String flower_num) {
		this.flower_num = flower_num;
	}
	public void setKnife_num(String knife_num) {
		this.knife_num = knife_num;
	}
	public void setOrder_num(String order_num) {
		this.order_num = order_num;
	}
	public void setRank(int rank) {
		this.rank = rank;
	}
	/**
	 * Puts each field on its own line, which is meant for logging and debugging rather than for
	 * parsing.
	 */
	@Override
	public String toString() {
		return "WorkerRankInfoBean [flower_num=" + flower_num
				+ ",\n knife_num=" + knife_num + ",\n order_num=" + order_num
				+ ",\n rank=" + rank + "]";
	}
}
