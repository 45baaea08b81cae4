/*
 * A panel inflated from its own layout whose button posts a ContactsSyncMarker on the default
 * EventBus; whatever subscribes to that event decides what follows. Callers can show or hide the
 * button.
 */
package com.dorbevan.lanrovio.phone.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.lanrovio.phone.R;
import com.dorbevan.lanrovio.phone.contacts2.ContactsSyncMarker;

import de.greenrobot.event.EventBus;

public class CallLogPermPanel extends RelativeLayout {
    private Button permButton;

    public CallLogPermPanel(Context context) {
        this(context, null);
    }

    public CallLogPermPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflated into this view, so the button exists as soon as construction ends.
        LayoutInflater.from(context).inflate(R.layout.widget_layout_calllogperm_panel, this);
        permButton = (Button) findViewById(R.id.btnPermReq);
        initClickListener();
    }

    private void initClickListener() {
        permButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.log("CallLogPermPanel", "callLogPermPanel, onClick()");
                // The event carries no data; its type alone signals the request.
                EventBus.getDefault().post(new ContactsSyncMarker());
            }
        });
    }

    public void setPermButtomVisible(boolean isOpen) {
        if(permButton!=null){
            // INVISIBLE keeps the button's space in the layout, unlike GONE.
            permButton.setVisibility(isOpen ? View.VISIBLE : View.INVISIBLE);
        }
    }
}
