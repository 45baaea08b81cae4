/*
 * Parcelable page of question-and-answer results for one user. It carries paging counters and a
 * list of QaResponseInfo entries. The only constructor shown reads from a Parcel, and the fields
 * have no setters. writeToParcel and that constructor must keep the same field order, because
 * Parcel values are read back by position.
 */
package com.dorbevan.lanrovio.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class QaListInfo implements Parcelable {

	private String userId;
	private int count;
	private int pageindex;
	private int pagecount;
	private int totalpage;
	private ArrayList<QaResponseInfo> QAs ;

	public String getUserId() {
		return userId;
	}

	public int getCount() {
		return count;
	}

	public int getPageindex() {
		return pageindex;
	}

	public int getPagecount() {
		return pagecount;
	}

	public int getTotalpage() {
		return totalpage;
	}

	public ArrayList<QaResponseInfo> getQAs() {
		return QAs;
	}



    protected QaListInfo(Parcel in) {
        userId = in.readString();
        count = in.readInt();
        pageindex = in.readInt();
        pagecount = in.readInt();
        totalpage = in.readInt();
        // A list written as null by writeTypedList is read back as null, and an empty list comes
        // back empty, so callers of getQAs must handle both.
        QAs = in.createTypedArrayList(QaResponseInfo.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userId);
        dest.writeInt(count);
        dest.writeInt(pageindex);
        dest.writeInt(pagecount);
        dest.writeInt(totalpage);
        // Each element is flattened by QaResponseInfo.writeToParcel, and element order is
        // preserved across the round trip.
        dest.writeTypedList(QAs);
    }

	@Override
	public String toString() {
		return "QaListInfo{" +
				"userId='" + userId + '\'' +
				", count=" + count +
				", pageindex=" + pageindex +
				", pagecount=" + pagecount +
				", totalpage=" + totalpage +
				", QAs=" + QAs +
				'}';
	}

	@Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<QaListInfo> CREATOR = new Creator<QaListInfo>() {
        @Override
        public QaListInfo createFromParcel(Parcel in) {
            return new QaListInfo(in);
        }

        @Override
        public QaListInfo[] newArray(int size) {
            return new QaListInfo[size];
        }
    };

}
