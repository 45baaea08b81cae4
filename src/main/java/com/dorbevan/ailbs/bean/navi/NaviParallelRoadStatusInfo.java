/*
 * Plain holder for three int values: a parallel-road status flag, an elevated-road status flag and
 * a separate status. There is no validation or parcelling, and the explicit 0 on the first flag
 * equals the int default anyway.
 */
package com.dorbevan.ailbs.bean.navi;

public class NaviParallelRoadStatusInfo {

	private int mParallelRoadStatusFlag=0;//平行路状态
	private int mElevatedRoadStatusFlag;//高架状态
	private int status;

	public int getmParallelRoadStatusFlag() {
		return mParallelRoadStatusFlag;
	}

	public void setmParallelRoadStatusFlag(int mParallelRoadStatusFlag) {
		this.mParallelRoadStatusFlag = mParallelRoadStatusFlag;
	}

	public int getmElevatedRoadStatusFlag() {
		return mElevatedRoadStatusFlag;
	}

	public void setmElevatedRoadStatusFlag(int mElevatedRoadStatusFlag) {
		this.mElevatedRoadStatusFlag = mElevatedRoadStatusFlag;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
