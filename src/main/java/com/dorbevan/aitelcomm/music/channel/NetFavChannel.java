/*
 * Fetches NetChannel's default list and marks every item as a favorite before handing it to the
 * caller; errors are forwarded unchanged.
 */
package com.dorbevan.aitelcomm.music.channel;

import com.dorbevan.aitelcomm.music.bean.MusicInfo;
import com.dorbevan.aitelcomm.music.content.IMusicContent.IMusicDataCallback;

import java.util.ArrayList;
import java.util.List;

public class NetFavChannel extends NetChannel {

	private static final String TAG = "NetFavChannel";

	public NetFavChannel(String channelName) {
		super(channelName);
	}
	
	@Override
	public void getDefaultList(final IMusicDataCallback callback) {
		super.getDefaultList(new IMusicDataCallback<MusicInfo>() {
			@Override
			public void onResult(List<MusicInfo> resultList) {
				// Copies the items into a new list and then clears the parent's list, so only the
				// caller's list keeps the items.
				List<MusicInfo> desList = new ArrayList<MusicInfo>(resultList.size());
				for(MusicInfo item : resultList){
					item.setmIsFav(true);
					desList.add(item);
				}
				resultList.clear();
				callback.onResult(desList);
			}

			@Override
			public void onError(int errCode, String errMsg) {
				callback.onError(errCode, errMsg);
			}
		});
	}

}
