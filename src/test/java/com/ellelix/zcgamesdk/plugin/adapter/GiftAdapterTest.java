/*
 * Builds a GiftAdapter from two parsed gifts, a title row and a normal gift, and attaches it to a
 * RecyclerView under the de qualifier. It then checks the rendered rows, the footer after a failed
 * load, and the range that add reports to observers.
 */
package com.ellelix.zcgamesdk.plugin.adapter;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ProgressBar;

import com.ellelix.zcgamesdk.ZCProxy;
import com.ellelix.zcgamesdk.plugin.model.GiftBean;
import com.ellelix.zcgamesdk.util.Util;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.List;

import static com.ellelix.zcgamesdk.plugin.module.center.UserCenterActivityTest.text;
import static org.junit.Assert.assertEquals;

/** Gift rows: the share of codes left, title rows and the load-more footer. */
@RunWith(RobolectricTestRunner.class)
public class GiftAdapterTest {

    @Test
    @Config(qualifiers = "de") // a decimal comma
    public void rowsShowTheShareOfCodesLeftAndTheFooterItsState() {
        FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ZCProxy.activity = a;
        // isTitle:1 makes the first entry a title row. The second has 3 codes with 1 received, so
        // 2 of 3 are left: 66.67% as text and 66 as the bar's progress, truncated.
        List<GiftBean> gifts = new Gson().fromJson("[{isTitle:1,name:'新服'},{name:'a',total:3,receive_count:1,gift_type:{}}]", new TypeToken<List<GiftBean>>() { }.getType());
        GiftAdapter adapter = new GiftAdapter(gifts);
        RecyclerView list = new RecyclerView(a);
        list.setLayoutManager(new LinearLayoutManager(a));
        list.setAdapter(adapter);
        // Marks the footer as failed before the first layout, so the third child is bound with the
        // retry text.
        adapter.onLoadFail();
        // Without a layout pass the RecyclerView creates no children and getChildAt returns null.
        list.layout(0, 0, 1000, 2000);
        assertEquals("新服", text(list.getChildAt(0), "zc_gift_title_item"));
        // The expected text keeps a dot although the de qualifier uses a decimal comma, so the
        // percentage must not follow the default locale's format.
        assertEquals("66.67%", text(list.getChildAt(1), "zc_gift_item_percent"));
        assertEquals(66, ((ProgressBar) list.getChildAt(1).findViewById(Util.getIdByName("id", "zc_gift_item_progressbar"))).getProgress());
        assertEquals("加载失败，点击重试", text(list.getChildAt(2), "load_state_text"));

        // An array, because the anonymous observer can only write through a final reference.
        int[] inserted = new int[2];
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            public void onItemRangeInserted(int start, int count) {
                inserted[0] = start;
                inserted[1] = count;
            }
        });
        adapter.add(Collections.singletonList(gifts.get(1)));
        assertEquals("2 1", inserted[0] + " " + inserted[1]); // after the old rows, before the footer
    }
}
