/*
 * Permission explanation page that shows a title, body text and picture passed in through a
 * NodeFragmentBundle. onBundleReceived stores the values in fields, and initViews, run from
 * onViewCreated, copies them into the views. Only values stored before the view is created appear;
 * later bundles are not pushed to existing views. The request button routes its clicks to this
 * fragment's onClick.
 */
package com.dorbevan.lanrovio.permission;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorbevan.lanrovio.stack.NodeFragment;
import com.dorbevan.lanrovio.stack.NodeFragmentBundle;
import com.dorbevan.lanrovio.ui.R;

public class CommonPermissionFragment extends NodeFragment implements View.OnClickListener{


    private ImageView permissionImage;
    private TextView titleView;
    private TextView contentView;
    private TextView protocolView;
    private Button requestButton;
    /**
     * These start empty and zero so that missing bundle data leaves the layout's own text and
     * picture in place.
     */
    private String title="";
    private String content="";
    private int image = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = View.inflate(getContext(), R.layout.common_permision_view, null);
        // A clickable root consumes touches, keeping them from reaching views beneath this page.
        rootView.setClickable(true);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    @Override
    protected void onBundleReceived(NodeFragmentBundle bundle) {
        // A null bundle keeps the previous values.
        if(bundle!=null){
            title  = bundle.getString("title");
            content = bundle.getString("content");
            image = bundle.getInt("image");
        }
    }

    private void initViews(View rootView) {
        titleView = (TextView) rootView.findViewById(R.id.tv_title);
        contentView = (TextView) rootView.findViewById(R.id.tv_content);
        permissionImage = (ImageView) rootView.findViewById(R.id.iv_permission_pic);
        requestButton = (Button) rootView.findViewById(R.id.btn_request_permission);
        protocolView = (TextView) rootView.findViewById(R.id.tv_user_protocol);
        // isEmpty also covers a null from getString, so an absent key leaves the layout's default
        // text.
        if(!TextUtils.isEmpty(title)){
            titleView.setText(title);
        }

        if(!TextUtils.isEmpty(content)){
            contentView.setText(content);
        }
        // Only positive values are taken as drawable resource ids; the default 0 keeps the
        // layout's picture.
        if(image>0){
            permissionImage.setImageResource(image);
        }
        requestButton.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        if(v!=null){
            switch (v.getId()){
                case R.id.btn_request_permission:
                    break;
            }
        }
    }
}
