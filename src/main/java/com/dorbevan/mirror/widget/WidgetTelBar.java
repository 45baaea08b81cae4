/*
 * Phone panel built from one inflated layout with two panels. One is a list of up to four numbered
 * entries with a paging indicator; the other is a call view with a contact line and two command
 * texts. Each MsgManager callback posts to the main-thread handler and calls show, so other
 * widgets are hidden. Then, under the lock, it switches to the matching panel and fills it. On
 * detach both panels are made invisible, so after reattaching neither shows until the next
 * callback picks one.
 */
package com.dorbevan.mirror.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrovio.common.AppLogger;
import com.dorbevan.mirror.MsgManager;
import com.dorbevan.mirror.beans.TelItem;
import com.dorbevan.mirrorsdk.R;

import java.util.List;

public class WidgetTelBar extends BaseWidget implements MsgManager.CombinedListener {

    /**
     * One holder per list row id below; rows past the end of a received list are hidden.
     */
    private TelItemHolder[] itemHolders = new TelItemHolder[4];

    private View tabImage = null;
    private TextView tabText = null;
    /**
     * Paging dots, used only when the total page count is 2 or 3.
     */
    private ImageView[] pagingDots = new ImageView[3];

    private TextView contactView = null;

    private TextView cmd1View = null;
    private TextView cmd2View = null;

    private View rootView;

    public WidgetTelBar(Context context) {
        super(context);

        rootView = LayoutInflater.from(context).inflate(R.layout.lp_400_tel_wrap, null);

        itemHolders[0] = new TelItemHolder();
        itemHolders[1] = new TelItemHolder();
        itemHolders[2] = new TelItemHolder();
        itemHolders[3] = new TelItemHolder();
        int[] telIds = new int[]{
                R.id.id_410_tel_1,
                R.id.id_410_tel_2,
                R.id.id_410_tel_3,
                R.id.id_410_tel_4,
        };
        for (int i = 0; i < telIds.length && i < itemHolders.length; i++) {
            // Rows are labelled 1 to 4 by their position.
            itemHolders[i].bind(rootView.findViewById(telIds[i]), i + 1);
        }

        int[] tabIds = new int[]{
                R.id.id_410_tab1,
                R.id.id_410_tab2,
                R.id.id_410_tab3
        };

        tabImage = rootView.findViewById(R.id.id_410_tab_image);
        tabText = (TextView) rootView.findViewById(R.id.id_410_tab_text);
        for (int i = 0; i < tabIds.length && i < pagingDots.length; i++) {
            pagingDots[i] = (ImageView) rootView.findViewById(tabIds[i]);
        }

        contactView = (TextView) rootView.findViewById(R.id.id_420_contact);

        cmd1View = (TextView) rootView.findViewById(R.id.id_000_cmd1);
        cmd2View = (TextView) rootView.findViewById(R.id.id_000_cmd2);

        rootView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {

            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                AppLogger.info(tag, "onViewDetachedFromWindow with: v = " + v);
                // Both panels go invisible here; switchState makes one visible again on the next
                // callback.
                rootView.findViewById(R.id.id_410_tel_list).setVisibility(View.INVISIBLE);
                rootView.findViewById(R.id.id_420_tel_call).setVisibility(View.INVISIBLE);
            }
        });
    }


    @Override
    public View getView() {
        return rootView;
    }

    @Override
    public void onTelListParsed(final List<TelItem> list, final int current, final int total) {
        AppLogger.info(tag, "onTelListMsgParsed with: list = " + list + ", current = " + current + ", total = " + total);
        // The list and page numbers are captured as finals and applied later on the main thread.
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                show();
                synchronized (lock) {
                    if (rootView != null) {

                        // update ui
                        switchState(TelState.LIST);

                        // list must be non-null, since its size is read directly.
                        int listSize = list.size();
                        int size = itemHolders.length;

                        int i = 0;
                        // Fills rows in order, passing the number through abbreviateName. With a
                        // two-item list, rows 1 and 2 are filled and the next loop hides rows 3
                        // and 4.
                        for (; i < listSize && i < size; i++) {
                            if (itemHolders[i] != null) {
                                TelItem item = list.get(i);
                                itemHolders[i].update(item.getName(), abbreviateName(item.getNumber()), item.getAddr());
                            }
                        }
                        for (; i < size; i++) {
                            itemHolders[i].hide();
                        }

                        int size1 = pagingDots.length;

                        // current is zero-based. Above three pages a text such as "1 / 5" replaces
                        // the dots; for two or three pages the dots show with the current one
                        // highlighted; one page or fewer hides both.
                        if (total > 3) {
                            tabImage.setVisibility(View.INVISIBLE);
                            tabText.setVisibility(View.VISIBLE);
                            tabText.setText((current + 1) + " / " + total);
                        } else if (total > 1) {
                            tabText.setVisibility(View.INVISIBLE);
                            tabImage.setVisibility(View.VISIBLE);
                            for (int j = 0; j < total && j < size1; j++) {
                                pagingDots[j].setVisibility(View.VISIBLE);
                                pagingDots[j].setImageResource((current == j) ? R.drawable.lp_ic_paging_selected : R.drawable.lp_ic_paging_default);
                            }
                            // For two pages this hides the third dot.
                            for (int j = total; j < size1; j++) {
                                pagingDots[j].setVisibility(View.INVISIBLE);
                            }
                        } else {
                            tabText.setVisibility(View.INVISIBLE);
                            tabImage.setVisibility(View.INVISIBLE);
                        }

                        rootView.invalidate();
                    }

                }
            }
        });
    }

    @Override
    public void onTelInfoParsed(final String name, final String number, final String cmd1, final String cmd2) {
        AppLogger.info(tag, "onTelInfoParsed with: name = " + name + ", number = " + number + ", cmd1 = " + cmd1 + ", cmd2 = " + cmd2);
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                show();
                synchronized (lock) {
                    // Shows the call panel and hides the list before filling the texts.
                    switchState(TelState.TEL);

                    cmd1View.setText(cmd1);
                    cmd2View.setText(cmd2);
                    contactView.setText(formatNameAndNumber(name, number));
                }
            }
        });
    }

    /**
     * Strings over 7 characters keep their first 3 and last 4 characters around "..."; for example
     * "0123456789" becomes "012...6789".
     */
    private String abbreviateName(String name) {
        int countLimit = 7;
        int size = name.length();

        if (size > countLimit) {
            name = name.substring(0, 3) + "..." + name.substring(size - 4);
        }


        return name;
    }

    /**
     * Returns null without a number, the number alone when the name is null or equal to it, and
     * otherwise the name, two spaces and the number.
     */
    private String formatNameAndNumber(final String name, final String number) {
        if (number == null) {
            return null;
        }

        if (name == null || name.compareTo(number) == 0) {
            return number;
        }

        return name + "  " + number;
    }


    /**
     * Hides the panel being left before showing the other, so only one of the two is visible
     * afterwards.
     */
    private void switchState(TelState state) {
        if (state == TelState.LIST) {
            rootView.findViewById(R.id.id_420_tel_call).setVisibility(View.INVISIBLE);

            rootView.findViewById(R.id.id_410_tel_list).setVisibility(View.VISIBLE);
        } else {
            rootView.findViewById(R.id.id_410_tel_list).setVisibility(View.INVISIBLE);
            rootView.findViewById(R.id.id_420_tel_call).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getPriority() {
        return 2;
    }

    /**
     * Caches one row's views so updates avoid repeated lookups.
     */
    private static final class TelItemHolder {

        View itemView = null;

        TextView nameView = null;
        TextView numView = null;
        TextView addressView = null;

        public void bind(View v, int i) {
            itemView = v;
            // id view
            TextView idView = (TextView) itemView.findViewById(R.id.id_411_tel_id);
            idView.setText("" + i);

            // name, number, address view
            nameView = (TextView) itemView.findViewById(R.id.id_411_tel_name);
            numView = (TextView) itemView.findViewById(R.id.id_411_tel_num);
            addressView = (TextView) itemView.findViewById(R.id.id_411_tel_address);
        }

        /**
         * Only a non-null number makes a hidden row visible again. A null field clears its text
         * but leaves its visibility as it was.
         */
        public void update(String name, String number, String address) {
            if (number != null) {
                numView.setText(number);
                itemView.setVisibility(View.VISIBLE);
            } else {
                numView.setText("");
            }

            if (name != null) {
                nameView.setVisibility(View.VISIBLE);
                nameView.setText(name);
            } else {
                nameView.setText("");
            }

            if (address != null) {
                addressView.setVisibility(View.VISIBLE);
                addressView.setText(address);
            } else {
                addressView.setText("");
            }
        }

        void hide() {
            // INVISIBLE rather than GONE, so the row keeps its space in the layout.
            itemView.setVisibility(View.INVISIBLE);
        }
    }

    private enum TelState {
        LIST, TEL
    }
}
