/*
 * Lays out a chain of straight road pieces in a plane and moves a camera along them, keeping a
 * ring of arrow markers placed at fixed spacing ahead of it. Roads live in a 128-slot ring, with
 * lengths and angles in mnRoad and start points in mfRoadPos. addOneRoad and addOneRoad4Navi
 * append a piece, and resetCurrentRoad and resetCurrentRoad4Navi close or resize the last piece;
 * the two adding methods finish with setObjs, which places every arrow marked unplaced. moveOn and
 * moveOn4Navi advance the camera, unplace the arrows that fall behind the eye and hand them back
 * to setObjs. Arrows exist only after reset, which also seeds the first open-ended road; until
 * then the moves return at once and setObjs does nothing.
 */
package com.dorbevan.mirror.views4lp;

import android.util.Log;
import android.view.View;

import com.dorbevan.mirrorsdk.R;

public class NaviLine3DDM {
	protected static final int ANGEL_4_TURN = 5;
	protected static final int DIS_4_TURN = 10;
	/**
	 * Relative turn angles in degrees that addOneRoad4Navi adds to the heading; left turns are
	 * positive and right turns negative.
	 */
	protected static final int ANGEL_TURN_RIGHT_AHEAD = -30;
	protected static final int ANGEL_TURN_RIGHT = -90;
	protected static final int ANGEL_TURN_LEFT = 90;
	protected static final int ANGEL_TURN_LEFT_BACK = 150;
	protected static final int ANGEL_TURN_RIGHT_BACK = -150;
	protected static final int ANGEL_TURN_BACK = 180;
	/**
	 * Roads with a positive length up to this value get a smoothed bend appended by
	 * resetCurrentRoad4Navi.
	 */
	protected static final int ROAD_4_TURN_DIS = 160;
	
	/**
	 * Same value as the -1 length the code uses to mark an open-ended road: moves never leave such
	 * a road, and arrows are placed on it without limit.
	 */
	public static final int ROAD_LENGTH_UNKNOWN = -1;
	
	/**
	 * Turn types accepted by addOneRoad4Navi and getAngle; unknown values are treated as straight.
	 */
	public static final int	ROAD_TURN_NONE = 1;
    public static final int	ROAD_TURN_RIGHT_AHEAD = 2;									// 右前方
    public static final int	ROAD_TURN_RIGHT = 3;									// 右转
    public static final int	ROAD_TURN_RIGHT_BACK = 4;									// 右后方
    public static final int	ROAD_TURN_BACK = 5;								//	调头
    public static final int	ROAD_TURN_LEFT_BACK = 6;									// 左后方
    public static final int	ROAD_TURN_LEFT = 7;								//	左转
    public static final int ROAD_TURN_LEFT_AHEAD = 8;									//  左前方
    
    protected static final int ANGEL_TURN_DEFAULT = 0;									//	无旋转
    protected static final int ANGEL_TURN_LEFT_AHEAD = 30;									//  左前方
	
	/**
	 * Capacity of the road ring; slots are reused after mnRoadID4Add wraps, and mnRoadRecyleNum
	 * counts the wraps.
	 */
	private static final int ROAD_NUM = 128;
	protected static final int ROAD_LIST_SIZE = 5;
	protected static final int ROAD_POS_LIST_SIZE = 2;
	/**
	 * Spacing between neighbouring arrows in road-length units; with mnScale 20 that is one
	 * coordinate unit.
	 */
	private static final int ROAD_OFFSET = 20;
	
	private static final String TAG = NaviLine3DDM.class.getSimpleName();
	View mvRoot = null;
	// per road: angle, length, remaining length, recycle number, turn angle
	private int [] mnRoad;
	// per road: start x, start y
	private float [] mfRoadPos;
	/**
	 * End point of the last added road, in coordinates; the next added road starts here.
	 */
	private float mfLastX1 = 0;
	private float mfLastY1 = 0;
	
	protected NaviLine3DArrow [] mArrow;
	
	protected float mfSpeed = 10;
	protected float mfCenterX;
	protected float mfCenterY;
	protected float mfEyeX;
	protected float mfEyeY;
	
	/**
	 * Distance of the eye behind the camera centre, measured along the camera heading.
	 */
	private final float mDis;
	/**
	 * Heading in degrees given to the next road added by addOneRoad4Navi; each call adds its turn
	 * angle to it.
	 */
	private int  mnAngle;
	/**
	 * Heading of the road the camera is on; 90 points along +y, since cos 90 is 0 and sin 90 is 1.
	 */
	protected int mnAngleCamera = 90;
	/**
	 * Next free road slot; the slot before it, wrapping to 127, holds the last road.
	 */
	private int mnRoadID4Add = 0;
	/**
	 * Wrap count stamped on each new road, so an arrow can tell whether its slot has been
	 * overwritten since the arrow was placed.
	 */
	private int mnRoadRecyleNum = 0;
	private int mnRoadIDCurrent = 0;
	/**
	 * Index in mArrow of the nearest arrow; arrows are visited in ring order starting here.
	 */
	protected int mnObjStart = 0;
	
	
	/**
	 * Start point of the current road, updated as the camera crosses into it.
	 */
	float mfLastX;
	float mfLastY;
	
	/**
	 * Number of arrows created by reset, and the modulus for arrow indices.
	 */
	int mnTotal;
	
	protected float mfRatio = 1;
	/**
	 * Road-length units per coordinate unit; lengths are divided by it to get positions.
	 */
	protected int mnScale;
	
	/**
	 * Allocates the road ring but leaves mArrow null until reset; the eye starts 4 units behind
	 * the centre on heading 90, at (0, -4).
	 */
	public NaviLine3DDM(){
		mDis = 4.0f;
		mnRoad = new int[ROAD_NUM*ROAD_LIST_SIZE];
		mfRoadPos = new float[ROAD_NUM*ROAD_POS_LIST_SIZE];
		mfCenterX = 0;
		mfCenterY = -0;
		mfEyeX = mfCenterX;;
		mfEyeY = mfCenterY-mDis;
		mnTotal = 12;
		mnScale = 20;
		mnAngle=ANGEL_TURN_LEFT;
	}
	private void dome4Navi(){
	}
	/**
	 * Seeds one straight road of unknown length on the current heading; adding 0 leaves mnAngle
	 * unchanged.
	 */
	private void demo(){
		mnAngle+=ANGEL_TURN_DEFAULT;
		addOneRoad4Navi(ROAD_TURN_NONE,-1);
	}

	/**
	 * Stores the value scaled by 3.6, while setCurrentRoadInfo stores its speed unscaled.
	 */
	public void setSpeed(float fSpeed){
		mfSpeed = fSpeed*3.6f;
		Log.e(TAG,"setSpeed: "+mfSpeed);
	}
	/**
	 * Drops the arrows and the road arrays. It expects reset to have created mArrow, and reset
	 * must run again before roads are added, because adding reads mnRoad.
	 */
	public void clear(){
		   for(int i=0;i<mArrow.length;i++){
			   mArrow[i] = null;
		   }
		   mArrow = null;
		   mnRoad = null;
		   mfRoadPos = null;
	    }
	
	/**
	 * Needs init to have stored a root view first.
	 */
	public View getNaviView(){
		return mvRoot.findViewById(R.id.id_102);
	}

	
	/**
	 * Advances the camera ndis road-length units along the road chain, then unplaces the arrows
	 * the eye has passed and lets setObjs place them further ahead. Nothing moves while
	 * mnRoadIDCurrent equals mnRoadID4Add.
	 */
	public void moveOn4Navi(int ndis ){
		if(mArrow==null){
			return ;
		}
		float fRatio = (float) ndis / mnScale;
		// Remaining length of the current road, not its full length, so a partly travelled road is
		// used up first.
		int nLenCurrent = mnRoad[mnRoadIDCurrent*ROAD_LIST_SIZE+2];
		
		int nDisTemp = ndis;

		if(mnRoadIDCurrent!=mnRoadID4Add){
			// Consume whole roads while the distance exceeds what is left; an open-ended road
			// absorbs any distance. Example: with 150 left and ndis 200, the camera moves to the
			// next road with 50 still to go.
			while(nLenCurrent<nDisTemp && mnRoad[mnRoadIDCurrent*ROAD_LIST_SIZE+1]!=-1){
				nDisTemp -=nLenCurrent;
				mnRoadIDCurrent++;
				if(mnRoadIDCurrent>=ROAD_NUM){
					mnRoadIDCurrent  = 0;
				}
				// Never run onto the free slot: step back to the last road and stop walking.
				if(mnRoadIDCurrent == mnRoadID4Add){
					mnRoadIDCurrent --;
					if(mnRoadIDCurrent < 0 ){
						mnRoadIDCurrent = ROAD_NUM-1;
					}
					break;
				}
				mfLastX  = mfRoadPos[mnRoadIDCurrent*ROAD_POS_LIST_SIZE];
				mfLastY  = mfRoadPos[mnRoadIDCurrent*ROAD_POS_LIST_SIZE+1];
				Log.e(TAG, "moveOn4Navi: mnRoadIDCurrent = "+mnRoadIDCurrent +" , mnRoadID4Add = "+mnRoadID4Add+", start = ["+mfLastX  +","+mfLastY+"]");
				if(mnRoadIDCurrent == mnRoadID4Add){
					break;
				}
				// On entering a road, its full length becomes the budget, and the camera jumps to
				// the road's start and takes its heading.
				nLenCurrent = mnRoad[mnRoadIDCurrent*ROAD_LIST_SIZE+1];
				mnAngleCamera = mnRoad[mnRoadIDCurrent*ROAD_LIST_SIZE];
				mfCenterX = mfLastX;
				mfCenterY = mfLastY;
				if(mnRoad[mnRoadIDCurrent*ROAD_LIST_SIZE+1]!=-1){
					mfLastX  = mfRoadPos[mnRoadIDCurrent*ROAD_POS_LIST_SIZE];
					mfLastY  = mfRoadPos[mnRoadIDCurrent*ROAD_POS_LIST_SIZE+1];
				}
			}
			// Move the centre along the heading by the distance divided by mnScale and keep the
			// eye mDis behind it. Example: heading 90, nDisTemp 40 and scale 20 move the centre +2
			// in y.
			if(nLenCurrent>=nDisTemp||mnRoad[mnRoadIDCurrent*ROAD_LIST_SIZE+1]==-1){
				
				float fCos = (float) Math.cos(mnAngleCamera*Math.PI/180);
				float fSin = (float) Math.sin(mnAngleCamera*Math.PI/180);
				
				mfCenterX += nDisTemp*fCos/mnScale;
				mfCenterY += nDisTemp*fSin/mnScale;
				mfEyeX  = mfCenterX-mDis*fCos;
				mfEyeY = mfCenterY-mDis*fSin;
				// Only closed roads keep a remaining length, and it is clamped at zero.
				if(nLenCurrent>=nDisTemp&&mnRoad[mnRoadIDCurrent*ROAD_LIST_SIZE+1]!=-1){
					mnRoad[mnRoadIDCurrent*ROAD_LIST_SIZE+2]-=nDisTemp;
					if(mnRoad[mnRoadIDCurrent*ROAD_LIST_SIZE+2]<0){
						mnRoad[mnRoadIDCurrent*ROAD_LIST_SIZE+2]=0;
					}
				}
			}
			int nID ; 
			int i=0;
			nID =  mnObjStart;
			boolean bSet = false;
			// Walk the arrows from the nearest one, at most once around the ring, and stop at the
			// first that is still in view. Each passed arrow is unplaced and mnObjStart moves past
			// it, so that arrow becomes the farthest in ring order.
			while(i<mArrow.length ){
				if(nID>=mnTotal){
					nID = nID%mnTotal;
				}
				if(!mArrow[nID].isOutside(mfEyeX, mfEyeY, mnAngleCamera))break;
				mArrow[nID].mnIDOffset = -1;
				mArrow[nID].mbShow = false;
				mnObjStart = nID;
				mnObjStart++;
				mnObjStart%=mnTotal;
				bSet = true;
				nID ++;
				i++;
				
			}
			// The log reads arrows 0 to 7, so it needs at least eight arrows.
			if(bSet){
				Log.e(TAG, "moveOn4Navi: check 0: "+mArrow[0].mnIDOffset
						+ " ,1:"+mArrow[1].mnIDOffset
						+ " ,2:"+mArrow[2].mnIDOffset
						+ " ,3:"+mArrow[3].mnIDOffset
						+ " ,4:"+mArrow[4].mnIDOffset
						+ " ,5:"+mArrow[5].mnIDOffset
						+ " ,6:"+mArrow[6].mnIDOffset
						+ " ,7:"+mArrow[7].mnIDOffset
						+ " , mnObjStart = "+mnObjStart);
			}
			
			if(bSet){
				setObjs();
			}
		}
		
		
	}

	
	
	/**
	 * Same camera advance as moveOn4Navi, except that it returns without moving when it would run
	 * onto the free slot. Its arrow check also stops at an unplaced arrow, after calling setObjs.
	 */
	public void moveOn(int ndis ){
		if(mArrow==null){
			return ;
		}
		float fRatio = (float) ndis / mnScale;
		int nLenCurrent = mnRoad[mnRoadIDCurrent*ROAD_LIST_SIZE+2];
		
		int nDisTemp = ndis;

		if(mnRoadIDCurrent!=mnRoadID4Add){
			while(nLenCurrent<nDisTemp && mnRoad[mnRoadIDCurrent*ROAD_LIST_SIZE+1]!=-1){
				nDisTemp -=nLenCurrent;
				mnRoadIDCurrent++;
				if(mnRoadIDCurrent>=ROAD_NUM){
					mnRoadIDCurrent  = 0;
				}
				if(mnRoadIDCurrent == mnRoadID4Add){
					mnRoadIDCurrent --;
					if(mnRoadIDCurrent < 0 ){
						mnRoadIDCurrent = ROAD_NUM-1;
					}
					return;
				}
				mfLastX  = mfRoadPos[mnRoadIDCurrent*ROAD_POS_LIST_SIZE];
				mfLastY  = mfRoadPos[mnRoadIDCurrent*ROAD_POS_LIST_SIZE+1];
				Log.e(TAG, "moveOn: mnRoadIDCurrent = "+mnRoadIDCurrent +" , mnRoadID4Add = "+mnRoadID4Add+", start = ["+mfLastX  +","+mfLastY+"]");
				if(mnRoadIDCurrent == mnRoadID4Add){
					break;
				}
				nLenCurrent = mnRoad[mnRoadIDCurrent*ROAD_LIST_SIZE+1];
				mnAngleCamera = mnRoad[mnRoadIDCurrent*ROAD_LIST_SIZE];
				mfCenterX = mfLastX;
				mfCenterY = mfLastY;
				if(mnRoad[mnRoadIDCurrent*ROAD_LIST_SIZE+1]!=-1){
					mfLastX  = mfRoadPos[mnRoadIDCurrent*ROAD_POS_LIST_SIZE];
					mfLastY  = mfRoadPos[mnRoadIDCurrent*ROAD_POS_LIST_SIZE+1];
				}
			}
			if(nLenCurrent>=nDisTemp||mnRoad[mnRoadIDCurrent*ROAD_LIST_SIZE+1]==-1){
				
				float fCos = (float) Math.cos(mnAngleCamera*Math.PI/180);
				float fSin = (float) Math.sin(mnAngleCamera*Math.PI/180);
				
				mfCenterX += nDisTemp*fCos/mnScale;
				mfCenterY += nDisTemp*fSin/mnScale;
				mfEyeX  = mfCenterX-mDis*fCos;
				mfEyeY = mfCenterY-mDis*fSin;
				if(nLenCurrent>=nDisTemp&&mnRoad[mnRoadIDCurrent*ROAD_LIST_SIZE+1]!=-1){
					mnRoad[mnRoadIDCurrent*ROAD_LIST_SIZE+2]-=nDisTemp;
					if(mnRoad[mnRoadIDCurrent*ROAD_LIST_SIZE+2]<0){
						mnRoad[mnRoadIDCurrent*ROAD_LIST_SIZE+2]=0;
					}
				}
			}
			int nID = mnObjStart; 
			int i=0;
			nID =  mnObjStart +i;
			boolean bSet = false;
			// i stays 0, so nID follows mnObjStart. Each passed arrow is unplaced, so within
			// mnTotal steps the head is an unplaced arrow or one still in view, and the loop
			// breaks.
			while(mArrow.length>0){
				nID =  mnObjStart +i;

				if(nID>=mnTotal){
					nID = nID%mnTotal;
				}
				if(mArrow[nID].mnIDOffset<0){
					setObjs();
					break;
				}
				if(!mArrow[nID].isOutside(mfEyeX, mfEyeY, mnAngleCamera))break;
				mArrow[nID].mnIDOffset = -1;
				mArrow[nID].mbShow = false;
				mnObjStart ++;
				if(mnObjStart>=mnTotal){
					mnObjStart %=mnTotal;
				}
				bSet = true;
				
				i--;
				i++;
				
			}
			
			if(bSet){
				setObjs();
			}
		}
		
		
	}
	private void updateXY(NaviLine3DArrow []pArrow){
		if(pArrow==null){
			return ;
		}
		for(int i=0;i<pArrow.length;i++){
		}
	}
	/**
	 * Puts every arrow back to its starting state, creating mnTotal of them the first time.
	 * Returns the camera to the origin on heading 90 with the eye at (0, -4), empties the road
	 * ring and seeds it through demo with one open-ended road.
	 */
	protected void reset(){
		if(mArrow == null){
			mArrow = new NaviLine3DArrow[mnTotal];
			for(int i=0;i<mArrow.length;i++){
				mArrow[i] = new NaviLine3DArrow(0,i,0);
			}
		}else{
			for(int i=0;i<mArrow.length;i++){
				mArrow[i].reset(0,i, 0);
			}
		}
		mnAngle=ANGEL_TURN_LEFT;
		mfEyeX = 0;
		mfEyeY=-mDis;
		mfCenterX = 0;
		mfCenterY = 0;
		mnAngleCamera = 90;
		mnRoadID4Add = 0;
		mnRoadIDCurrent = 0;
		mfSpeed = 10;
		mnObjStart = 0;

		mnRoadID4Add = 0;
		mnRoadRecyleNum = 0;
		mfLastX = 0;
		mfLastX1 = 0;
		mfLastY1 = 0;
		mfLastY = 0;

		// Fresh arrays zero every slot, so no road has length -1 and the first add does not try to
		// close a previous road.
		mnRoad = new int[ROAD_NUM*ROAD_LIST_SIZE];
		mfRoadPos = new float[ROAD_NUM*ROAD_POS_LIST_SIZE];
		demo();
	}
	
	/**
	 * Places each unplaced arrow ROAD_OFFSET units past the one before it in ring order, walking
	 * through the roads from the last placed arrow's road toward the free slot. nDisTemp is the
	 * distance from the base point (fX1, fY1) to the arrow being placed; the base is a road start
	 * or an arrow on an open road.
	 */
	private void setObjs(){
		if(mArrow == null){
			return;
		}
		int nDisTemp = 0;
		Log.e(TAG, "setObjs: S ["+mfEyeX+", "+mfEyeY+"] , ["+mfCenterX+", "+mfCenterY+" ]，"+" mnRoadIDCurrent = "+mnRoadIDCurrent +",  mnRoadID4Add = "+mnRoadID4Add );
		int nIDCurrent = 0;
		float fX1 = 0;
		float fY1 = 0;
		int nOffset=0;
		int nIDTemp=0;
		int nID;
		int nID4Arr = mnObjStart;
		int nAngle=0;
		int nLenCurrent;
		int nRecycleNum = 0;
		for(int i=0;i<mArrow.length;i++){
			nID  = i + nID4Arr;
			if(nID>=mnTotal){
				nID = nID%mnTotal;
			}
			NaviLine3DArrow poArrow = mArrow[nID];

			// Each arrow lies one spacing further than the previous one.
			nDisTemp+=ROAD_OFFSET;
			if(poArrow.mnIDOffset<0){
				//find the last one
				nIDTemp = nIDCurrent + (mnRoadID4Add-nOffset)*ROAD_LIST_SIZE;
				// nIDTemp is the mnRoad index of the free slot counted forward from nOffset, so
				// the loop can pass the wrap. Example: nOffset 126 and mnRoadID4Add 2 give 4 slots
				// ahead, and the modulo below folds the indices back to 0 and 1.
				if(nOffset>mnRoadID4Add)nIDTemp = nIDCurrent + (mnRoadID4Add+ROAD_NUM-nOffset)*ROAD_LIST_SIZE;
				while(nIDCurrent<=nIDTemp){
					if(nIDCurrent>=ROAD_NUM*ROAD_LIST_SIZE){
						nIDCurrent%=ROAD_NUM*ROAD_LIST_SIZE;
					}
					nAngle = mnRoad[nIDCurrent];
					nLenCurrent = mnRoad[nIDCurrent+1];
					nRecycleNum = mnRoad[nIDCurrent+3];
					float fCos = (float) Math.cos(nAngle*Math.PI/180);
					float fSin = (float) Math.sin(nAngle*Math.PI/180);
					// An open-ended road has room for any distance, so the arrow is placed on it.
					if(nLenCurrent==-1){
						if(poArrow.mnIDOffset<0){
							poArrow.mnIDOffset = nOffset;
							float fdx = nDisTemp*fCos/mnScale;
							float fdy = nDisTemp*fSin/mnScale;
							poArrow.reset(fX1+fdx, fY1+fdy,0);
							poArrow.mnIDOffset = nOffset;
							poArrow.mAngle = nAngle;							
							poArrow.mnIDRecycleNum = nRecycleNum;
							poArrow.mbShow = true;
							Log.d(TAG,"setObjs0: "+" i = "+i+", nID = "+nID+", [ "+(fX1+fdx) + " , "+(fY1+fdy)+ " ], "+nDisTemp+", nOffset: "+nOffset+", nIDCurrent: "+nIDCurrent+","+poArrow.mAngle);

							break;
						}
						fX1 = poArrow.mfCenterX;
						fY1 = poArrow.mfCenterY;
						nDisTemp = 0;
						Log.d(TAG,"setObjs0 set fX1,fY1: "+" i = "+i+", [ "+fX1 + " , "+fY1+ " ], nDisTemp =  "+nDisTemp  );


						break;
					}else{
						if(poArrow.mnIDOffset<0){
							// The arrow fits on this road, so place it nDisTemp along the road
							// heading from the base. Example: base (0,0), heading 90, nDisTemp 40
							// and scale 20 give (0,2).
							if(nLenCurrent>=nDisTemp){
								float fdx = nDisTemp*fCos/mnScale;
								float fdy = nDisTemp*fSin/mnScale;
								poArrow.reset(fX1+fdx, fY1+fdy,0);
								poArrow.mnIDOffset = nOffset;
								poArrow.mAngle = nAngle;
								poArrow.mnIDRecycleNum = nRecycleNum;
								poArrow.mbShow = true;
								
								Log.d(TAG,"setObjs1: "+" i = "+i+", nID = "+nID+", [ "+(fX1+fdx) + " , "+(fY1+fdy)+ " ], "+nDisTemp+", nOffset: "+nOffset+", nIDCurrent: "+nIDCurrent+","+poArrow.mAngle);
								break;
							}
							// Too far for this road: move to the next slot and carry the leftover
							// distance from that road's start.
							nOffset++;
							nOffset%=ROAD_NUM;
							// No road lies beyond, so keep nOffset on the last road and leave this
							// arrow hidden.
							if(nOffset==mnRoadID4Add){
								nOffset--;
								nOffset = (nOffset+ROAD_NUM)%ROAD_NUM;
								poArrow.mnIDOffset = -1;
								poArrow.mbShow = false;
								break;
							}
							
							nDisTemp -=nLenCurrent;
							fX1 = mfRoadPos[nOffset*ROAD_POS_LIST_SIZE];
							fY1 = mfRoadPos[nOffset*ROAD_POS_LIST_SIZE+1];
							
							Log.d(TAG,"setObjs1 set fX1,fY1: "+" i = "+i+", [ "+fX1 + " , "+fY1+ " ], nDisTemp =  "+nDisTemp  );

						}else{
							if(nLenCurrent>nDisTemp){
								break;
							}else{
								for(int m=i;m<mArrow.length;m++){
									mArrow[m].mnIDOffset =-1;
									mArrow[m].mbShow = false;
								}
							}
						}
					}
					nIDCurrent+=ROAD_LIST_SIZE;

				}
			
			}else{
				// A placed arrow becomes the base for the next one.
				fX1 = poArrow.mfCenterX;
				fY1 = poArrow.mfCenterY;
				nOffset = poArrow.mnIDOffset;
				nIDCurrent = nOffset*ROAD_LIST_SIZE;
				nRecycleNum = poArrow.mnIDRecycleNum;
				// If the road slot has not been refilled since the arrow was placed, rebase to the
				// road start, with nDisTemp as the arrow's distance along the road, so later
				// arrows follow the road geometry. On an open road the arrow itself stays the
				// base, with distance 0.
				if(nRecycleNum>=mnRoad[nIDCurrent+3]){
					float fX2 = mfRoadPos[nOffset*ROAD_POS_LIST_SIZE];
					float fY2 = mfRoadPos[nOffset*ROAD_POS_LIST_SIZE+1];
					if(mnRoad[nOffset*ROAD_LIST_SIZE+1]==-1){
						nDisTemp = 0;
					}else{
						nDisTemp = (int) ((Math.sqrt((fX2-fX1)*(fX2-fX1)+(fY1-fY2)*(fY1-fY2)))*mnScale);
						fX1 = fX2;
						fY1 = fY2;
						Log.d(TAG, "setObjs: ["+fX1+", "+fY1+"] ,"+"["+fX2+", "+fY2+"]"+","+nDisTemp );
					}
				}

			}
	
		}
		
		Log.d(TAG, "setObjs: E");
	}
	
	/**
	 * Maps a turn type to its relative angle in degrees, using the same table as addOneRoad4Navi;
	 * unknown types give 0.
	 */
	private int getAngle(int nType){
		int nAngle;
		switch(nType){
		case ROAD_TURN_NONE:
			nAngle = ANGEL_TURN_DEFAULT;
			break;
	    case ROAD_TURN_RIGHT_AHEAD:									// 右前方
	    	nAngle = ANGEL_TURN_RIGHT_AHEAD;
			break;
	    case ROAD_TURN_RIGHT:		
	    	nAngle = ANGEL_TURN_RIGHT;
			break;
	    case ROAD_TURN_RIGHT_BACK:									// 右后方
	    	nAngle = ANGEL_TURN_RIGHT_BACK;
			break;
	    case ROAD_TURN_BACK:								//	调头
	    	nAngle = ANGEL_TURN_BACK;
			break;
	    case ROAD_TURN_LEFT_BACK:									// 左后方
	    	nAngle = ANGEL_TURN_LEFT_BACK;
			break;
	    case ROAD_TURN_LEFT:								//	左转
	    	nAngle = ANGEL_TURN_LEFT;
			break;
	    case ROAD_TURN_LEFT_AHEAD:									//  左前方
	    	nAngle = ANGEL_TURN_LEFT_AHEAD;
			break;
	    default:
	    	nAngle = ANGEL_TURN_DEFAULT;
	    	break;
		}
		return nAngle;
	}
	/**
	 * Ends an open-ended last road. Its length becomes nLength plus the distance its first arrow
	 * already sits from its start, and the arrows that would fall past the new end are unplaced.
	 * The slot is then freed and refilled through addOneRoad. If the last road is closed, a new
	 * road of nLength is appended on the current road's heading instead; with mArrow null and an
	 * open last road, nothing changes.
	 */
	public void resetCurrentRoad(int nLength){
		Log.e(TAG, "resetCurrentRoad: "+nLength );

		int nAngle;
		nAngle=mnRoad[mnRoadIDCurrent*ROAD_LIST_SIZE];
		int nIDObj = mnRoadID4Add-1;
		int nLen4Set = nLength;
		if(mnRoadID4Add==0){
			nIDObj = ROAD_NUM-1;
		}
		
		if(mnRoad[nIDObj*ROAD_LIST_SIZE+1]==-1){
			nAngle=mnRoad[nIDObj*ROAD_LIST_SIZE];
			if(mArrow!=null){
				int nStart = mnObjStart;
				int nID ;  
				int i=0;
				nID = nStart+i;
				float fLenTemp;
				boolean bContinue = false;
				while(i<mArrow.length ){
					nID = nStart+i;
					if(nID>=mnTotal){
						nID = nID%mnTotal;
					}
					if(mArrow[nID].mnIDOffset==nIDObj){
						if(mArrow[nID].mnIDRecycleNum==mnRoad[nIDObj*ROAD_LIST_SIZE+3] ){
							if(bContinue){
								mArrow[nID].mnIDOffset = -1;
							}else{
								// Distance from the road start to this arrow, converted back to
								// road-length units with mnScale.
								fLenTemp  = (float) ((Math.sqrt((mfRoadPos[mArrow[nID].mnIDOffset*ROAD_POS_LIST_SIZE]-mArrow[nID].mfCenterX)*(mfRoadPos[mArrow[nID].mnIDOffset*ROAD_POS_LIST_SIZE]-mArrow[nID].mfCenterX)
										+(mfRoadPos[mArrow[nID].mnIDOffset*ROAD_POS_LIST_SIZE+1]-mArrow[nID].mfCenterY)*(mfRoadPos[mArrow[nID].mnIDOffset*ROAD_POS_LIST_SIZE+1]-mArrow[nID].mfCenterY)))*mnScale);
								nLen4Set  = (int)(nLength+fLenTemp) ;
								bContinue = true;
							}
							
						}
					}else if(mArrow[nID].mnIDOffset>=nIDObj){
						if(mArrow[nID].mnIDRecycleNum >=mnRoad[nIDObj*ROAD_LIST_SIZE+3] ){
							mArrow[nID].mnIDOffset = -1;
						}
					}
					i++;
					}
				
				// Undo the last add, stepping the wrap count back when crossing slot 0, so that
				// addOneRoad rewrites the same slot.
				mnRoadID4Add--;
				if(mnRoadID4Add<0){
					mnRoadID4Add += ROAD_NUM;
					mnRoadRecyleNum-- ;
				}
				addOneRoad(nAngle,nLen4Set);
			}
			
		}else{
			addOneRoad(nAngle,nLength);
		}
	}
	/**
	 * Rewrites the length of the last road in place, unplacing the same arrows as resetCurrentRoad
	 * does, and may append a smoothed bend. Returns false when nLength is in range and the last
	 * road's stored turn allowed smoothing. Returns true otherwise, including when mArrow is null,
	 * in which case nothing changes.
	 */
	public boolean resetCurrentRoad4Navi(int nLength){
		Log.e(TAG, "resetCurrentRoad4Navi: "+nLength+" , mnRoadID4Add = "+mnRoadID4Add);

		int nAngle;
		nAngle=mnRoad[mnRoadIDCurrent*ROAD_LIST_SIZE];
		int nIDObj = mnRoadID4Add-1;
		int nLen4Set = nLength;
		if(mnRoadID4Add==0){
			nIDObj = ROAD_NUM-1;
		}
		// Angle of the last road, used both for its end point and as the start of a bend.
		nAngle = mnRoad[nIDObj*ROAD_LIST_SIZE];

		if(mArrow!=null){
			int nStart = mnObjStart;
			int i=0;
			int nID;
			float fLenTemp;
			boolean bContinue = false;
			for( i=0;i<mArrow.length ;i++){
				nID = nStart+i;
				if(nID>=mnTotal){
					nID = nID%mnTotal;
				}
				if(mArrow[nID].mnIDOffset==nIDObj){
					if(mArrow[nID].mnIDRecycleNum==mnRoad[nIDObj*ROAD_LIST_SIZE+3] ){
						if(bContinue){
							mArrow[nID].mnIDOffset = -1;
						}else{
							fLenTemp  = (float) ((Math.sqrt((mfRoadPos[mArrow[nID].mnIDOffset*ROAD_POS_LIST_SIZE]-mArrow[nID].mfCenterX)*(mfRoadPos[mArrow[nID].mnIDOffset*ROAD_POS_LIST_SIZE]-mArrow[nID].mfCenterX)
									+(mfRoadPos[mArrow[nID].mnIDOffset*ROAD_POS_LIST_SIZE+1]-mArrow[nID].mfCenterY)*(mfRoadPos[mArrow[nID].mnIDOffset*ROAD_POS_LIST_SIZE+1]-mArrow[nID].mfCenterY)))*mnScale);
							nLen4Set  = (int)(nLength+fLenTemp) ;
							bContinue = true;
						}
						
					}
				}else if(mArrow[nID].mnIDOffset>=nIDObj){
					if(mArrow[nID].mnIDRecycleNum >=mnRoad[nIDObj*ROAD_LIST_SIZE+3] ){
						mArrow[nID].mnIDOffset = -1;
					}
				}
			}
			
			int nLast = mnRoadID4Add-1;
			if(nLast<0){
				nLast = ROAD_NUM-1;
			}
			// A positive length closes the road: its full and remaining lengths are set, and the
			// end point for the next add is recomputed.
			if(nLength>0){
				mnRoad[nLast*ROAD_LIST_SIZE+1]=nLen4Set;
				mnRoad[nLast*ROAD_LIST_SIZE+2]=nLen4Set;
				// If the camera is on this road, the remaining length subtracts the distance
				// already driven from the road's start.
				if(mnRoadIDCurrent==nLast){
					fLenTemp  = (float) ((Math.sqrt((mfRoadPos[nLast*ROAD_POS_LIST_SIZE]-mfCenterX)*(mfRoadPos[nLast*ROAD_POS_LIST_SIZE]-mfCenterX)
							+(mfRoadPos[nLast*ROAD_POS_LIST_SIZE+1]-mfCenterY)*(mfRoadPos[nLast*ROAD_POS_LIST_SIZE+1]-mfCenterY)))*mnScale);
					mnRoad[nLast*ROAD_LIST_SIZE+2]=(int)( nLen4Set-fLenTemp );
				}
				mfLastX1  = (float) (mfRoadPos[nLast*ROAD_POS_LIST_SIZE]+Math.cos(nAngle*Math.PI/180)*nLen4Set/mnScale);
				mfLastY1  = (float)(mfRoadPos[nLast*ROAD_POS_LIST_SIZE+1]+Math.sin(nAngle*Math.PI/180)*nLen4Set/mnScale);
			}else{
				// Zero or negative lengths, such as -1 for open-ended, are stored as given without
				// moving the end point.
				mnRoad[nLast*ROAD_LIST_SIZE+1]=nLength;
				mnRoad[nLast*ROAD_LIST_SIZE+2]=nLength;
			}
			if(nLength<=ROAD_4_TURN_DIS&&nLength>0){
				int nIDT = mnRoadID4Add-1;
				if(nIDT<0){
					nIDT = ROAD_NUM-1;
				}
				int nStartT = mnRoad[nIDT*ROAD_LIST_SIZE];
				// The bend goes from the road's heading to that heading plus the turn stored in
				// the road's fifth field.
				int nEndT = nStartT + mnRoad[nIDT*ROAD_LIST_SIZE+4];
				int nStepT = 5;
				// smooth the turn with short road pieces in 5 degree steps
				if(mnRoad[nIDT*ROAD_LIST_SIZE+4] <360&&mnRoad[nIDT*ROAD_LIST_SIZE+4]>-360){
					Log.d(TAG, "resetCurrentRoad4Navi: form "+nStartT+" to "+nEndT +" , "+nStepT);
					boolean bAdded  = false;
					// Example: heading 90 and turn 90 give a start of 95, so pieces of 10 are
					// added at 95 through 175 in steps of 5 (17 pieces), then a piece of 150 at
					// 180.
					if(nStartT <nEndT){
						nStepT = -nStepT;
						nStartT-=nStepT;
						for( i=nStartT;i<nEndT;i-=nStepT){
							addOneRoad(i,10 );
							bAdded  = true;
						}
						
						if(bAdded){
							addOneRoad(i,150 );
						}
					}else{
						nStartT-=nStepT;
						for( i=nStartT;i>nEndT;i-=nStepT){
							addOneRoad(i,10 );
							bAdded  = true;
						}
						if(bAdded){
							addOneRoad(i,150 );
						}
					}
					// -360 is outside the range checked above, so the same bend is not added
					// again.
					if(bAdded){
						mnRoad[nIDT*ROAD_LIST_SIZE+4] = -360;
					}
					return false;
				}
			}
			
			
		}				
		
		
		return true;

	}
	
	/**
	 * Appends a road on heading mnAngle that starts at the previous road's end, then turns mnAngle
	 * by the turn of nType for the road after it. An open previous road is first closed with 150
	 * units. Afterwards resetCurrentRoad4Navi applies the length to the new road and adds a bend
	 * if it is short, and setObjs places arrows.
	 */
	public void addOneRoad4Navi(int nType,int nLength  ){
		Log.e(TAG, "addOneRoad4Navi: nType = "+nType+", nLength = "+nLength+", mnRoadID4Add = "+mnRoadID4Add+" , mnRoadRecyleNum = "+mnRoadRecyleNum
				+" , mnRoadIDCurrent = "+mnRoadIDCurrent);
		int nID = mnRoadID4Add-1;
		if(nID<0){
			nID = ROAD_NUM-1;
		}
		if(mnRoad[nID*ROAD_LIST_SIZE+1]==-1){
			//reset last road length.
			resetCurrentRoad4Navi(150);
		}
		mnRoad[mnRoadID4Add*ROAD_LIST_SIZE]=mnAngle;
		mnRoad[mnRoadID4Add*ROAD_LIST_SIZE+1]=nLength;
		mnRoad[mnRoadID4Add*ROAD_LIST_SIZE+2]=nLength;
		mnRoad[mnRoadID4Add*ROAD_LIST_SIZE+3]=mnRoadRecyleNum;
		int nAngle = mnAngle;
		mfRoadPos[mnRoadID4Add*ROAD_POS_LIST_SIZE]=mfLastX1;
		mfRoadPos[mnRoadID4Add*ROAD_POS_LIST_SIZE+1]=mfLastY1;
		if(nLength>0){
			mfLastX1  = (float) (mfRoadPos[mnRoadID4Add*ROAD_POS_LIST_SIZE]+Math.cos(nAngle*Math.PI/180)*nLength/mnScale);
			mfLastY1  = (float)(mfRoadPos[mnRoadID4Add*ROAD_POS_LIST_SIZE+1]+Math.sin(nAngle*Math.PI/180)*nLength/mnScale);
		}
		// The turn applies after this road, so the road keeps the old heading as its own angle and
		// stores the turn in its fifth field.
		switch(nType){
		case ROAD_TURN_RIGHT_AHEAD:									// 右前方
			nAngle = ANGEL_TURN_RIGHT_AHEAD;
			break;
		case ROAD_TURN_RIGHT:		
			nAngle = ANGEL_TURN_RIGHT;
			break;
		case ROAD_TURN_RIGHT_BACK:									// 右后方
			nAngle = ANGEL_TURN_RIGHT_BACK;
			break;
		case ROAD_TURN_BACK:								//	调头
			nAngle = ANGEL_TURN_BACK;
			break;
		case ROAD_TURN_LEFT_BACK:									// 左后方
			nAngle = ANGEL_TURN_LEFT_BACK;
			break;
		case ROAD_TURN_LEFT:								//	左转
			nAngle = ANGEL_TURN_LEFT;
			break;
		case ROAD_TURN_LEFT_AHEAD:									//  左前方
			nAngle = ANGEL_TURN_LEFT_AHEAD;
			break;
		case ROAD_TURN_NONE:
			nAngle = ANGEL_TURN_DEFAULT;
			break;
		default:
			nAngle=ANGEL_TURN_DEFAULT;
			break;
		}
		// Text label of the turn, used only in the log.
		String strAngle;
		switch(nType){
		case ROAD_TURN_RIGHT_AHEAD:									// 右前方
			strAngle = "右前方";
			break;
		case ROAD_TURN_RIGHT:		
			strAngle = "右转";
			break;
		case ROAD_TURN_RIGHT_BACK:									// 右后方
			strAngle = "右后方";
			break;
		case ROAD_TURN_BACK:								//	调头
			strAngle = "调头";
			break;
		case ROAD_TURN_LEFT_BACK:									// 左后方
			strAngle = "左后方";
			break;
		case ROAD_TURN_LEFT:								//	左转
			strAngle = "左转";
			break;
		case ROAD_TURN_LEFT_AHEAD:									//  左前方
			strAngle = "左前方";
			break;
		default:
			strAngle = "直行";
			break;
		}
		mnAngle+=nAngle;
		
		mnRoad[mnRoadID4Add*ROAD_LIST_SIZE+4]=nAngle;
		Log.e(TAG, "addOneRoad4Navi: mnRoadID4Add = "+mnRoadID4Add+",["+mfLastX1+","+mfLastY1+"],  mnAngle =  "+mnAngle+" , nAngle="+nAngle+" "+strAngle );

		// Advance the free slot, counting a wrap when it passes 127.
		mnRoadID4Add++;
		if(mnRoadID4Add>=ROAD_NUM){
			mnRoadID4Add = 0;
			mnRoadRecyleNum++;
		}
		// The new road is now the last one, so this call applies nLength to it and may append the
		// bend.
		resetCurrentRoad4Navi(nLength);
		setObjs();
	}
	/**
	 * Appends a road with an absolute heading that starts at the previous road's end; an open
	 * previous road is first closed through resetCurrentRoad with 250. Unlike addOneRoad4Navi, it
	 * leaves mnAngle alone and stores the heading itself in the fifth field.
	 */
	public void addOneRoad(int nAngle,int nLength ){
		Log.e(TAG, "addOneRoad: "+nAngle+", "+nLength+", mnRoadID4Add = "+mnRoadID4Add+" , mnRoadRecyleNum = "+mnRoadRecyleNum
				+" , mnRoadIDCurrent = "+mnRoadIDCurrent);
		int nID = mnRoadID4Add-1;
		if(nID<0){
			nID = ROAD_NUM-1;
		}
		if(mnRoad[nID*ROAD_LIST_SIZE+1]==-1){
				resetCurrentRoad(250);
		}
		mnRoad[mnRoadID4Add*ROAD_LIST_SIZE]=nAngle;
		mnRoad[mnRoadID4Add*ROAD_LIST_SIZE+1]=nLength;
		mnRoad[mnRoadID4Add*ROAD_LIST_SIZE+2]=nLength;
		mnRoad[mnRoadID4Add*ROAD_LIST_SIZE+3]=mnRoadRecyleNum;
		mnRoad[mnRoadID4Add*ROAD_LIST_SIZE+4]=nAngle;

		mfRoadPos[mnRoadID4Add*ROAD_POS_LIST_SIZE]=mfLastX1;
		mfRoadPos[mnRoadID4Add*ROAD_POS_LIST_SIZE+1]=mfLastY1;
		// An open or zero-length road leaves the end point where it is, so the next road starts at
		// the same point.
		if(nLength>0){
			mfLastX1  = (float) (mfRoadPos[mnRoadID4Add*ROAD_POS_LIST_SIZE]+Math.cos(nAngle*Math.PI/180)*nLength/mnScale);
			mfLastY1  = (float)(mfRoadPos[mnRoadID4Add*ROAD_POS_LIST_SIZE+1]+Math.sin(nAngle*Math.PI/180)*nLength/mnScale);
		}

		Log.d(TAG, "addOneRoad: "+mnRoadID4Add+" ,"+nAngle+" ,"+nLength+",["+mfLastX1+","+mfLastY1+"]");
		mnRoadID4Add++;
		if(mnRoadID4Add>=ROAD_NUM){
			mnRoadID4Add = 0;
			mnRoadRecyleNum++;
		}		
		setObjs();
	}

	/**
	 * Sets only the full length of the current road; the remaining length that moves consume is
	 * left as it was.
	 */
	public void setCurrentRoadInfo(int nLength,float fSpeed){
		mnRoad[mnRoadIDCurrent*ROAD_LIST_SIZE+1] = nLength;
		mfSpeed = fSpeed;
	}

	/**
	 * A null view leaves the previous root in place.
	 */
	public void init(View vRoot){
		if(vRoot!=null)mvRoot = vRoot;
	}
}
