/*
 * Hosts the main screen and the child panels inside it, and selects by key which switchable panel
 * is shown. init binds each child to its sub-view of this root. viewSwitch hides the panel for the
 * old key and shows the one for the new key. update always refreshes the default panel. When
 * DataManager reports the bar as shown, update then re-applies the current key and refreshes every
 * visible panel; otherwise it hides them all. reset returns every child to its start state and
 * clears the key, while getListenerStart and getListenerStop forward to the default panel's
 * listener.
 */
package com.dorbevan.mirror.viewsdm;

import android.view.View;

import com.dorbevan.mirrorsdk.R;

public class DM110_main_view implements IDataManager{

	private static final String TAG = DM110_main_view.class.getName();
	
	/**
	 * Keys accepted by viewSwitch, each naming one child panel. The ten values are distinct but
	 * not contiguous (1, 2, 3, 18 to 23, 32). Any other value, including -1, selects no panel.
	 */
	public static final int LP_VIEW_SWITCH_111_tip = 1;
	
	public static final int LP_VIEW_SWITCH_310_music_list = 32;

	public static final int LP_VIEW_SWITCH_410_tel_list = 2;
	public static final int LP_VIEW_SWITCH_420_tel_call = 3;
	
	public static final int LP_VIEW_SWITCH_510_wx_list2 = 18;
	public static final int LP_VIEW_SWITCH_510_wx_list3 = 19;
	public static final int LP_VIEW_SWITCH_510_wx_list456 = 20;	
	public static final int LP_VIEW_SWITCH_520_wx_chat = 21;
	public static final int LP_VIEW_SWITCH_530_wx_voice = 22;
	public static final int LP_VIEW_SWITCH_540_wx_navi = 23;
	
	View mvRoot = null;
	
	/**
	 * There is one instance per panel. The three DM510 instances share a type but are bound to
	 * different sub-views in init. mDM112 has no key and viewSwitch never touches it.
	 */
	DM111_tip_view mDM111 = new DM111_tip_view();
	DM112_main_default_view mDM112 = new DM112_main_default_view();
	DM310_music_list_view mDM310 = new DM310_music_list_view();
	DM410_tel_list_view mDM410 = new DM410_tel_list_view();
	DM420_tel_call_view mDM420 = new DM420_tel_call_view();
	DM510_wx_list_view mDM510_2 = new DM510_wx_list_view();
	DM510_wx_list_view mDM510_3 = new DM510_wx_list_view();
	DM510_wx_list_view mDM510_456 = new DM510_wx_list_view();
	DM520_wx_chat_view mDM520 = new DM520_wx_chat_view();
	DM530_wx_voice mDM530 = new DM530_wx_voice();
	DM540_wx_navi_view mDM540 = new DM540_wx_navi_view();
	
	/**
	 * Key last passed to viewSwitch. The start and reset value -1 matches no case, so the first
	 * switch hides nothing.
	 */
	int mnCurrent = -1;
	
	/**
	 * Works in two passes: hide the old key's panel, then store nKey and show its panel. For
	 * example, current 2 with nKey 21 hides the tel list and shows the wx chat view. Passing the
	 * current key hides and re-shows the same panel. An unknown key hides the old panel and shows
	 * none. Each case reads a child's root view, so init must have run with a non-null root.
	 */
	public void viewSwitch(int nKey){
		
		switch(mnCurrent){
		case LP_VIEW_SWITCH_111_tip:
			if(mDM111.getRootView().getVisibility() == View.VISIBLE){
				mDM111.getRootView().setVisibility(View.INVISIBLE);
			}
			break;
		case LP_VIEW_SWITCH_310_music_list:
			if(mDM310.getRootView().getVisibility() == View.VISIBLE){
				mDM310.getRootView().setVisibility(View.INVISIBLE);
			}
			break;
		case LP_VIEW_SWITCH_410_tel_list:
			if(mDM410.getRootView().getVisibility() == View.VISIBLE){
				mDM410.getRootView().setVisibility(View.INVISIBLE);
			}
			break;
		case LP_VIEW_SWITCH_420_tel_call:
			if(mDM420.getRootView().getVisibility() == View.VISIBLE){
				mDM420.getRootView().setVisibility(View.INVISIBLE);
			}
			break;
		case LP_VIEW_SWITCH_510_wx_list2:
			if(mDM510_2.getRootView().getVisibility() == View.VISIBLE){
				mDM510_2.getRootView().setVisibility(View.INVISIBLE);
			}
			break;
		case LP_VIEW_SWITCH_510_wx_list3:
			if(mDM510_3.getRootView().getVisibility() == View.VISIBLE){
				mDM510_3.getRootView().setVisibility(View.INVISIBLE);
			}
			break;
		case LP_VIEW_SWITCH_510_wx_list456:
			if(mDM510_456.getRootView().getVisibility() == View.VISIBLE){
				mDM510_456.getRootView().setVisibility(View.INVISIBLE);
			}
			break;
		case LP_VIEW_SWITCH_520_wx_chat:
			if(mDM520.getRootView().getVisibility() == View.VISIBLE){
				mDM520.getRootView().setVisibility(View.INVISIBLE);
			}
			break;
		case LP_VIEW_SWITCH_530_wx_voice:
			if(mDM530.getRootView().getVisibility() == View.VISIBLE){
				mDM530.getRootView().setVisibility(View.INVISIBLE);
			}
			break;
		case LP_VIEW_SWITCH_540_wx_navi:
			if(mDM540.getRootView().getVisibility() == View.VISIBLE){
				mDM540.getRootView().setVisibility(View.INVISIBLE);
			}
			break;
		default:
			break;
		}
		// Stored before the second pass, so mnCurrent holds the requested key even when no panel
		// matches it.
		mnCurrent = nKey;
		switch(mnCurrent){
		case LP_VIEW_SWITCH_111_tip:
			if(mDM111.getRootView().getVisibility() != View.VISIBLE){
				mDM111.getRootView().setVisibility(View.VISIBLE);
			}
			break;
		case LP_VIEW_SWITCH_310_music_list:
			if(mDM310.getRootView().getVisibility() != View.VISIBLE){
				mDM310.getRootView().setVisibility(View.VISIBLE);
			}
			break;
		case LP_VIEW_SWITCH_410_tel_list:
			if(mDM410.getRootView().getVisibility() != View.VISIBLE){
				mDM410.getRootView().setVisibility(View.VISIBLE);
			}
			break;
		case LP_VIEW_SWITCH_420_tel_call:
			if(mDM420.getRootView().getVisibility() != View.VISIBLE){
				mDM420.getRootView().setVisibility(View.VISIBLE);
			}
			break;
		case LP_VIEW_SWITCH_510_wx_list2:
			if(mDM510_2.getRootView().getVisibility() != View.VISIBLE){
				mDM510_2.getRootView().setVisibility(View.VISIBLE);
			}
			break;
		case LP_VIEW_SWITCH_510_wx_list3:
			if(mDM510_3.getRootView().getVisibility() != View.VISIBLE){
				mDM510_3.getRootView().setVisibility(View.VISIBLE);
			}
			break;
		case LP_VIEW_SWITCH_510_wx_list456:
			if(mDM510_456.getRootView().getVisibility() != View.VISIBLE){
				mDM510_456.getRootView().setVisibility(View.VISIBLE);
			}
			break;
		case LP_VIEW_SWITCH_520_wx_chat:
			if(mDM520.getRootView().getVisibility() != View.VISIBLE){
				mDM520.getRootView().setVisibility(View.VISIBLE);
			}
			break;
		case LP_VIEW_SWITCH_530_wx_voice:
			if(mDM530.getRootView().getVisibility() != View.VISIBLE){
				mDM530.getRootView().setVisibility(View.VISIBLE);
			}
			break;
		case LP_VIEW_SWITCH_540_wx_navi:
			if(mDM540.getRootView().getVisibility() != View.VISIBLE){
				mDM540.getRootView().setVisibility(View.VISIBLE);
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * The IDs name sub-views inside this root. Nothing is bound when vRoot is null.
	 */
	public void init(View vRoot) {
		if(vRoot != null){
			mvRoot = vRoot;

			mDM112.init(mvRoot.findViewById(R.id.id_110_main_default));	
			mDM111.init(mvRoot.findViewById(R.id.id_110_tip));
			mDM310.init(mvRoot.findViewById(R.id.id_310_music_list));
			mDM410.init(mvRoot.findViewById(R.id.id_410_tel_list));
			mDM420.init(mvRoot.findViewById(R.id.id_420_tel_call));
			
			mDM510_2.init(mvRoot.findViewById(R.id.id_510_wx_list2));
			mDM510_3.init(mvRoot.findViewById(R.id.id_510_wx_list3));
			mDM510_456.init(mvRoot.findViewById(R.id.id_510_wx_list456));
			mDM520.init(mvRoot.findViewById(R.id.id_520_wx_chat));
			mDM530.init(mvRoot.findViewById(R.id.id_530_wx_voice));
			mDM540.init(mvRoot.findViewById(R.id.id_540_wx_navi));		
		}
	}
	
	/**
	 * Each method forwards to the default panel's listener only when it exists.
	 */
	public void getListenerStart(){
		if(mDM112.getListener() != null){
			mDM112.getListener().start();
		}
	}

	public void getListenerStop(){
		if(mDM112.getListener() != null){
			mDM112.getListener().stop();
		}
	}
	
	@Override
	public View getRootView() {
		return mvRoot;
	}

	@Override
	public void reset() {
		// With the key cleared, the next update calls viewSwitch(-1) and shows no switchable panel
		// until viewSwitch gets a real key.
		mnCurrent = -1;
		mDM111.reset();		
		mDM112.reset();
		mDM310.reset();
		mDM410.reset();
		mDM420.reset();
		mDM510_2.reset();
		mDM510_3.reset();
		mDM510_456.reset();
		mDM520.reset();
		mDM530.reset();
		mDM540.reset();
	}

	@Override
	public void update() {
		// Does nothing until init has stored a non-null root.
		if(mvRoot != null){
			// The default panel is refreshed on every pass whatever the bar state, and its own
			// update makes it visible.
			mDM112.update();
			if(DataManager.getInstance().isShowBar()){
				// Re-applying the current key makes its panel visible, so the checks below refresh
				// it. Any other panel still visible is refreshed as well.
				viewSwitch(mnCurrent);
				
				if(mDM111.getRootView().getVisibility() == View.VISIBLE){
					mDM111.update();
				}
				if(mDM310.getRootView().getVisibility() == View.VISIBLE){
					mDM310.update();
				}
				if(mDM410.getRootView().getVisibility() == View.VISIBLE){
					mDM410.update();
				}
				if(mDM420.getRootView().getVisibility() == View.VISIBLE){
					mDM420.update();
				}
				if(mDM510_2.getRootView().getVisibility() == View.VISIBLE){
					mDM510_2.update();
				}
				if(mDM510_3.getRootView().getVisibility() == View.VISIBLE){
					mDM510_3.update();
				}
				if(mDM510_456.getRootView().getVisibility() == View.VISIBLE){
					mDM510_456.update();
				}
				if(mDM520.getRootView().getVisibility() == View.VISIBLE){
					mDM520.update();
				}
				if(mDM530.getRootView().getVisibility() == View.VISIBLE){
					mDM530.update();
				}
				if(mDM540.getRootView().getVisibility() == View.VISIBLE){
					mDM540.update();
				}
			}else{
				// Bar off: every switchable panel is hidden but mnCurrent is kept, so the same
				// panel returns the next time the bar is shown.
				if(mDM111.getRootView().getVisibility() == View.VISIBLE){
					mDM111.getRootView().setVisibility(View.INVISIBLE);
				}
				if(mDM310.getRootView().getVisibility() == View.VISIBLE){
					mDM310.getRootView().setVisibility(View.INVISIBLE);
				}
				if(mDM410.getRootView().getVisibility() == View.VISIBLE){
					mDM410.getRootView().setVisibility(View.INVISIBLE);
				}
				if(mDM420.getRootView().getVisibility() == View.VISIBLE){
					mDM420.getRootView().setVisibility(View.INVISIBLE);
				}
				if(mDM510_2.getRootView().getVisibility() == View.VISIBLE){
					mDM510_2.getRootView().setVisibility(View.INVISIBLE);
				}
				if(mDM510_3.getRootView().getVisibility() == View.VISIBLE){
					mDM510_3.getRootView().setVisibility(View.INVISIBLE);
				}
				if(mDM510_456.getRootView().getVisibility() == View.VISIBLE){
					mDM510_456.getRootView().setVisibility(View.INVISIBLE);
				}
				if(mDM520.getRootView().getVisibility() == View.VISIBLE){
					mDM520.getRootView().setVisibility(View.INVISIBLE);
				}
				if(mDM530.getRootView().getVisibility() == View.VISIBLE){
					mDM530.getRootView().setVisibility(View.INVISIBLE);
				}
				if(mDM540.getRootView().getVisibility() == View.VISIBLE){
					mDM540.getRootView().setVisibility(View.INVISIBLE);
				}
			}
			// Visibilities and texts may have changed above, so a new layout pass is requested.
			mvRoot.requestLayout();
		}
	}
}
