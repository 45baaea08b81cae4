/*
 * Carries the error code and description of a query outcome. It converts to and from JSON under
 * the keys errcode and errdesc, and to a Parcel.
 */
package com.dorbevan.ailbs.bean.query;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.dorbevan.aibase.listener.ParcelableConvertListener;

import org.json.JSONException;
import org.json.JSONObject;

public class QueryResult implements ParcelableConvertListener<QueryResult> {
	int errcode = 0;
	/**
	 * 错误信息描述
	 */
	String errdesc;

	public QueryResult() {
	}

	@Override
	public Object fromJson(String jsonStr) throws JSONException {
		return readJson(jsonStr);
	}

	/**
	 * Fills this instance in place and returns it. Missing keys give errcode 0 and an empty
	 * errdesc, while text that is not a JSON object throws JSONException.
	 */
	public QueryResult readJson(String jsonStr) throws JSONException {
		JSONObject jsonObject = new JSONObject(jsonStr);
		errcode = jsonObject.optInt("errcode");
		errdesc = jsonObject.optString("errdesc");
		return this;
	}

	@Override
	public JSONObject toJson() throws JSONException {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("errcode", errcode);
		jsonObject.put("errdesc", errdesc);
		return jsonObject;
	}

	public void setErrcode(int errcode) {
		this.errcode = errcode;
	}

	public int getErrcode() {
		return errcode;
	}

	public void setErrDesc(String errdesc) {
		this.errdesc = errdesc;
	}

	/**
	 * The result always starts with 查询失败, so an errdesc of timeout yields 查询失败,timeout, and a null
	 * or empty one yields the prefix alone.
	 */
	public String getErrDesc() {
		if (TextUtils.isEmpty(errdesc)) {
			return String.format("查询失败,%s", "");
		} else {
			return String.format("查询失败,%s", errdesc);
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(errcode);
		dest.writeString(errdesc);
	}

	/**
	 * Reads in the order writeToParcel writes: errcode, then errdesc.
	 */
	protected QueryResult(Parcel in) {
		errcode = in.readInt();
		errdesc = in.readString();
	}

	public static final Parcelable.Creator<QueryResult> CREATOR = new Parcelable.Creator<QueryResult>() {
		@Override
		public QueryResult createFromParcel(Parcel in) {
			return new QueryResult(in);
		}

		@Override
		public QueryResult[] newArray(int size) {
			return new QueryResult[size];
		}
	};
}
