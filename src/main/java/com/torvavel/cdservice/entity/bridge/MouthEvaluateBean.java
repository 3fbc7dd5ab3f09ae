/*
 * Holds a rating summary: average star level, ranking and its percentage text, total evaluation
 * count, paging offset and limit, and a list of individual evaluations. The class and its nested
 * UserEvaluateEntity are Serializable. An instance can therefore be written through Java
 * serialization, provided the list object it holds can be serialized too.
 */
package com.torvavel.cdservice.entity.bridge;

import java.io.Serializable;
import java.util.List;

/**
 * 用户评价详情
 */
public class MouthEvaluateBean implements Serializable {
	/**
	 * Fixed so that serialized forms stay readable while the class changes only in compatible
	 * ways. Changing this value makes older data fail to load with InvalidClassException.
	 */
	private static final long serialVersionUID = -1595958513679728575L;

	private float starlevel;
	private Long ranking;
	private String ratio; //排名百分数
	private Long evaluate_num; //用户总评价数
	private Long offset;
	private Long limit; //条数
	private List<UserEvaluateEntity> user_evaluate;

	public float getStarlevel() {
		return starlevel;
	}

	public void setStarlevel(float starlevel) {
		this.starlevel = starlevel;
	}

	public Long getRanking() {
		return ranking;
	}

	public void setRanking(Long ranking) {
		this.ranking = ranking;
	}

	public String getRatio() {
		return ratio;
	}

	public void setRatio(String ratio) {
		this.ratio = ratio;
	}

	public Long getEvaluate_num() {
		return evaluate_num;
	}

	public void setEvaluate_num(Long evaluate_num) {
		this.evaluate_num = evaluate_num;
	}

	public Long getOffset() {
		return offset;
	}

	public void setOffset(Long offset) {
		this.offset = offset;
	}

	public Long getLimit() {
		return limit;
	}

	public void setLimit(Long limit) {
		this.limit = limit;
	}

	public List<UserEvaluateEntity> getUser_evaluate() {
		return user_evaluate;
	}

	public void setUser_evaluate(List<UserEvaluateEntity> user_evaluate) {
		this.user_evaluate = user_evaluate;
	}

	/**
	 * Declares no serialVersionUID, so Java computes one from the class's shape. Any change to its
	 * members then breaks reading older serialized data.
	 */
	public static class UserEvaluateEntity implements Serializable {

		private Long create_time;
		private String evaluate;
		private float starlevel;

		public Long getCreate_time() {
			return create_time;
		}

		public void setCreate_time(Long create_time) {
			this.create_time = create_time;
		}

		public String getEvaluate() {
			return evaluate;
		}

		public void setEvaluate(String evaluate) {
			this.evaluate = evaluate;
		}

		public float getStarlevel() {
			return starlevel;
		}

		public void setStarlevel(float starlevel) {
			this.starlevel = starlevel;
		}
	}

	@Override
	public String toString() {
		return "MouthEvaluateBean [starlevel=" + starlevel + ", ranking="
				+ ranking + ", ratio=" + ratio + ", evaluate_num="
				+ evaluate_num + ", offset=" + offset + ", limit=" + limit
				+ ", user_evaluate=" + user_evaluate + "]";
	}
}
