/*
 * Lists recorded trips, one row per TraceInfo, with an optional footer row after the last trip.
 * getItemViewType chooses among three layouts: a row with a month header for position 0 and for
 * any trip marked first, a plain row for the rest, and the footer at index traces.size() when
 * showNoMore is set. onCreateViewHolder builds the matching holder, and onBindViewHolder fills it
 * from the trip at that position, skipping trips that lack a session id or an endpoint name. Taps
 * on a trip row report only the adapter position to the OnItemClickListener.
 */
package com.dorbevan.lanrovio.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.TimeUtils;
import com.dorbevan.account.track.TraceDataUtil;
import com.dorbevan.aibase.common.Logger;
import com.dorbevan.ailbs.bean.trace.TraceInfo;
import com.dorbevan.lanrovio.R;

import java.util.List;

public class MyTraceListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * Set only in the constructor and never replaced, so callers change the rows by mutating this
     * list and then notifying.
     */
    private List<TraceInfo> traces;
    /**
     * When true, the count grows by one and index traces.size() becomes the footer; it has no
     * effect while traces is null or empty.
     */
    private boolean showNoMore =false;
    /**
     * Null until setFooterText is called, so a footer bound before then gets null text.
     */
    private String footerText ;
    private OnItemClickListener itemClickListener;

    public MyTraceListAdapter(Context context, List<TraceInfo> traces, boolean showNoMore) {
        this.context = context;
        this.traces = traces;
        this.showNoMore=showNoMore;
    }

    /**
     * View types are the ordinals of these constants; getItemViewType and onCreateViewHolder both
     * go through ordinal(), so they stay consistent if the constants are reordered.
     */
    private enum ITEM_TYPE {
        ITEM_TYPE_CONTENT_WITH_MONTH,//内容布局，带月份
        ITEM_TYPE_CONTENT,//内容布局，不带带月份
        ITEM_TYPE_NO_MORE,//没有更多布局

    }

    public void setOnItemClickListener(OnItemClickListener listener){
        this.itemClickListener=listener;
    }

    public interface OnItemClickListener{
        void onClick(int position);
    }

   public void setFooterText(String footerText){
       this.footerText=footerText;
       // This turns the footer on even if the constructor passed false, and the full notify
       // rebinds the list so the new text appears.
       showNoMore=true;
       notifyDataSetChanged();
   }
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder=null;
        // Every holder is marked non-recyclable, so RecyclerView discards it once it scrolls off
        // and inflates a fresh one; a bind that returns early therefore never shows another trip's
        // leftover text.
        if(viewType==ITEM_TYPE.ITEM_TYPE_NO_MORE.ordinal()){
            Logger.d("MyTraceListAdapter","onCreateViewHolder: ITEM_TYPE.ITEM_TYPE_NO_MORE");
            holder=new NoMoreViewHolder(LayoutInflater.from(context).inflate(R.layout.item_no_more,parent,false));
            holder.setIsRecyclable(false);
        } else if(viewType==ITEM_TYPE.ITEM_TYPE_CONTENT_WITH_MONTH.ordinal()){
            Logger.d("MyTraceListAdapter","onCreateViewHolder: ITEM_TYPE.ITEM_TYPE_CONTENT_WITH_MONTH");
             holder=new MonthTraceViewHolder(LayoutInflater.from(context).inflate(R.layout.item_trace_with_header,parent,false));
             holder.setIsRecyclable(false);
        }else if(viewType==ITEM_TYPE.ITEM_TYPE_CONTENT.ordinal()){
            Logger.d("MyTraceListAdapter","onCreateViewHolder: ITEM_TYPE.ITEM_TYPE_CONTENT");
            holder=new TraceViewHolder(LayoutInflater.from(context).inflate(R.layout.item_trace_normal,parent,false));
            holder.setIsRecyclable(false);
        }
        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        // Example: with three trips and showNoMore true, the count is 4. Position 3 is the footer,
        // position 0 always gets the month header, and positions 1 and 2 get it only if isFirst()
        // returns true. The footer test comes first, so traces.get is never called with index 3.
        ITEM_TYPE item_type = (showNoMore && position == traces.size() )?
                ITEM_TYPE.ITEM_TYPE_NO_MORE:(position==0|| traces.get(position).isFirst())
                ?ITEM_TYPE.ITEM_TYPE_CONTENT_WITH_MONTH: ITEM_TYPE.ITEM_TYPE_CONTENT;
        return  item_type.ordinal();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Any position outside the trip list is bound as the footer; the cast relies on
        // getItemViewType having given that position the no-more type, which it does for position
        // traces.size() when showNoMore is set.
        if((traces != null) && (position >= traces.size() || position < 0)){
            ((NoMoreViewHolder)holder).tvContent.setText(footerText);
            return;
        }

        if(holder instanceof  MonthTraceViewHolder) {
            if(traces== null||traces.get(position) == null )
                return;
            Logger.d("MyTraceListAdapter", "onBindViewHolder: position == " + position);


            TraceInfo traceInfo = traces.get(position);
            // A trip without a session id or without either endpoint name is left unbound, so its
            // non-recyclable row keeps the text of the freshly inflated layout.
            if (TextUtils.isEmpty(traceInfo.getSessionId()) || TextUtils.isEmpty(traceInfo.getStartPoint().getName())
                    || TextUtils.isEmpty(traceInfo.getEndPoint().getName())) {
                return;
            }

            ((MonthTraceViewHolder) holder).monthView.setText(traceInfo.getMonth());
            ((MonthTraceViewHolder) holder).timeView.setText(traceInfo.getNaviTimeRange());
            ((MonthTraceViewHolder) holder).startView.setText(traceInfo.getStartPoint().getName());
            ((MonthTraceViewHolder) holder).endView.setText(traceInfo.getEndPoint().getName());
            ((MonthTraceViewHolder) holder).totalView.setText(TraceDataUtil.getTotalMeter(traceInfo.getMeters()));
            ((MonthTraceViewHolder) holder).totalTimeView.setText(traceInfo.getUseTimeDemo());
            TimeUtils.millis2String(traceInfo.getUseTime());
            ((MonthTraceViewHolder) holder).averageSpeedView.setText(TraceDataUtil.getAverageSpeed(traceInfo.getMeters(), traceInfo.getUseTime()));
        }else if(holder instanceof TraceViewHolder) {
            if(traces== null||traces.get(position) == null )
                return;
            Logger.d("MyTraceListAdapter", "onBindViewHolder: position == " + position);

            TraceInfo traceInfo = traces.get(position);
            if (TextUtils.isEmpty(traceInfo.getSessionId()) || TextUtils.isEmpty(traceInfo.getStartPoint().getName())
                    || TextUtils.isEmpty(traceInfo.getEndPoint().getName())) {
                return;
            }

            ((TraceViewHolder) holder).timeView.setText(traceInfo.getNaviTimeRange());
            ((TraceViewHolder) holder).startView.setText(traceInfo.getStartPoint().getName());
            ((TraceViewHolder) holder).endView.setText(traceInfo.getEndPoint().getName());
            ((TraceViewHolder) holder).totalView.setText(TraceDataUtil.getTotalMeter(traceInfo.getMeters()));
            ((TraceViewHolder) holder).totalTimeView.setText(traceInfo.getUseTimeDemo());
            ((TraceViewHolder) holder).averageSpeedView.setText(TraceDataUtil.getAverageSpeed(traceInfo.getMeters(), traceInfo.getUseTime()));
        }
    }

    @Override
    public int getItemCount() {
        // A null or empty list gives zero rows, so the footer does not appear when there are no
        // trips, even with showNoMore set.
        if(traces==null){
            return 0;

        }else if(traces.isEmpty()){
            return 0;

        }else if(showNoMore){
            return traces.size() + 1;

        }else{
            return traces.size();

        }
    }

    class TraceViewHolder extends RecyclerView.ViewHolder{

        private TextView timeView;
        private TextView startView;
        private TextView endView;
        private TextView totalView;
        private TextView totalTimeView;
        private TextView averageSpeedView;
        private ConstraintLayout itemLayout;

        public TraceViewHolder(View itemView) {
            super(itemView);
            timeView = itemView.findViewById(R.id.tv_time);
            startView = itemView.findViewById(R.id.tv_start);
            endView = itemView.findViewById(R.id.tv_end);
            totalView = itemView.findViewById(R.id.tv_total);
            totalTimeView = itemView.findViewById(R.id.tv_total_time);
            averageSpeedView = itemView.findViewById(R.id.tv_average_speed);

            itemLayout=itemView.findViewById(R.id.cl_item);
            // The position is read at tap time, and the listener receives only that index, so it
            // must look up the trip itself.
            itemLayout.setOnClickListener(view -> {
                if(itemClickListener!=null){
                    itemClickListener.onClick(getAdapterPosition());
                }
            });
        }
    }


    /**
     * Same as TraceViewHolder plus the month header view; it is used for position 0 and for every
     * trip whose isFirst() returns true.
     */
    class MonthTraceViewHolder extends RecyclerView.ViewHolder {

        private TextView monthView;
        private TextView timeView;
        private TextView startView;
        private TextView endView;
        private TextView totalView;
        private TextView totalTimeView;
        private TextView averageSpeedView;
        private ConstraintLayout itemLayout;

        public MonthTraceViewHolder(View itemView) {
            super(itemView);
            monthView = itemView.findViewById(R.id.tv_month);
            timeView = itemView.findViewById(R.id.tv_time);
            startView = itemView.findViewById(R.id.tv_start);
            endView = itemView.findViewById(R.id.tv_end);
            totalView = itemView.findViewById(R.id.tv_total);
            totalTimeView = itemView.findViewById(R.id.tv_total_time);
            averageSpeedView = itemView.findViewById(R.id.tv_average_speed);

            itemLayout=itemView.findViewById(R.id.cl_item);
            itemLayout.setOnClickListener(view -> {
                if(itemClickListener!=null){
                    itemClickListener.onClick(getAdapterPosition());
                }
            });

        }

    }


    /**
     * Footer row: its text comes from footerText at bind time, and it has no click handler.
     */
    class NoMoreViewHolder extends RecyclerView.ViewHolder{

        @BindView(R.id.tv_content)
        TextView tvContent;

        public NoMoreViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this,itemView);
        }
    }
}
