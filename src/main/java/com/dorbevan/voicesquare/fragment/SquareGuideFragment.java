/*
 * Shows a guide screen with a close button that finishes the voice square through
 * VoiceSquareModel, and a button that passes control to a SquareNavigator the owner supplies; with
 * no navigator set, that button does nothing.
 */
package com.dorbevan.voicesquare.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorbevan.lanrovio.stack.NodeFragment;
import com.dorbevan.lanrovio.stack.NodeFragmentBundle;
import com.dorbevan.voicesquare.R;
import com.dorbevan.voicesquare.VoiceSquareModel;

public class SquareGuideFragment extends NodeFragment {

    /**
     * Read when the button is tapped, so it may be set after the view is created.
     */
    SquareNavigator navigator;

    @Override
    protected void onBundleReceived(NodeFragmentBundle bundle) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = View.inflate(getActivity(), R.layout.fragment_guide, null);
        view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VoiceSquareModel.getInstance().onFinish();
            }
        });
        view.findViewById(R.id.btn_to_square).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(navigator!=null){
                    navigator.onSquareClick();
                }
            }
        });
        return view;
    }

    public void setNavigator(SquareNavigator navigator){
        this.navigator = navigator;
    }

    /**
     * Callback the owner implements to react when the user asks to go to the square.
     */
    interface SquareNavigator{
        void onSquareClick();
    }

}
