/*
 * Feeds a list of SquareVoiceInfo to a multi-type RecyclerView adapter that sorts rows into view
 * types by the item's type string. getItemViewType maps each item to a number, and
 * addItemProviders registers the providers whose own getItemViewType values answer to those
 * numbers, so both sides must agree. The payload form of convert rebinds a whole row itself,
 * choosing the play-state icon colour from the holder's view type rather than from a provider.
 */
package com.dorbevan.voicesquare.adapter;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.SizeUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.dorbevan.aibase.common.Logger;
import com.dorbevan.lanrovio.adapter.base.BaseViewHolder;
import com.dorbevan.lanrovio.adapter.base.MultipleItemRvAdapter;
import com.dorbevan.lanrovio.utils.FrescoUtils;
import com.dorbevan.lanrovio.utils.TextFormatUtils;
import com.dorbevan.voicesquare.R;
import com.dorbevan.voicesquare.bean.SquareVoiceInfo;
import com.dorbevan.voicesquare.util.VoiceDataUtil;

import java.util.List;

/**
 * 语音广场 Adapter，按 item type 区分不同的 item
 */

public class SquareVoiceAdapter extends MultipleItemRvAdapter<SquareVoiceInfo, BaseViewHolder> {

    /**
     * 构造函数
     *
     * @param data 数据
     */
    public SquareVoiceAdapter(List data) {
        // The list is raw-typed; its elements are used as SquareVoiceInfo.
        super(data);
        // Runs after super(data) as the last step of construction.
        finishInitialize();
    }

    /**
     * @param entity 根据 type 区分男声和女声
     * @return item 类型
     */
    @Override
    protected int getItemViewType(SquareVoiceInfo entity) {
        // A null type also ends up as 1, since TextUtils.equals returns false when only one side
        // is null.
        String type = entity.getType();
        if (TextUtils.equals("0", type)){
            /** item 为女声 */
            Logger.i("SquareVoiceAdapter","getViewType() is Girl !!!");
            return 0;
        }else {
            /** item 为男声 */
            return 1;
        }

    }

    @Override
    public void addItemProviders() {
        // One provider per view number: boy 1, girl 0, my 3.
        mProviderDelegate.registerProvider(new BoyVoiceProvider());
        mProviderDelegate.registerProvider(new GirlVoiceProvider());
        mProviderDelegate.registerProvider(new MyVoiceProvider());
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, SquareVoiceInfo item, @NonNull List<Object> payloads) {
        // Logs the holder, item and payload list on every partial bind.
        Logger.d("SquareVoiceAdapter", "convertPayloads() called with: helper = [" + helper + "], info = [" + item + "], payloads = [" + payloads + "]");
        FrescoUtils.loadImage(item.getDescription(), item.getDescription(), (SimpleDraweeView) helper.getView(R.id.iv_avatars));
        helper.setText(R.id.user_name, item.getAudioUrl())
                .setText(R.id.iv_location, item.getNickname())
                .setText(R.id.tv_time, TextFormatUtils.formatRelativeTime(String.valueOf(item.getCreateTime())))
                .setText(R.id.tv_like, String.format("%d", item.getLikeCount()))
                .setText(R.id.voice, item.getPlayCount() + "″")
                .addOnClickListener(R.id.iv_like)
                .addOnClickListener(R.id.tv_like)
                .addOnClickListener(R.id.cl_voice);
        // Uses the holder's type, not the item's; a type outside 0, 1 and 3 leaves iv_state
        // unchanged since there is no default.
        switch (helper.getItemViewType()) {
            case 1:
                if (item.isHidden()) {
                    helper.setImageResource(R.id.iv_state, R.drawable.ic_voice_stop_blue);
                } else {
                    helper.setImageResource(R.id.iv_state, R.drawable.ic_voice_play_blue);
                }
                break;
            case 0:
                if (item.isHidden()) {
                    helper.setImageResource(R.id.iv_state, R.drawable.ic_voice_stop_pink);
                } else {
                    helper.setImageResource(R.id.iv_state, R.drawable.ic_voice_play_pink);
                }
                break;
            case 3:
                if (item.isHidden()) {
                    helper.setImageResource(R.id.iv_state, R.drawable.ic_voice_stop_green);
                } else {
                    helper.setImageResource(R.id.iv_state, R.drawable.ic_voice_play_green);
                }
                break;
        }

         // Same like icon rule as the providers: isChecked() decides it.
         if (item.isChecked()) {
            helper.setImageResource(R.id.iv_like, R.drawable.voice_liked);
        } else {
            helper.setImageResource(R.id.iv_like, R.drawable.voice_like);
        }

        // Hidden as INVISIBLE rather than GONE when isLiked() is true.
        if (!item.isLiked()){
            helper.getView(R.id.iv_dot).setVisibility(View.VISIBLE);
        }else {
            helper.getView(R.id.iv_dot).setVisibility(View.INVISIBLE);
        }

        // Width comes from calcVoiceBarWidth(playCount, 30) through SizeUtils.dp2px;
        // skipped when getView returns null.
        TextView mTvLong = (TextView) helper.getView(R.id.tv_long);
        if (mTvLong != null) {
            mTvLong.setWidth(SizeUtils.dp2px(VoiceDataUtil.getInstance().calcVoiceBarWidth(item.getPlayCount(), 30)));
        }
    }
}
