/*
 * Binds one SquareVoiceInfo row for view type 3 into layout item_my, drawing the play state with
 * green icons. The adapter selects and inflates it through getItemViewType and getLayoutId, then
 * convert fills the avatar, texts, like icon, dot and bar width from the item on every bind.
 * convert never touches headerView, so this row keeps whatever visibility its layout sets, and
 * onClick is empty.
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

class MyVoiceProvider extends BaseItemProvider<SquareVoiceInfo, BaseViewHolder> {

    @Override
    public int getItemViewType() {
        // Same number as the case 3 branch in SquareVoiceAdapter.convert, which also picks green
        // icons.
        return 3;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_my;
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, SquareVoiceInfo item, int position) {
        FrescoUtils.loadImage(item.getDescription(), item.getDescription(), (SimpleDraweeView) helper.getView(R.id.iv_avatars));
        // Text fields: user_name from getAudioUrl(), iv_location from getNickname(), and a play
        // count of 8 shown as "8″".
        helper.setText(R.id.user_name, item.getAudioUrl())
                .setText(R.id.iv_location, item.getNickname())
                .setText(R.id.tv_time, TextFormatUtils.formatRelativeTime(String.valueOf(item.getCreateTime())))
                .setText(R.id.tv_like, String.format("%d", item.getLikeCount()))
                .setText(R.id.voice, item.getPlayCount() + "″")
                .addOnClickListener(R.id.iv_like)
                .addOnClickListener(R.id.tv_like)
                .addOnClickListener(R.id.cl_voice);

        // Both branches are needed because recycled holders keep the previous row's icon.
        if (item.isHidden()) {
            helper.setImageResource(R.id.iv_state, R.drawable.ic_voice_stop_green);
        } else {
            helper.setImageResource(R.id.iv_state, R.drawable.ic_voice_play_green);
        }

        // isChecked() picks voice_liked or voice_like.
        if (item.isChecked()) {
            helper.setImageResource(R.id.iv_like, R.drawable.voice_liked);
        } else {
            helper.setImageResource(R.id.iv_like, R.drawable.voice_like);
        }
        // The dot appears only while isLiked() is false.
        if (!item.isLiked()) {
            helper.getView(R.id.iv_dot).setVisibility(View.VISIBLE);
        } else {
            helper.getView(R.id.iv_dot).setVisibility(View.INVISIBLE);
        }

        // Skipped when getView returns null; the width passes through SizeUtils.dp2px
        // before setWidth, which takes pixels.
        TextView mTvLong = (TextView) helper.getView(R.id.tv_long);
        if (mTvLong != null) {
            mTvLong.setWidth(SizeUtils.dp2px(VoiceDataUtil.getInstance().calcVoiceBarWidth(item.getPlayCount(), 30)));
        }

    }

    @Override
    public void onClick(BaseViewHolder helper, SquareVoiceInfo data, int position) {

    }
}
