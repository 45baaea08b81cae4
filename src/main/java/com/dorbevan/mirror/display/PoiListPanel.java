/*
 * Shows a page of up to four points of interest, with page dots and a status line made of an icon
 * and text. The constructor binds four PoiSlot holders, numbered 1 to 4, and three page
 * indicators, then parses the initial bundle, and update() parses later ones. MsgParser calls back
 * onPoiListParsed, which posts the redraw through getHandler(), and onStatusChanged, which swaps
 * the icon and text directly.
 */
package com.dorbevan.mirror.display;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrovio.common.AppLogger;
import com.dorbevan.mirror.MsgManager;
import com.dorbevan.mirror.base.MsgParser;
import com.dorbevan.mirror.beans.PoiItem;
import com.dorbevan.mirrorsdk.R;

import java.util.List;

public class PoiListPanel extends BaseWidget implements MsgManager.PoiListener {

    private ViewGroup rootView;
    private ImageView micIcon;
    private TextView infoText;
    /**
     * The array lengths, four rows and three dots, bound every loop in onPoiListParsed.
     */
    private PoiSlot[] poiSlots = new PoiSlot[4];
    private ImageView[] pageIndicators = new ImageView[3];



    PoiListPanel(Context context, Bundle data) {
        super(context);
        rootView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.lp_210_poi_list_wrap, null);
        micIcon = (ImageView) rootView.findViewById(R.id.id_200_mic);
        infoText = (TextView) rootView.findViewById(R.id.id_200_info);

        poiSlots[0] = new PoiSlot();
        poiSlots[0].bind(rootView.findViewById(R.id.id_210_poi_1), 1);
        poiSlots[1] = new PoiSlot();
        poiSlots[1].bind(rootView.findViewById(R.id.id_210_poi_2), 2);
        poiSlots[2] = new PoiSlot();
        poiSlots[2].bind(rootView.findViewById(R.id.id_210_poi_3), 3);
        poiSlots[3] = new PoiSlot();
        poiSlots[3].bind(rootView.findViewById(R.id.id_210_poi_4), 4);

        pageIndicators[0] = (ImageView) rootView.findViewById(R.id.id_210_tab1);
        pageIndicators[1] = (ImageView) rootView.findViewById(R.id.id_210_tab2);
        pageIndicators[2] = (ImageView) rootView.findViewById(R.id.id_210_tab3);


        // Parsing comes last so that every slot and indicator is bound before the callback uses
        // them.
        MsgParser.parsePoiListMsg(data, this);
    }

    @Override
    public int getType() {
        return 2;
    }

    @Override
    protected ViewGroup getContainer() {
        return rootView;
    }

    @Override
    public void update(Bundle data) {
        MsgParser.parsePoiListMsg(data, this);
    }

    @Override
    public void destroy() {
        super.destroy();
        rootView = null;
    }

    @Override
    public void onPoiListParsed(final List<PoiItem> list, final int current, final int total) {
        AppLogger.info(tag, "onPoiListMsgParsed with: list = " + list + ", current = " + current + ", total = " + total);
        // The slot and indicator updates run later inside the posted Runnable, using the captured
        // list and counts.
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                int listSize = list.size();
                int poiCount = poiSlots.length;
                int i = 0;
                // Rows are filled in order, and i carries over into the next loop, so rows past
                // the list are hidden: a 2-item list fills rows 0 and 1 and hides rows 2 and 3.
                for(; i < listSize && i < poiCount; i++) {
                    if(poiSlots[i] == null) {
                        continue;
                    }
                    poiSlots[i].setData(list.get(i).getName(), list.get(i).getAddress());
                }
                for(; i < poiCount; i++) {
                    poiSlots[i].hide();
                }


                int tabCount = pageIndicators.length;
                // With more than one page, the first min(total, 3) dots are shown and the one
                // equal to the zero-based current is marked selected: total 2 and current 1 give
                // dot 0 default, dot 1 selected and dot 2 hidden. With total 1 or less, all three
                // dots are hidden.
                if(total > 1) {
                    for(i = 0; i < total && i < tabCount; i++) {
                        pageIndicators[i].setVisibility(View.VISIBLE);
                        if(current != i) {
                            pageIndicators[i].setImageResource(R.drawable.lp_ic_paging_default);
                        } else {
                            pageIndicators[i].setImageResource(R.drawable.lp_ic_paging_selected);
                        }
                    }
                    for(; i < tabCount; i++) {
                        pageIndicators[i].setVisibility(View.INVISIBLE);
                    }
                } else {
                    pageIndicators[0].setVisibility(View.INVISIBLE);
                    pageIndicators[1].setVisibility(View.INVISIBLE);
                    pageIndicators[2].setVisibility(View.INVISIBLE);
                }
            }
        });

    }

    @Override
    public void onStatusChanged(MsgManager.StatusType type, String content) {
        // In editing mode the string resource replaces the content argument; every other status
        // shows the microphone icon with the supplied content.
        if(type == MsgManager.StatusType.EDITING) {
            micIcon.setImageResource(R.drawable.lp_ic_edit);
            infoText.setText(context.getText(R.string.is_editing));
        } else {
            micIcon.setImageResource(R.drawable.lp_ic_microphone);
            infoText.setText(content);
        }
    }

    /**
     * Holds one row's views; the second setData argument, filled from the item's address, goes
     * into the view named for distance.
     */
    private static final class PoiSlot {
        View itemView = null;
        TextView nameText = null;
        TextView distText = null;

        void bind(View v, int id) {
            itemView = v;
            TextView indexText = (TextView) itemView.findViewById(R.id.id_211_poi_id);
            // The row number is written once at bind time and never changes after that.
            indexText.setText("" + id);
            nameText = (TextView) itemView.findViewById(R.id.id_211_poi_name);
            distText = (TextView) itemView.findViewById(R.id.id_211_poi_dis);
        }

        /**
         * Only a non-null name makes the row visible again; a null name blanks the text but leaves
         * the row's visibility as it was, so a row hidden earlier stays hidden.
         */
        void setData(String name, String dist) {
            if(name != null) {
                nameText.setText(name);
                itemView.setVisibility(View.VISIBLE);
            } else {
                nameText.setText("");
            }

            if(dist != null) {
                distText.setText(dist);
            } else {
                distText.setText("");
            }
        }

        void hide() {
            itemView.setVisibility(View.INVISIBLE);
        }
    }

}
