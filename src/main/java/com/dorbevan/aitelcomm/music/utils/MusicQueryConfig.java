/*
 * Result codes and matching message keys for music and album queries; the ErrCode and ErrMsg
 * entries pair by name. REQUEST_TIME_OUT reuses HTTP status 408. Both success codes are 0, so a
 * caller cannot tell album success from track success by value alone.
 */
package com.dorbevan.aitelcomm.music.utils;

import java.net.HttpURLConnection;

public class MusicQueryConfig {
	
	public static final class ErrCode {
		
		/**
		 * 专辑返回数据为空
		 */
		public static final int RESPONSE_ALBUM_IS_NULL = -100;
		
		/**
		 * 请求超时
		 */
		public static final int REQUEST_TIME_OUT = HttpURLConnection.HTTP_CLIENT_TIMEOUT; 
		
		/**
		 * 请求数据为空
		 */
		public static final int RESPONSE_DATA_IS_NULL = -200;
		
		/**
		 * 专辑节目查询成功
		 */
        public static final int TALKSHOW_ALBUM_QUERY_SUCCESS = 0;
        
        /**
		 * 音频查询成功
		 */
        public static final int TALKSHOW_TRACK_QUERY_SUCCESS = 0;
	}
	
	public static final class ErrMsg {
		
		/**
		 * 专辑返回数据为空
		 */		
		public static final String RESPONSE_ALBUM_IS_NULL = "album_is_null";
		
		/**
		 * 请求超时
		 */
		public static final String REQUEST_TIME_OUT = "request_time_out";
		
		/**
		 * 请求数据为空
		 */
		public static final String RESPONSE_DATA_IS_NULL = "data_is_null";
	}
}
