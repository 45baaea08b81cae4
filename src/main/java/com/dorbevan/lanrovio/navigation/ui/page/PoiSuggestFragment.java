/*
 * Shows point-of-interest search suggestions as the user types and forwards the user's choice to a
 * presenter. Each non-empty edit calls the presenter's querySuggest, and results come back through
 * showSuggestions into a RecyclerView. Tapping a row, pressing an IME search-type action or
 * tapping the search label passes a TipInfo to onTipSelected; the back button and back key call
 * goBack. The inherited presenter field is cast to PoiSuggestPresenterImpl everywhere, so it must
 * be that class, and it must be bound before onCreateView for a saved keyword to be restored.
 * Views are bound by ButterKnife in onCreateView and released in onDestroyView.
 */
package com.dorbevan.lanrovio.navigation.ui.page;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.ailbs.bean.TipInfo;
import com.dorbevan.lanrovio.base.BasePresenter;
import com.dorbevan.lanrovio.navigation.NaviApplication;
import com.dorbevan.lanrovio.navigation.R;
import com.dorbevan.lanrovio.navigation.presenter.PoiDetailContract;
import com.dorbevan.lanrovio.navigation.presenter.PoiSuggestPresenterImpl;
import com.dorbevan.lanrovio.stack.BasePresenterFragment;
import com.dorbevan.lanrovio.utils.KeyboardUtils;
import com.dorbevan.modules.ModuleRegistry;

import java.util.ArrayList;
import java.util.List;

public class PoiSuggestFragment extends BasePresenterFragment implements PoiDetailContract.View2 {
    /**
     * Created in initViews, so it is null until the first view is built; showSuggestions checks
     * for that.
     */
    private PoiSuggestAdapter suggestAdapter;

    @BindView(R.id.etSuggestInput)
    EditText suggestInput;
    @BindView(R.id.rvSuggestList)
    RecyclerView recyclerView;
    @BindView(R.id.iv_suggest_del)
    ImageView ivSuggestDel;
    @BindView(R.id.tv_search)
    TextView tv_search;

    Unbinder unbinder;

    /**
     * Only onTextChanged acts; the other two callbacks just log.
     */
    TextWatcher inputWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            Logger.debug("PoiSuggestFragment", "beforeTextChanged text:"+s.toString());
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            Logger.debug("PoiSuggestFragment", "onTextChanged text:"+s.toString());
            // The unbinder nulls ivSuggestDel, so a null here means the view is gone and nothing
            // is touched.
            if(ivSuggestDel != null){
                // A non-empty text shows the delete icon, switches the search label to the
                // standard style and queries suggestions on every keystroke. Empty text hides the
                // icon and dims the label but sends no query. The list is not cleared here;
                // showSuggestions ignores results while the input is empty.
                if(s.length() > 0){
                    ivSuggestDel.setVisibility(View.VISIBLE);
                    tv_search.setTextAppearance(getContext(), R.style.XLargeStandardText);
                    if(presenter != null){
                        ((PoiSuggestPresenterImpl) presenter).querySuggest(s.toString());
                    }
                }else{
                    ivSuggestDel.setVisibility(View.GONE);
                    tv_search.setTextAppearance(getContext(), R.style.XLargeSubTitleText);
                }
            }else{
                Logger.debug("PoiSuggestFragment", "view is already destroyed");
            }

        }

        @Override
        public void afterTextChanged(Editable s) {
            Logger.debug("PoiSuggestFragment", "beforeTextChanged afterTextChanged:"+s.toString());
        }
    };
    /**
     * Has no effect; the typed text lives only in suggestInput.
     */
    @Override
    public void setInputText(String text) {

    }

    @Override
    public void setOutputText(String text) {

    }

    /**
     * The Object is cast to PoiDetailContract.Presenter and then, in bindPresenter, to
     * PoiSuggestPresenterImpl, so any other type throws ClassCastException.
     */
    @Override
    public void setPresenter(Object presenter) {
        bindPresenter((PoiDetailContract.Presenter) presenter);
    }

    @Override
    protected BasePresenter createPresenter() {
        // newPoiSuggestPresenter returns null in this class, so the presenter has to come through setPresenter
        // unless a subclass overrides newPoiSuggestPresenter.
        return newPoiSuggestPresenter();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater,container,savedInstanceState);
        View contentView = View.inflate(getHostActivity(),R.layout.fragment_poi_suggest,null);
        // Binding must come before initViews, which reads every bound field.
        unbinder = ButterKnife.bind(this,contentView);

        initViews();
        return contentView;
    }

    private void initViews() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getHostActivity(), LinearLayoutManager.VERTICAL, false));
        // Starts with an empty list, so the list shows no rows until showSuggestions supplies
        // data.
        suggestAdapter = new PoiSuggestAdapter(new ArrayList<TipInfo>());
        DividerItemDecoration dividerDecoration = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);
        dividerDecoration.setDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.poi_suggest_divider));
        recyclerView.addItemDecoration(dividerDecoration);

        suggestAdapter.setOnItemClickListener(new PoiSuggestAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, TipInfo info) {
                if (presenter != null) {
                    ((PoiSuggestPresenterImpl) presenter).onTipSelected(info);
                }
            }
        });
        recyclerView.setAdapter(suggestAdapter);

        // Restores a keyword the presenter already holds, sets the icon and label to match and
        // re-queries it. setText runs before inputWatcher is added below, so the restored text
        // does not trigger a second query.
        if (presenter != null) {
            String key = ((PoiSuggestPresenterImpl) presenter).getSearchKeyword();
            if (!TextUtils.isEmpty(key)) {
                ivSuggestDel.setVisibility(View.VISIBLE);
                tv_search.setTextAppearance(getContext(), R.style.XLargeStandardText);

                ((PoiSuggestPresenterImpl) presenter).querySuggest(key);
            }else{
                ivSuggestDel.setVisibility(View.GONE);
                tv_search.setTextAppearance(getContext(), R.style.XLargeSubTitleText);
            }

            suggestInput.setText(key);
        }

        suggestInput.requestFocus();
        suggestInput.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        // An empty keyword does nothing, but the listener still returns true and so consumes the
        // action.
        suggestInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                String keyword = suggestInput.getText().toString();
                if (!TextUtils.isEmpty(keyword)) {
                    // These five IME actions submit the typed text as a TipInfo carrying only a
                    // name. Any other actionId submits only when the event is a hardware Enter
                    // key.
                    switch (actionId) {
                        case EditorInfo.IME_ACTION_SEARCH:
                        case EditorInfo.IME_ACTION_NEXT:
                        case EditorInfo.IME_ACTION_GO:
                        case EditorInfo.IME_ACTION_SEND:
                        case EditorInfo.IME_ACTION_DONE:
                            if (presenter != null) {
                                TipInfo info = new TipInfo();
                                info.setName(keyword);
                                ((PoiSuggestPresenterImpl) presenter).onTipSelected(info);
                            }
                            break;
                        default:
                            // Hardware Enter key
                            if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                                if (presenter != null) {
                                    TipInfo info = new TipInfo();
                                    info.setName(keyword);
                                    ((PoiSuggestPresenterImpl) presenter).onTipSelected(info);
                                }
                            }
                            break;
                    }

                    // This runs after every non-empty action, even one that submitted nothing, so
                    // focus drops and the keyboard hides.
                    suggestInput.clearFocus();
                    KeyboardUtils.hideKeyboard(getHostActivity(), suggestInput);
                }

                return true;
            }
        });
        suggestInput.addTextChangedListener(inputWatcher);
        // Returning false leaves normal EditText touch handling in place. The listener only brings
        // back the cursor that the delete button hides.
        suggestInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    suggestInput.setCursorVisible(true);
                }

                return false;
            }
        });
        // Shows the soft keyboard 200 ms after setup, through a message posted on the input view,
        // not right away.
        suggestInput.postDelayed(new Runnable() {
            @Override
            public void run() {
                KeyboardUtils.showKeyboard(getContext(), suggestInput);
            }
        }, 200);
    }

    /**
     * Writes the inherited presenter field; a presenter that is not PoiSuggestPresenterImpl fails
     * at this cast.
     */
    public void bindPresenter(PoiDetailContract.Presenter newPresenter){
        presenter = (PoiSuggestPresenterImpl)newPresenter;

    }

    /**
     * Results that arrive while the input is empty are dropped, so a late response cannot refill a
     * list that the delete button has just cleared. A null list is ignored. Once the view is
     * unbound suggestInput is null, and the empty-input check is skipped.
     */
    public void showSuggestions(List<TipInfo> suggests) {
        if (suggestInput != null && TextUtils.isEmpty(suggestInput.getText().toString())) {
            return;
        }
        if (suggestAdapter != null && suggests != null) {
            suggestAdapter.updateItems(suggests);
        }
    }

    /**
     * ButterKnife routes clicks on these three ids here; the branch is chosen by view id.
     */
    @OnClick({R.id.iv_back, R.id.iv_suggest_del, R.id.tv_search})
    public void onViewClicked(View view) {
        int i = view.getId();
        if (i == R.id.iv_back) {
            if (presenter != null) {
                ((PoiSuggestPresenterImpl) presenter).goBack();
            }

            KeyboardUtils.hideKeyboard(getHostActivity(), suggestInput);
        } else if (i == R.id.iv_suggest_del) {
            suggestInput.setText("");
            suggestInput.setCursorVisible(false);
            suggestAdapter.updateItems(new ArrayList<TipInfo>());
            suggestInput.clearFocus();
        } else if (i == R.id.tv_search) {
            String keyword = suggestInput.getText().toString();
            if (!TextUtils.isEmpty(keyword)) {
                if (presenter != null) {
                    TipInfo info = new TipInfo();
                    info.setName(keyword);
                    ((PoiSuggestPresenterImpl) presenter).onTipSelected(info);
                }
            }
        }
    }

    @Override
    public boolean onFragmentKeyDown(int keyCode, KeyEvent event){
        if(keyCode== KeyEvent.KEYCODE_BACK){
            if (presenter != null) {
                ((PoiSuggestPresenterImpl) presenter).goBack();
            }

            KeyboardUtils.hideKeyboard(getHostActivity(), suggestInput);
        }
        return true;

    }



    /**
     * Subclasses override this to let createPresenter supply a presenter.
     */
    protected PoiSuggestPresenterImpl newPoiSuggestPresenter(){
        return null;
    }
    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resumes the voice module every time this fragment resumes.
        ModuleRegistry.getVoiceModule().resume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Runs before unbind, because unbind nulls suggestInput. Uses the application context, not
        // the host activity.
        if (suggestInput != null) {
            KeyboardUtils.hideKeyboard(NaviApplication.getMaApplication(), suggestInput);
        }

        unbinder.unbind();

        if (null != inputWatcher && suggestInput != null) {
            suggestInput.removeTextChangedListener(inputWatcher);
        }
    }

    /**
     * Draws each TipInfo as a row and reports row clicks to one listener.
     */
    public static class PoiSuggestAdapter extends RecyclerView.Adapter<PoiSuggestAdapter.SuggestViewHolder> {
        public interface OnItemClickListener {
            void onItemClick(View view, TipInfo info);
        }

        /**
         * Holds the caller's list itself rather than a copy; updateItems swaps it out whole.
         */
        private List<TipInfo> items;
        private OnItemClickListener itemClickListener;

        public PoiSuggestAdapter(List<TipInfo> suggests) {
            items = suggests;
        }

        /**
         * Calls notifyDataSetChanged, which redraws every row rather than animating per-item
         * changes.
         */
        public void updateItems(List<TipInfo> suggests) {
            items = suggests;
            notifyDataSetChanged();
        }

        public void setOnItemClickListener(OnItemClickListener listener) {
            itemClickListener = listener;
        }

        @Override
        public SuggestViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return inflateViewHolder(parent, viewType);
        }

        /**
         * Inflates with the parent but attachToRoot false, so the row gets the RecyclerView's
         * layout params without being added to it.
         */
        public SuggestViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_poi_suggest_item_view, parent, false);
            return new SuggestViewHolder(view);
        }


        /**
         * Both name views receive the same name and the distance view receives the address. The
         * icon is the address icon only when both coordinates are non-zero. For example, latitude
         * 31.2 with longitude 0 gets the search icon.
         */
        public void bindHolder(final SuggestViewHolder holder, int position) {
            holder.searchNameView.setText( items.get(position).getName());
            holder.nameView.setText( items.get(position).getName());
            holder.distanceView.setVisibility(View.VISIBLE);
            holder.distanceView.setText(items.get(position).getAddress());
            double latitude = items.get(position).getLatitude();
            double longitude = items.get(position).getLongitude();
            if(latitude != 0 && longitude != 0 ){
                holder.typeIcon.setImageResource(R.drawable.ic_nav_address);
            }else{
                holder.typeIcon.setImageResource(R.drawable.ic_nav_search);
            }
            // With no address, the plain name view goes INVISIBLE, keeping its space, and the
            // search-style name is shown. Otherwise the search-style name goes GONE.
            if(TextUtils.isEmpty(items.get(position).getAddress())){
                holder.nameView.setVisibility(View.INVISIBLE);
                holder.searchNameView.setVisibility(View.VISIBLE);

            }else{
                holder.nameView.setVisibility(View.VISIBLE);
                holder.searchNameView.setVisibility(View.GONE);
            }

            // The position is read at click time, not captured at bind time, because the list can
            // be swapped after binding. NO_POSITION (-1), or an index past the current size, is
            // logged instead of dispatched.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null && items != null) {
                        if(holder.getAdapterPosition() >= 0 && items.size() > holder.getAdapterPosition()) {
                            itemClickListener.onItemClick(v, items.get(holder.getAdapterPosition()));
                        }else{
                            Logger.warn("PoiSuggestFragment", "invalid click position: " +
                                    holder.getAdapterPosition()+", size:"+items.size());
                        }
                    }
                }
            });
        }

        @Override
        public void onBindViewHolder(SuggestViewHolder holder, int position) {
            bindHolder(holder, position);
        }

        @Override
        public int getItemCount() {
            // A null list, possible through the constructor or updateItems, counts as zero rows.
            return items == null ? 0 : items.size();
        }

        /**
         * Caches the four row views once per holder, so binding avoids repeated findViewById
         * calls.
         */
        public static class SuggestViewHolder extends RecyclerView.ViewHolder {
            TextView nameView;
            TextView searchNameView;
            TextView distanceView;
            ImageView typeIcon;

            public SuggestViewHolder(View itemView) {
                super(itemView);
                searchNameView = itemView.findViewById(R.id.tvPoiSearchName);
                nameView = itemView.findViewById(R.id.tvPoiName);
                distanceView = itemView.findViewById(R.id.tvPoiDistance);
                typeIcon = itemView.findViewById(R.id.iv_search_type);
            }
        }
    }
}
