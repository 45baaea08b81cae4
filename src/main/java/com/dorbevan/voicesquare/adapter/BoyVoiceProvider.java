/*
 * Binds one SquareVoiceInfo row for view type 1 into layout item_boy, drawing the play state with
 * blue icons. The adapter uses getItemViewType and getLayoutId to pick and inflate this row, then
 * calls convert on every bind to fill the avatar, texts, icons and bar width from the item.
 * onClick is empty, so taps reach the adapter only through the child ids passed to
 * addOnClickListener.
 */
package com.dorbevan.voicesquare.adapter;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.SizeUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.dorbevan.lanrovio.adapter.base.BaseViewHolder;
import com.dorbevan.lanrovio.adapter.base.provider.BaseItemProvider;
import com.dorbevan.lanrovio.utils.FrescoUtils;
import com.dorbevan.lanrovio.utils.TextFormatUtils;
import com.dorbevan.voicesquare.R;
import com.dorbevan.voicesquare.bean.SquareVoiceInfo;
import com.dorbevan.voicesquare.util.VoiceDataUtil;

class BoyVoiceProvider extends BaseItemProvider<SquareVoiceInfo, BaseViewHolder> {

    @Override
    public int getItemViewType() {
        // Must match what SquareVoiceAdapter.getItemViewType returns for rows this provider draws;
        // 1 is returned for any type string other than "0".
        return 1;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_boy;
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, SquareVoiceInfo item, int position) {
        FrescoUtils.loadImage(item.getDescription(), item.getDescription(), (SimpleDraweeView) helper.getView(R.id.iv_avatars));
        // user_name gets getAudioUrl() and iv_location gets getNickname(); a like count of 42
        // shows as "42" and a play count of 12 as "12″".
        helper.setText(R.id.user_name, item.getAudioUrl())
                .setText(R.id.iv_location, item.getNickname())
                .setText(R.id.tv_time, TextFormatUtils.formatRelativeTime(String.valueOf(item.getCreateTime())))
                .setText(R.id.tv_like, String.format("%d", item.getLikeCount()))
                .setText(R.id.voice, item.getPlayCount() + "″")
                .addOnClickListener(R.id.iv_like)
                .addOnClickListener(R.id.tv_like)
                .addOnClickListener(R.id.cl_voice);
        // Both branches set visibility because recycled holders keep their last state; only
        // adapter position 0 shows headerView.
        if (position == 0) {
            helper.setVisible(R.id.headerView, true);
        } else {
            helper.setVisible(R.id.headerView, false);
        }


        if (item.isHidden()) {
            helper.setImageResource(R.id.iv_state, R.drawable.ic_voice_stop_blue);
        } else {
            helper.setImageResource(R.id.iv_state, R.drawable.ic_voice_play_blue);
        }

        // The dot is VISIBLE when isLiked() is false and INVISIBLE, still taking space, when true.
        if (!item.isLiked()) {
            helper.getView(R.id.iv_dot).setVisibility(View.VISIBLE);
        } else {
            helper.getView(R.id.iv_dot).setVisibility(View.INVISIBLE);
        }
        // isChecked(), not isLiked(), picks the filled or outline like icon.
        if (item.isChecked()) {
            helper.setImageResource(R.id.iv_like, R.drawable.voice_liked);
        } else {
            helper.setImageResource(R.id.iv_like, R.drawable.voice_like);
        }
        TextView mTvLong = (TextView) helper.getView(R.id.tv_long);
        if (mTvLong != null) {
            mTvLong.setWidth(SizeUtils.dp2px(VoiceDataUtil.getInstance().calcVoiceBarWidth(item.getPlayCount(), 30)));
        }
    }

    @Override
    public void onClick(BaseViewHolder helper, SquareVoiceInfo data, int position) {

    }
}
