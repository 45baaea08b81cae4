/*
 * Card view that shows an incoming chat message and can be closed by the user. The constructor
 * inflates the card layout into this LinearLayout and wires the quit view. setCardWeChatInfo fills
 * in the title and content and makes the card visible. A tap on quit notifies the exit listener
 * and then hides the card with GONE, so the next message shows it again.
 */
package com.dorbevan.lanrovio.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorbevan.lanrovio.ui.R;
import com.dorbevan.lanrovio.wechat.WeChatIncomingMsgInfo;

public class WeChatMsgWidget extends LinearLayout implements View.OnClickListener {
    private TextView titleView;
    private TextView contentView;
    private TextView quitView;
    private ExitListener exitListener;

    public WeChatMsgWidget(Context context) {
        this(context, null);
    }

    public WeChatMsgWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        View.inflate(context, R.layout.layout_commoncard_text, this);
        titleView = (TextView) findViewById(R.id.tv_titile);
        contentView = (TextView) findViewById(R.id.tv_content);
        quitView = (TextView) findViewById(R.id.tv_quit);
        quitView.setOnClickListener(this);
    }

    public void setCardWeChatInfo(WeChatIncomingMsgInfo weChatIncomingMsgInfo) {
        // A null message leaves the card's text and visibility unchanged.
        if (weChatIncomingMsgInfo == null) {
            return;
        }
        setVisibility(View.VISIBLE);
        // Group messages use the group name as the title and put the sender's nickname and a
        // full-width colon before the content, as in "nick：text". Direct messages use the nickname
        // as the title.
        if (weChatIncomingMsgInfo.isGroup()) {
            titleView.setText(weChatIncomingMsgInfo.getGroupName());
            contentView.setText(weChatIncomingMsgInfo.getNickName() + "：" + weChatIncomingMsgInfo.getContent());
        } else {
            titleView.setText(weChatIncomingMsgInfo.getNickName());
            contentView.setText(weChatIncomingMsgInfo.getContent());
        }


    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_quit) {
            if (exitListener != null) {
                exitListener.onExit();
            }
            // The card hides itself after the listener runs, and also when no listener is set.
            setVisibility(GONE);
        }
    }

    public void setOnExitListener(ExitListener exitListener) {
        this.exitListener = exitListener;
    }

    public interface ExitListener {
        void onExit();
    }
}
