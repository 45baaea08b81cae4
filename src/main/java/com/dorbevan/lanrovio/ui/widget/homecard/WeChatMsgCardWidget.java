/*
 * Card view that shows one incoming WeChat message as a title line and a content line.
 * setCardWeChatInfo fills the text, and the card's own click handler passes quit clicks to an
 * optional ExitListener.
 */
package com.dorbevan.lanrovio.ui.widget.homecard;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.dorbevan.lanrovio.ui.R;
import com.dorbevan.lanrovio.wechat.WeChatIncomingMsgInfo;

public class WeChatMsgCardWidget extends BaseCardWidget implements View.OnClickListener {
    private TextView titleTv;
    private ConstraintLayout headLayout;
    private TextView contentTv;
    private TextView quitTv;
    private ExitListener listener;

    public WeChatMsgCardWidget(Context context) {
        this(context, null);
    }

    public WeChatMsgCardWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.layout_card_wechat, this);
        titleTv = findViewById(R.id.tv_titile);
        headLayout = findViewById(R.id.cl_card_wechat_head);
        contentTv = findViewById(R.id.tv_content);
        quitTv = findViewById(R.id.tv_quit);
        quitTv.setOnClickListener(this);
    }

    /**
     * A null info leaves the card's text and visibility unchanged. For a group message the title
     * is the group name and the sender prefixes the content, so nickname A with content hi shows
     * A：hi. A direct message shows the nickname as title and the content alone.
     */
    public void setCardWeChatInfo(WeChatIncomingMsgInfo info, boolean isworking) {
        if (info != null) {
            setVisibility(VISIBLE);
            if (info.isGroup()) {
                titleTv.setText(info.getGroupName());
                contentTv.setText(info.getNickName() + "：" + info.getContent());
            } else {
                titleTv.setText(info.getNickName());
                contentTv.setText(info.getContent());
            }
        }
    }

    /**
     * Only the quit view is handled here. Clicks never change the card's visibility, and nothing
     * happens if no listener is set.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_quit && listener != null) {
            listener.onExit();
        }
    }

    public interface ExitListener {
        void onExit();
    }

    public void setOnExitListener(ExitListener listener) {
        this.listener = listener;
    }
}
