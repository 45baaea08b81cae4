/*
 * Builds the guide pages in onCreate and shows them in a ViewPager that fills the whole content
 * view. The using-guidance page comes first for every model; BLUE_HUD, BLUE_HUD_TWO and
 * BLUE_HUD_BT2 each add their own help page second.
 */
package com.norrenia.blehud.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import com.dorbevan.aibase.bean.EquipModel;
import com.dorbevan.basepref.BasePrefProvider;
import com.norrenia.blehud.adapter.BleGuidePageAdapter;
import com.norrenia.blehud.model.GuidePage;

import java.util.ArrayList;
import java.util.List;

/**
 * First-use guide of a BLE HUD: how to use it, then the model's help page. ENTRY is the model's
 * EquipModel value.
 */
public class BleHudGuideActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EquipModel model = EquipModel.toEquipModel(getIntent().getStringExtra("ENTRY"));
        List<GuidePage> pages = new ArrayList<>();
        pages.add(new GuidePage("guide", BasePrefProvider.getUsingGuidance(this)));
        // Any other model gets the guidance page alone, so the pager has a single page.
        if (model == EquipModel.BLUE_HUD) {
            pages.add(new GuidePage("help", BasePrefProvider.getBleHudHelpPage(this)));
        } else if (model == EquipModel.BLUE_HUD_TWO) {
            pages.add(new GuidePage("help", BasePrefProvider.getBleHud1SHelpPage(this)));
        } else if (model == EquipModel.BLUE_HUD_BT2) {
            pages.add(new GuidePage("help", BasePrefProvider.getBleHudBt2HelpPage(this)));
        }
        BleGuidePageAdapter adapter = new BleGuidePageAdapter(this);
        // The page count is passed along with the list, so it is 1 or 2 here.
        adapter.setData(pages, pages.size(), 1, null);
        ViewPager pager = new ViewPager(this);
        pager.setAdapter(adapter);
        setContentView(pager);
    }
}
