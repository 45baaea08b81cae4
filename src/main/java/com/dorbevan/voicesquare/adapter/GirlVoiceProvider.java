/*
 * Binds one SquareVoiceInfo row for view type 0 into layout item_girl, drawing the play state with
 * pink icons. The adapter picks and inflates this row through getItemViewType and getLayoutId,
 * then calls convert on each bind, which fills the same fields as the other row providers. Header
 * visibility depends on position, and onClick is empty, so taps are handled only through the
 * registered child click ids.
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

class GirlVoiceProvider extends BaseItemProvider<SquareVoiceInfo, BaseViewHolder> {

    @Override
    public int getItemViewType() {
        // Type 0 is what SquareVoiceAdapter.getItemViewType returns when the item's type string
        // equals "0".
        return 0;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_girl;
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, SquareVoiceInfo item, int position) {
        // The same getDescription() value is passed as both arguments to FrescoUtils.loadImage for
        // iv_avatars.
        FrescoUtils.loadImage(item.getDescription(), item.getDescription(), (SimpleDraweeView) helper.getView(R.id.iv_avatars));
        // createTime is turned into a decimal string before formatRelativeTime, so 1500 becomes
        // "1500"; "%d" needs an integral like count or String.format throws.
        helper.setText(R.id.user_name, item.getAudioUrl())
                .setText(R.id.iv_location, item.getNickname())
                .setText(R.id.tv_time, TextFormatUtils.formatRelativeTime(String.valueOf(item.getCreateTime())))
                .setText(R.id.tv_like, String.format("%d", item.getLikeCount()))
                .setText(R.id.voice, item.getPlayCount() + "″")
                .addOnClickListener(R.id.iv_like)
                .addOnClickListener(R.id.tv_like)
                .addOnClickListener(R.id.cl_voice);
        // Set on every bind, since a recycled holder would otherwise keep the header shown at
        // another position.
        if (position == 0) {
            helper.setVisible(R.id.headerView, true);
        } else {
            helper.setVisible(R.id.headerView, false);
        }

        // isHidden() true shows the stop icon and false the play icon.
        if (item.isHidden()) {
            helper.setImageResource(R.id.iv_state, R.drawable.ic_voice_stop_pink);
        } else {
            helper.setImageResource(R.id.iv_state, R.drawable.ic_voice_play_pink);
        }

        if (item.isChecked()) {
            helper.setImageResource(R.id.iv_like, R.drawable.voice_liked);
        } else {
            helper.setImageResource(R.id.iv_like, R.drawable.voice_like);
        }

        // Shown when isLiked() is false; INVISIBLE keeps the layout width steady.
        if (!item.isLiked()) {
            helper.getView(R.id.iv_dot).setVisibility(View.VISIBLE);
        } else {
            helper.getView(R.id.iv_dot).setVisibility(View.INVISIBLE);
        }

        // Width is calcVoiceBarWidth(playCount, 30) passed through SizeUtils.dp2px;
        // skipped when getView returns null.
        TextView mTvLong = (TextView) helper.getView(R.id.tv_long);
        if (mTvLong != null) {
            mTvLong.setWidth(SizeUtils.dp2px(VoiceDataUtil.getInstance().calcVoiceBarWidth(item.getPlayCount(), 30)));
        }
    }

    @Override
    public void onClick(BaseViewHolder helper, SquareVoiceInfo data, int position) {

    }
}
