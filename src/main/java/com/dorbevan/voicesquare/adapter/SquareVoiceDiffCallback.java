/*
 * Tells a diff which SquareVoiceInfo rows stay the same row and whether each needs rebinding.
 * Identity comes from the voice id and content from four state fields.
 */
package com.dorbevan.voicesquare.adapter;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.dorbevan.lanrovio.adapter.base.diff.BaseQuickDiffCallback;
import com.dorbevan.voicesquare.bean.SquareVoiceInfo;

import java.util.List;

public class SquareVoiceDiffCallback extends BaseQuickDiffCallback<SquareVoiceInfo> {

    public SquareVoiceDiffCallback(@Nullable List<SquareVoiceInfo> newList) {
        super(newList);
    }

    @Override
    protected boolean areItemsTheSame(@NonNull SquareVoiceInfo oldItem, @NonNull SquareVoiceInfo newItem) {
        // Rows with equal voice ids count as the same row even if other fields differ.
        return oldItem.getVoiceId() == newItem.getVoiceId();
    }

    @Override
    protected boolean areContentsTheSame(@NonNull SquareVoiceInfo oldItem, @NonNull SquareVoiceInfo newItem) {
        // Only these four fields are compared, so a change in, say, play count or nickname alone
        // does not mark the row changed.
        return oldItem.isLiked() == newItem.isLiked()
                && oldItem.isHidden() == newItem.isHidden()
                && oldItem.getLikeCount() == newItem.getLikeCount()
                && oldItem.isChecked() == newItem.isChecked();
    }
}
