/*
 * Reassembles text frames that arrive in pieces through BLE notifications, decodes each frame from
 * base64 into bytes, checks a two-byte additive checksum, and passes the decoded values by command
 * type to the listener. addData appends to a shared buffer on the calling thread and queues
 * extraction on a single-thread executor, so reParseData, parseReceiveData and every command
 * parser run one after another on that worker. A valid frame starts with 0x4C 0x4A ('L','J'),
 * carries the command in the low six bits of byte 4 and a sub-state in byte 5. After stopRead the
 * buffer is null and addData returns at once.
 */
package com.dorbevan.hudble.ble;

import android.text.TextUtils;

import com.dorbevan.aibase.bean.MinorNaviInfo;
import com.dorbevan.aibase.common.Logger;
import com.dorbevan.hudble.HudConfig;
import com.dorbevan.hudble.bean.NaviInfoBuilder;
import com.dorbevan.hudble.ble.listener.OnDeviceReadListener;
import com.dorbevan.hudble.crossbitmap.DataUtil;
import com.dorbevan.hudble.crossbitmap.HudLog;

import de.greenrobot.event.EventBus;

import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Overrides the read hooks of BleDataReader, and keeps per-connection parsing state for one device
 * address.
 */
class HudBleDataParser extends BleDataReader {
	private final String TAG = "";

	/**
	 * Holds undecoded text across notifications: appended on the caller thread, cut on the worker
	 * thread; null after stopRead.
	 */
	private StringBuffer mDataString = new StringBuffer();
	private String mac;
	/**
	 * Replaced by a new builder on every realtime frame while a listener is set.
	 */
	private NaviInfoBuilder mOBDRTInfo;
	private OnDeviceReadListener mOnBLENotifyListener;
	/**
	 * One worker thread, so frames are parsed in the order their bytes were appended.
	 */
	private ExecutorService mExecutorService;
	/**
	 * Used to request the next log chunk during a log dump; stays null with the one-argument
	 * constructor.
	 */
	private HudDeviceCallback iBleWrite;
    private boolean isHUDPrepared = false;

	/**
	 * Collects log text across CMD_READ chunks until an ending chunk arrives; cleared when a dump
	 * starts or ends.
	 */
	private StringBuffer mFetchLogBuffer = new StringBuffer();

	HudBleDataParser(String mac) {
		this.mac = mac;
		mExecutorService = Executors.newSingleThreadExecutor();
	}

	HudBleDataParser(String mac,HudDeviceCallback callback){
		this(mac);
		iBleWrite = callback;
	}

	@Override
	public void setOnDeviceReadListener(OnDeviceReadListener listener) {
		this.mOnBLENotifyListener = listener;
	}

	@Override
	void addData(final byte[] data) {
		// A chunk may hold part of a frame, several frames, or both, so nothing is parsed here
		// directly.
		final String str = new String(data, Charset.forName(""));
		// Local copy of the reference lets queued tasks keep working on the same buffer after
		// stopRead nulls the field.
		final StringBuffer buffer = mDataString;
		if (buffer == null) {
			return;
		}
		buffer.append(str);
		// Each call queues one task that drains every complete frame then in the buffer, so a
		// later task may find nothing left to take.
		mExecutorService.execute(new Runnable() {

			@Override
			public void run() {
				while (!TextUtils.isEmpty(str) && !str.equals("")
						&& buffer.toString().contains("")
						&& buffer.toString().contains("")) {
					// A null result means no complete frame is buffered yet; the loop stops and
					// the partial text waits for more data.
					String smss = reParseData(buffer);
					if (smss == null)
						break;
					parseReceiveData(smss);

				}
			}
		});
	}

	/**
	 * Finds the first start marker and scans forward one character at a time; on the terminator it
	 * cuts out and returns the frame with both markers. If the second marker is met first, all
	 * text before it is deleted and the search restarts from there. Returns null, leaving the
	 * buffer as is, when no start or no terminator is present.
	 */
	private String reParseData(StringBuffer mDataString) {
		String sms = "";
		int indexofh = mDataString.indexOf("");
		if (indexofh < 0) {
			return null;
		}
		int i;
		for (i = indexofh + 1; i < mDataString.length(); i++) {
			sms = mDataString.substring(i, i + 1);
			if (sms.equals(""))
				break;
			else {
				if (sms.equals("")) {
					// E.g. a marker at index 5 makes indexes 0 to 4 go, so it moves to index 0 and
					// the recursion scans from it.
					mDataString.delete(0, i);
					return reParseData(mDataString);
				}
			}
		}
		// no terminator found yet
		if (i >= mDataString.length())
			return null;
		// E.g. start at 2, terminator at 9: indexes 2 to 9 are returned and removed, while any
		// text before index 2 stays in the buffer.
		sms = mDataString.substring(indexofh, i + 1);
		mDataString.delete(indexofh, i + 1);
		return sms;
	}

	@Override
	void stopRead() {
		// Later addData calls return without queuing; shutdown still lets tasks already queued run
		// to the end.
		mDataString = null;
		mExecutorService.shutdown();
	}

	private void parseReceiveData(String receiveString) {
		// Strings shorter than four characters are logged and dropped without decoding.
		if (receiveString.length() < 4) {
			HudLog.i(TAG, "" + receiveString + "");
			return;
		}

		// Strips the framing markers so only the base64 body is decoded.
		receiveString = receiveString
				.replace("", "").replace("", "");

        byte buff[] = null;
        try {
            // A decoding IllegalArgumentException is caught below, leaving buff null so the method
            // returns at the null check.
            buff = DataUtil.hexToBytes(DataUtil.base64ToHex(receiveString));
            // On a checksum mismatch the frame is logged as hex and dropped; in debug mode a
            // MinorNaviInfo with code 11 is posted first.
            if (!checkCode(buff)) {
                HudLog.e(TAG,
                        "");
                HudLog.i(TAG,
                        ""
                                + DataUtil.bytesToSpacedHex(buff) + "");
                if (HUDClient.debug) {
                    EventBus.getDefault().post(new MinorNaviInfo(11, ""));
                }
                return;
            }
            try {
                // printData is not only logging: for CMD_NAVI and CMD_OBD frames it removes
                // matching entries from HudCommandRetrier, so acknowledgements clear pending
                // retries here.
                if (buff.length >= 6 && buff[0] == 0x4C && buff[1] == 0x4A) {
                    // Only the low six bits name the command, e.g. byte 0xC5 gives 0xC5 & 0x3F =
                    // 0x05.
                    byte cmd = (byte) (buff[4] & 0x3F);
                    if (cmd != HUD_CMD_TYPE.CMD_UPGRADE.getValue()) {
                        HudLog.i(TAG, ""
                                + printData(buff, cmd));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }

        if (buff == null) return;
        if (HUDClient.debug) {
            EventBus.getDefault().post(new MinorNaviInfo(10, ""));
        }
        byte cmd = 0;
        // An exactly six-byte frame keeps cmd at 0 yet still reaches bt2_parser below.
        if (buff.length > 6) {
            cmd = (byte) (buff[4] & 0x3F);
        }
		if (buff.length >= 6 && buff[0] == 0x4C && buff[1] == 0x4A) {
			bt2_parser(cmd, buff);
		}
	}

	/**
	 * Needs at least 20 bytes; multi-byte fields are big-endian. E.g. bytes 8-9 = 01 02 give hour
	 * 258, and byte 15 = 0x50 (80) gives remainDistance 80 - 40 = 40.
	 */
	private void parse_rt(byte cmd, byte[] buff) {
		if (buff.length > 19) {
			int iconType = buff[6] & 0xff;
			int distance = buff[7] & 0xff;
			int hour = ((buff[8] & 0xff) << 8) | (buff[9] & 0xff);
			int min = buff[10] & 0xff;
			int allLen = ((buff[11] & 0xff) << 8) | (buff[12] & 0xff);
			int speed = ((buff[13] & 0xff) << 8) | (buff[14] & 0xff);
			int remainDistance = (buff[15] & 0xff) - 40;
			// Four bytes big-endian, e.g. 00 00 01 00 give 256.
			int animControl = ((buff[16] & 0xff) << 24) | ((buff[17] & 0xff) << 16)
					| ((buff[18] & 0xff) << 8) | (buff[19] & 0xff);
			if (mOnBLENotifyListener != null) {
				this.mOBDRTInfo = new NaviInfoBuilder();
				mOBDRTInfo.setIconType(iconType).setDistance(distance).setHour(hour).setMinute(min)
						.setAllLength(allLen).setLimitSpeed(speed).setRemainDistance(remainDistance).setAnimControl(animControl);
				mOnBLENotifyListener.onOBDRTInfo(mOBDRTInfo);
			}
			Logger.i(TAG,
                    "" + iconType + "" + distance + "" + hour + "" + min
                            + "" + allLen + "" + speed + "" + remainDistance + ""
                            + animControl + "");
		}
	}

	private void bt2_parser(byte cmd, byte[] buff) {
		// Repeats the header check so this method returns on short or foreign frames whatever the
		// caller checked.
		if (buff.length < 6 || (buff[0] != 'L' || buff[1] != 'J')) {
			return;
		}

        // Upgrade sub-states: 0x01 start (clears the retrier entry for state 1), 0x06 progress,
        // 0x04 checksum byte, 0x03 device version.
        if (cmd == HUD_CMD_TYPE.CMD_UPGRADE.getValue()) {
            byte state = buff[5];
            if (state == 0x01) {
                HudCommandRetrier.getInstance().removeCommand(HUD_CMD_TYPE.CMD_UPGRADE.getValue(), 1);
                if (mOnBLENotifyListener != null) {
                    mOnBLENotifyListener.onStartUpdate();
                }
            } else if (state == 0x06 && buff.length > 9) {
                // Needs at least ten bytes; e.g. bytes 6-9 = 00 00 00 64 give progress 100.
                int progress = (buff[6] & 0xff) << 24 | (buff[7] & 0xff) << 16 | (buff[8] & 0xff)
                        << 8 | (buff[9] & 0xff);
                if (mOnBLENotifyListener != null) {
                    mOnBLENotifyListener.onUpdateProgress(progress);
                }
            } else if (state == 0x04) {
                byte checksum = buff[6];
                if (mOnBLENotifyListener != null) {
                    mOnBLENotifyListener.onUpdateCheck(checksum);
                }
            } else if (state == 0x03 && buff.length > 8) {
                byte version1 = buff[6];
                byte version2 = buff[7];
                // Bytes are signed; e.g. 1 and 2 give (1 << 8) | 2 = 258.
                int version = (version1 << 8) | version2;
                byte appendVersion1 = buff[8];
                byte appendVersion2;
                // A nine-byte frame has no index 9; the catch substitutes 0.
                try {
                    appendVersion2 = buff[9];
                } catch (Exception e) {
                    appendVersion2 = 0;
                    e.printStackTrace();
                }
                // E.g. bytes 'A' (65) and '1' (49): appendVersionInt is 114 and appendVersionStr
                // is "A1"; versionStr joins decimals, so 1 and 2 give "12".
                int appendVersionInt = appendVersion1 + appendVersion2;

                String appendVersionStr = (char) appendVersion1 + "" + (char) appendVersion2;
                String versionStr = version1 + "" + version2;
                if (mOnBLENotifyListener != null) {
                    mOnBLENotifyListener.onDeviceVersion(version, appendVersionInt,
                            appendVersionStr, versionStr);
                }
            }
        } else if (cmd == HUD_CMD_TYPE.CMD_CONFIG_QUERY.getValue() && buff[5] == (byte)0xAA) {
            // config
            parser_hudconfig(cmd, buff);
        } else if (cmd == HUD_CMD_TYPE.CMD_DISCONN.getValue() && buff[5] == 0x0D){
            // A disconnect frame with sub-state 0x0D is only logged.
            HudLog.e(TAG, "");
        } else if (cmd == HUD_CMD_TYPE.CMD_OBD.getValue()) {
			if (buff[5] == 0x01) {
				// Speed and rpm text reach index 28, so frames of 29 bytes or fewer are logged and
				// skipped.
				if (buff.length <= 29) {
					Logger.i(TAG, "" + buff.length);
					return;
				}
				byte value = buff[6];
				// Bytes 7-12 hold speed text and bytes 13-28 rpm text, decoded with the platform
				// default charset and trimmed.
				String speedStr = new String(buff, 7, 6).trim();
				String rpmStr = new String(buff, 13, 16).trim();
				if (mOnBLENotifyListener != null) {
					mOnBLENotifyListener.onOBDInfo(rpmStr,speedStr,value);
				}
				HudLog.e(TAG, ""+rpmStr+""+speedStr+""+value);
			} else if (buff[5] == 0x20) {
				parse_rt(cmd, buff);
			}
		} else if (cmd == HUD_CMD_TYPE.CMD_READ.getValue()) {
			// Log dump frames: byte 6 is 0x01 to start a dump, 0x02 for a text chunk.
			if (buff[5] == 0x0D) {
				byte cc = buff[6];
				if (cc == 0x01) {
					int time = (buff[7] & 0xff);
					int time2 = (buff[8] & 0xff) << 8;
					// The short cast turns values above 0x7FFF negative, e.g. bytes 5, 80 00 give
					// "5-32768"; bytes 5, 01 00 give "5256".
					short time3 = (short) (time2 | (buff[9] & 0xff));
					String serialNo = time + "" + time3;
					Logger.d(TAG, serialNo);
					HudLog.i(TAG, serialNo);
					mFetchLogBuffer.delete(0, mFetchLogBuffer.length());
					if (iBleWrite != null) {
						iBleWrite.fetchLog();
						// onDumpLogStart is called only when iBleWrite is set.
						mOnBLENotifyListener.onDumpLogStart();
					}
				} else if (cc == 0x02) {
					// Chunk text is every byte after index 6.
					int len = buff.length - 7;
					String part = new String(buff, 7, len).trim();

					// A chunk equal to the first marker appends and reports finish, one equal to
					// the second reports failure; both clear the buffer. Other text is appended
					// and the next chunk is requested.
					if (TextUtils.equals("", part)) {
						mFetchLogBuffer.append("\n").append(part);
						String logCont = "" + mFetchLogBuffer.toString();
						Logger.i(TAG, logCont);
						HudLog.i(TAG, logCont);
						mOnBLENotifyListener.onDumpLogFinish(logCont);
						mFetchLogBuffer.delete(0, mFetchLogBuffer.length());
					} else if (TextUtils.equals("", part)) {
						mFetchLogBuffer.append("\n").append(part);
						String logCont = "" + mFetchLogBuffer.toString();
						Logger.i(TAG, logCont);
						HudLog.i(TAG, logCont);
						mFetchLogBuffer.delete(0, mFetchLogBuffer.length());
						mOnBLENotifyListener.onDumpLogFailed();
					} else if (!TextUtils.equals("", part)) {
						mFetchLogBuffer.append(part);
						if (iBleWrite != null) {
							iBleWrite.fetchLog();
						}
					} else {
						mFetchLogBuffer.append("\n").append(part);
						String logCont = "" + mFetchLogBuffer.toString();
						Logger.i(TAG, logCont);
						HudLog.i(TAG, logCont);
						mFetchLogBuffer.delete(0, mFetchLogBuffer.length());
					}
				}
			}
		}

	}

    /**
     * Reads fixed offsets 7 to 13 and 16, then optional flag bytes 18 and 19, into a HudConfig and
     * hands it to the listener.
     */
    private void parser_hudconfig(byte cmd, byte[] buff){
        HudConfig config = new HudConfig();
        //主题
        byte theme = buff[7];
        //自动亮度
        byte brightness = buff[8];
        // 角度
        byte angle = buff[9];
        //超速报警
        byte speed_limit = buff[10];
        //量产车调校速度
        byte adjust_speed = buff[11];
        //OBD数据
        byte obd_data = buff[12];
        //专有道路显示
        byte show_road_name  = buff[13];
        //OBD
        byte obd = buff[16];
        config.setTheme(theme);
        config.setAutoBrightness(brightness);
        config.setAngle(angle);
        config.setSpeedLimit(speed_limit);
        config.setAdjustSpeed(adjust_speed);
        config.setObdData(obd_data);
        config.setShowRoadName(show_road_name);
        config.setObd(obd);
        if (buff.length>18){
            byte type2 = buff[18];
            // Bit 0 sets the clock and bit 1 the instant oil flag; e.g. type2 = 5 gives clock 1 (5
            // % 2) and oil 0 (5 / 2 % 2).
            int t3 = type2/2%2;
            if (type2%2==0){
                config.setShowClock(0);
            }else{
                config.setShowClock(1);
            }
            if (t3==0){
                config.setInstantOil(0);
            }else{
                config.setInstantOil(1);
            }
            // Any value from 4 up turns remain time on, e.g. 5 / 4 = 1 and 8 / 4 = 2.
            t3 = type2 / 4;
            if (t3 == 0) {
                config.setShowRemainTime(0);
            } else {
                config.setShowRemainTime(1);
            }
        }
        if (buff.length>19){
            byte type3 = buff[19];
            // Bit 0 gives light and bit 1 volume; e.g. type3 = 2 gives light 0 and volume 1.
            int t2 = type3/2%2;
            if (type3%2==0){
                config.setLight(0);
            }else{
                config.setLight(1);
            }
            int i;
            if (t2==0){
                i = 0;
                config.setVolume(i);
            }else{
                i = 1;
                config.setVolume(i);
            }
        }

        if (mOnBLENotifyListener!=null){
            mOnBLENotifyListener.onDeviceConfig(config);
        }
    }

	/**
	 * Recomputes the checksum on a copy and compares both arrays as hex; only bytes 2-3 can
	 * differ, so this checks the stored checksum. Frames under four bytes come back unchanged and
	 * pass.
	 */
	private boolean checkCode(byte[] buff) {// check sum
		byte[] buf2 = Arrays.copyOf(buff, buff.length);

		calcChecksum(buf2);

		return DataUtil.bytesToHex(buf2).equals(
                DataUtil.bytesToHex(buff));
	}

	/**
	 * Zeroes bytes 2-3, sums all bytes unsigned into a short that wraps at 65536, and stores it
	 * big-endian. E.g. 4C 4A 00 00 05 01: 76 + 74 + 5 + 1 = 156 = 0x009C, so bytes 2-3 become 00
	 * 9C.
	 */
	private static void calcChecksum(byte[] buff) {
		if (buff.length < 4)
			return;
		buff[2] = 0;
		buff[3] = 0;
		short checksum = 0;
		for (byte b : buff) {
			checksum += b & 0xff;
		}
		buff[2] = (byte) ((checksum & 0xff00) >> 8);
		buff[3] = (byte) (checksum & 0xff);
	}

    /**
     * Builds a log text from command and sub-state; for CMD_NAVI and CMD_OBD it also removes the
     * retrier entry for that sub-state.
     */
    private String printData(byte[] buff, byte cmd) {
        String s = "";
        if (cmd == HUD_CMD_TYPE.CMD_NAVI.getValue()) {
            s = "";
            byte state = buff[5];
            HudCommandRetrier.getInstance().removeCommand(cmd, state);
            switch (state) {
                case 0x01:
                    s = s + "";
                    break;
                case 0x02:
                    s = s + "";
                    break;
                case 0x03:
                    s = s + "";
                    break;
                case 0x04:
                    s = s + "";
                    break;
                case 0x05:
                    s = s + "";
                    break;
                case 0x06:
                    s = s + "";
                    break;
                case 0x07:
                    s = s + "";
                    break;
                case 0x08:
                    s = s + "";
                    break;
                case 0x09:
                    s = s + "";
                    break;
                case 0x0a:
                    s = s + "";
                    break;
                case 0x0b:
                    s = s + "";
                    break;
                case 0x0c:
                    s = s + "";
                    break;
                case 0x0d:
                    s = s + "";
                    break;
                case 0x0e:
                    s = s + "";
                    break;
                case 0x10:
                    byte b1 = buff[6];
                    byte b2 = buff[7];
                    // For sub-states 0x10 to 0x13, bytes 6-7 both zero repeat the retrier removal;
                    // other values are only appended to the text.
                    if (b1 == 0 && b2 == 0) {
                        s = s + "" + "";
                        HudCommandRetrier retrier = HudCommandRetrier.getInstance();
                        retrier.removeCommand(cmd, state);
                    } else {
                        s = s + "" + b1 + "" + b2;
                    }
                    break;
                case 0x11:
                    byte b1_1 = buff[6];
                    byte b2_1 = buff[7];
                    if (b1_1 == 0 && b2_1 == 0) {
                        s = s + "" + "";
                        HudCommandRetrier retrier1 = HudCommandRetrier.getInstance();
                        retrier1.removeCommand(cmd, state);
                    } else {
                        s = s + "" + b1_1 + "" + b2_1;
                    }
                    break;
                case 0x12:
                    byte b1_2 = buff[6];
                    byte b2_2 = buff[7];
                    if (b1_2 == 0 && b2_2 == 0) {
                        s = s + "" + "";
                        HudCommandRetrier retrier2 = HudCommandRetrier.getInstance();
                        retrier2.removeCommand(cmd, state);
                    } else {
                        s = s + "" + b1_2 + "" + b2_2;
                    }
                    break;
                case 0x13:
                    byte b1_3 = buff[6];
                    byte b2_3 = buff[7];
                    if (b1_3 == 0 && b2_3 == 0) {
                        s = s + "" + "";
                        HudCommandRetrier retrier3 = HudCommandRetrier.getInstance();
                        retrier3.removeCommand(cmd, state);
                    } else {
                        s = s + "" + b1_3 + "" + b2_3;
                    }
                    break;
                case 0x20:
                    s = s + "";
                    break;
            }
        } else if (cmd == HUD_CMD_TYPE.CMD_CONFIG.getValue()) {
            s = "";
            byte state = buff[5];
            if (state == 0x08) {
                byte key = buff[6];
                switch (key) {
                    case 0x01:
                        s = s + "";
                        break;
                    case 0x02:
                        s = s + "";
                        break;
                    case 0x03:
                        s = s + "";
                        break;
                    case 0x04:
                        s = s + "";
                        break;
                    case 0x05:
                        s = s + "";
                        break;
                    case 0x06:
                        s = s + "";
                        break;
                    case 0x07:
                        s = s + "";
                        break;
                    case 0x08:
                        s = s + "";
                        break;
                    case 0x09:
                        s = s + "";
                        break;
                    case 0x0a:
                        s = s + "";
                        break;
                    case 0x10:
                        s = s + "";
                        break;
                }
            } else if (state == 0x11) {
                s = s + "";
            }
        } else if (cmd == HUD_CMD_TYPE.CMD_PHONE_CALL.getValue()) {
            s = "";
        } else if (cmd == HUD_CMD_TYPE.CMD_CONFIG_QUERY.getValue()) {
            s = "";
        } else if (cmd == HUD_CMD_TYPE.CMD_DEVICE_ID.getValue()) {
            s = "";
        } else if (cmd == HUD_CMD_TYPE.CMD_DISCONN.getValue()) {
            s = "";
        } else if (cmd == HUD_CMD_TYPE.CMD_CRUISE.getValue()) {
            s = "";
        } else if (cmd == HUD_CMD_TYPE.CMD_MESSAGE.getValue()) {
            s = "";
        } else if (cmd == HUD_CMD_TYPE.CMD_READ.getValue()) {
            if (buff[5] == 0x0c) {
                s = "";
            }
        } else if (cmd == HUD_CMD_TYPE.CMD_OBD.getValue()) {
            s = "";
            byte state = buff[5];
            HudCommandRetrier.getInstance().removeCommand(cmd, state);
            switch (state) {
                case 0x01:
                    s = s + "";
                    break;
            }
        }
        // Every description ends with the spaced hex dump of the whole frame.
        return s + ""
                + DataUtil.bytesToSpacedHex(buff) + "";
    }
}
