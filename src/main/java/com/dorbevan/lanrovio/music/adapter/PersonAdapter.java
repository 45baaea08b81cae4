/*
 * Shows DeviceFirmware entries as cover tiles in a RecyclerView, with an icon chosen from each
 * entry's offset value and its version string as the label. The verified flag acts as the
 * selection marker: a tile spins its loading icon while its entry is verified. Tapping a cover
 * clears the flag on every entry, sets it on the tapped one, reports the position to the
 * PersonClickListener and redraws. setPersons copies entries into an internal list and does not
 * notify the adapter.
 */
package com.dorbevan.lanrovio.music.adapter;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dorbevan.lanrovio.music.R;
import com.dorbevan.common.db.model.DeviceFirmware;

import java.util.ArrayList;
import java.util.List;

/**
 * QQ 音乐数据Adapter
 */

public class PersonAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Created once and never reassigned, so it is never null and getItemCount and clearSelection
     * always see a list.
     */
    private List<DeviceFirmware> persons = new ArrayList<DeviceFirmware>();
    private int imageSize = 0;
    PersonClickListener itemClickListener;

    public PersonAdapter(int imageSize) {
        this.imageSize = imageSize;
    }

    /**
     * The adapter's own list is refilled rather than replaced, so later adds or removes on the
     * caller's list don't reach the adapter. The entry objects are shared, so flags set by taps
     * also show on the caller's entries.
     */
    public void setPersons(List<DeviceFirmware> persons) {
        if(this.persons !=null){
            this.persons.clear();
            this.persons.addAll(persons);

        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.qplay_more_rv_item_view, parent, false);
        View contentView = view.findViewById(R.id.ivMusicPic);
        ViewGroup.LayoutParams params = contentView.getLayoutParams();
        params.width = imageSize;
        params.height = imageSize;
        return new PersonViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // There is no bounds check here, so this relies on RecyclerView binding only positions
        // below getItemCount.
        final DeviceFirmware person = persons.get(position);
        if (person == null) return;
        // A null offset counts as type 0. For example, an entry with no offset gets the like icon.
        int type = 0;
        if(person.getOffset()!=null){
            type = person.getOffset();
        }
        final PersonViewHolder rankViewHolder = (PersonViewHolder) holder;
        setTypeIcon("QplayPersonAdapter",type,rankViewHolder.coverImage);
        rankViewHolder.nameText.setText(person.getVersion());
        rankViewHolder.coverImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemClickListener!=null){
                    itemClickListener.onClick(position);
                }
            }
        });

        // A null verified value is treated as false, so the spinner is hidden and paused.
        if( person.getVerified()==null || !person.getVerified() ){
            rankViewHolder.loadingAnimator.pause();
            rankViewHolder.loadingIcon.setVisibility(View.GONE);
        }else{
            rankViewHolder.loadingIcon.setVisibility(View.VISIBLE);
            rankViewHolder.loadingAnimator.start();
        }

        // Clears every entry, marks only the tapped one, tells the listener, then redraws so the
        // spinner moves to the tapped tile. The position is the one captured at bind time.
        rankViewHolder.coverImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemClickListener!=null){
                    clearSelection();
                    persons.get(position).setVerified(true);
                    itemClickListener.onClick(position);
                    notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Type 0 gives the like icon and type 1 the self-built icon. Any other value, including
     * negatives (for example 2 or -1), gives the collection icon. Each branch also stores the tag
     * on the view, and a null view is ignored.
     */
    public void setTypeIcon(Object tag, int type, SimpleDraweeView coverImage){
        if (coverImage!=null){
            if( 0== type){
                coverImage.setImageResource(R.drawable.ic_music_like);
                coverImage.setTag(tag);
            }else if ( 1 == type){
                coverImage.setImageResource(R.drawable.ic_music_self_built);
                coverImage.setTag(tag);
            }else {
                coverImage.setImageResource(R.drawable.ic_music_collection);
                coverImage.setTag(tag);
            }
        }
    }

    @Override
    public int getItemCount() {
        return persons != null ? persons.size() : 0;
    }

    /**
     * Sets every entry's flag to false without notifying, so visible spinners stay until their
     * rows are rebound.
     */
    public void clearSelection() {
        if (persons != null) {
            for (DeviceFirmware music : persons) {
                music.setVerified(false);
            }
        }
    }

    public class PersonViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView coverImage;
        TextView nameText;
        ImageView loadingIcon;
        ObjectAnimator loadingAnimator;

        public PersonViewHolder(View itemView) {
            super(itemView);
            coverImage = (SimpleDraweeView) itemView.findViewById(R.id.ivMusicPic);
            loadingIcon = (ImageView) itemView.findViewById(R.id.ivLoading);
            nameText = (TextView) itemView.findViewById(R.id.tvName);
            // The same spinner setup as the rank list: one linear 360-degree turn every 900 ms,
            // repeated without end.
            loadingAnimator = ObjectAnimator.ofPropertyValuesHolder(
                    loadingIcon,
                    PropertyValuesHolder.ofFloat("rotation", 360f));
            loadingAnimator.setInterpolator(new LinearInterpolator());
            loadingAnimator.setDuration(900);
            loadingAnimator.setRepeatCount(ObjectAnimator.INFINITE);
            loadingAnimator.setRepeatMode(ObjectAnimator.RESTART);
        }
    }

    public void setOnItemClickListener(PersonClickListener listener) {
        itemClickListener = listener;
    }

    public interface PersonClickListener{
        void onClick(int position);
    }
}
