/*
 * Every test starts from a reset app with MainActivity running and product.json parsed into
 * product; show() then builds the view through the view manager as the bridge would. Tests edit
 * product and push it again through the jsonData prop to reach other states, and read results from
 * view text, colours, visibility, toasts, dialogs and the events TestApp records. idle() runs
 * queued main-thread work so posted updates land before assertions.
 */
package com.renridex.treasure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Fragment;
import android.graphics.Paint;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ThemedReactContext;
import com.renridex.treasure.widgets.SKUPickerCounter;
import com.renridex.treasure.widgets.product.ProductDetailView;
import com.renridex.treasure.widgets.product.ProductDetailViewManager;
import com.renridex.utils.ViewUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;

/**
 * The ProductDetailView native view, made, fed and commanded the way JavaScript does, on the
 * product in src/test/resources/product.json.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi") // a phone's screen, with room for the picker's rows
public class ProductDetailViewTest {
    private MainActivity activity;
    private ProductDetailViewManager manager;
    private ProductDetailView view;
    /**
     * Parsed fresh for each test; tests change it in place and push it again with setProperty, so
     * edits build on each other within a test.
     */
    private JSONObject product;

    @Before
    public void setUp() throws Exception {
        TestApp.reset();
        activity = TestApp.start();
        // The manager the app registered, not a new one, so it is the instance the bridge would
        // use.
        manager = (ProductDetailViewManager) TestApp.context().viewManagers.get("ProductDetailView");
        try (InputStream in = getClass().getResourceAsStream("/product.json")) {
            product = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /** Shows the product as JavaScript does: a view in MainActivity, then its props. */
    private void show() throws Exception {
        // A ThemedReactContext over MainActivity, as React Native gives view managers.
        view = manager.createView(new ThemedReactContext((ReactApplicationContext) TestApp.context(), activity));
        // Made the activity's content so it is laid out and its fragments have a container.
        activity.setContentView(view);
        manager.setProperty(view, "jsonData", product.toString());
        manager.setProperty(view, "cartNum", 3);
        // Posted work such as pager fragments and list layout runs before tests look.
        idle();
    }

    private JSONObject spu() throws Exception {
        return product.getJSONObject("spuEntity");
    }

    private static void idle() {
        // Runs only tasks already due; idleFor in the countdown test advances the clock as well.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private TextView text(int id) {
        return (TextView) view.findViewById(id);
    }

    /**
     * Reads the newest toast's custom warning text.
     */
    private static String warnToast() {
        return ((TextView) ShadowToast.getLatestToast().getView()
                .findViewById(R.id.layout_toast_warn_message)).getText().toString();
    }

    private String lastEvent() {
        List<String> events = TestApp.events();
        return events.isEmpty() ? null : events.get(events.size() - 1);
    }

    private Fragment page(int position) {
        int pager = view.findViewById(R.id.fragment_description_viewpager).getId();
        // Pages are found by the same tag FragmentPagerAdapter gives them, in the activity's
        // android.app FragmentManager.
        return activity.getFragmentManager().findFragmentByTag(ViewUtils.makeFragmentTag(pager, position));
    }

    private static RecyclerView list(Fragment fragment) {
        // Each description page's root view is its RecyclerView.
        return (RecyclerView) fragment.getView();
    }

    @Test
    public void showsTheProduct() throws Exception {
        show();
        assertEquals("纯棉T恤", text(R.id.fragment_product_detail_title).getText().toString());
        assertEquals("夏季新款", text(R.id.fragment_product_detail_description).getText().toString());
        assertEquals("已售12万件", text(R.id.fragment_product_detail_sale_count).getText().toString());
        // Prices show as ¥ with two decimals.
        assertEquals("¥99.00", text(R.id.fragment_product_detail_price).getText().toString());
        TextView market = text(R.id.fragment_product_detail_market_price);
        assertEquals("¥129.00", market.getText().toString());
        // Strike-through is a paint flag, not part of the text.
        assertTrue((market.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        assertEquals(3, ((ViewGroup) view.findViewById(R.id.fragment_product_detail_indicator)).getChildCount());
        RecyclerView labels = (RecyclerView) view.findViewById(R.id.fragment_product_detail_assurance);
        // getChildAt(0) is the first laid-out row; getItemCount counts all labels whether laid out
        // or not.
        assertEquals("正品保障", ((TextView) labels.getChildAt(0)
                .findViewById(R.id.list_item_product_detail_assurance_text)).getText().toString());
        assertEquals(2, labels.getAdapter().getItemCount());
        // A viewer who is not gold sees the upgrade offer and its button.
        assertEquals("开通金牌会员，本单购买可返¥5.00",
                text(R.id.fragment_product_detail_rebate_gold_flag_text).getText().toString());
        assertEquals(View.VISIBLE, view.findViewById(R.id.fragment_product_detail_rebate_gold_flag_btn).getVisibility());

        // Pages 0 and 1 exist at once because ViewPager keeps one page on each side of the current
        // one by default; page 2 is made only after moving to it.
        assertEquals(3, list(page(0)).getAdapter().getItemCount());
        assertEquals(2, list(page(1)).getAdapter().getItemCount());
        ((ViewPager) view.findViewById(R.id.fragment_description_viewpager)).setCurrentItem(2, false);
        idle();
        assertEquals(1, list(page(2)).getAdapter().getItemCount());

        assertEquals(View.VISIBLE, view.findViewById(R.id.layout_product_detail_view_bottom).getVisibility());
        assertTrue(text(R.id.layout_product_detail_view_buy).isEnabled());
        assertEquals("3", text(R.id.layout_product_detail_view_cart_num).getText().toString());
        // setProperty takes effect without idle().
        manager.setProperty(view, "cartNum", 0);
        assertEquals(View.GONE, text(R.id.layout_product_detail_view_cart_num).getVisibility());
    }

    @Test
    public void aGoldMemberSeesTheRebateWithoutTheButton() throws Exception {
        // Above 1 counts as gold, per UserInfo's field note.
        product.getJSONObject("userInfo").put("userRoleId", 2);
        show();
        // The gold text states the amount in 元, without ¥.
        assertEquals("金牌会员购买可返5.00元到账户",
                text(R.id.fragment_product_detail_rebate_gold_flag_text).getText().toString());
        assertEquals(View.GONE, view.findViewById(R.id.fragment_product_detail_rebate_gold_flag_btn).getVisibility());
    }

    private Dialog picker(String command) {
        // Commands go by the id the manager maps to each name, with no arguments, as JavaScript's
        // dispatch does.
        manager.receiveCommand(view, manager.getCommandsMap().get(command), null);
        idle();
        // The picker is the newest dialog shown.
        return ShadowDialog.getLatestDialog();
    }

    private static TextView value(Dialog dialog, int group, int index) {
        RecyclerView list = (RecyclerView) dialog.findViewById(R.id.dialog_sku_picker_list);
        // Row position group is one attribute, 0 for colour and 1 for size in this product; index
        // picks a value inside that row's flow layout.
        View row = list.getLayoutManager().findViewByPosition(group);
        return (TextView) ((ViewGroup) row.findViewById(R.id.list_item_sku_picker_flow_layout)).getChildAt(index);
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void thePickerSelectsTheSkuOfOneValuePerGroupAndCommitsIt() throws Exception {
        show();
        Dialog dialog = picker("add");
        // Before a SKU is chosen, the picker shows the product's price.
        assertEquals("¥99.00", text(dialog, R.id.dialog_sku_picker_price));
        value(dialog, 0, 1).performClick(); // 蓝
        value(dialog, 1, 0).performClick(); // S
        // Choosing 蓝 and S picks one SKU, whose price and member rebate replace the product's.
        assertEquals("¥88.00", text(dialog, R.id.dialog_sku_picker_price));
        assertEquals("会员返:¥1.00", text(dialog, R.id.dialog_sku_picker_back_price));
        // One tap on add takes the count from 1 to 2.
        dialog.findViewById(R.id.layout_sku_picker_counter_add).performClick();
        dialog.findViewById(R.id.dialog_sku_picker_commit).performClick();
        idle();
        // type=1 goes with the add command; name joins the chosen values with a space.
        assertEquals("product_detail_pick {type=1, count=2, productId=p1, skuId=s3, name=蓝 S}", lastEvent());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void valuesNoSkuAllowsAreDisabled() throws Exception {
        show();
        Dialog dialog = picker("buy");
        dialog.findViewById(R.id.dialog_sku_picker_commit).performClick();
        // Committing with nothing chosen warns instead of emitting.
        assertEquals("请选择要购买的商品", warnToast());

        value(dialog, 0, 1).performClick(); // 蓝: no SKU has 蓝 M
        // Colours: 0xffBCBCBC for a value no SKU allows with the current choice, 0xff212121 for an
        // allowed one, 0xffffffff for the selected one. Values in the selected value's own group
        // stay allowed, so 红 is not greyed.
        assertEquals(0xffBCBCBC, value(dialog, 1, 1).getCurrentTextColor());
        assertEquals(0xff212121, value(dialog, 0, 0).getCurrentTextColor());
        assertEquals(0xffffffff, value(dialog, 0, 1).getCurrentTextColor());
        value(dialog, 1, 1).performClick();
        assertEquals("该商品暂无库存", warnToast());
        value(dialog, 0, 1).performClick(); // unselect 蓝: every value is allowed again
        assertEquals(0xff212121, value(dialog, 1, 1).getCurrentTextColor());
        // So the SKUs are 红 S, 蓝 S and 红 M, and 蓝 M is the one pair missing.
        value(dialog, 1, 1).performClick(); // M leaves only 红
        assertEquals(0xffBCBCBC, value(dialog, 0, 1).getCurrentTextColor());
        assertEquals(0xff212121, value(dialog, 0, 0).getCurrentTextColor());
    }

    @Test
    public void theCounterStaysWithinStockCapAndPurchaseLimit() throws Exception {
        show();
        Dialog dialog = picker("buy");
        EditText count = (EditText) dialog.findViewById(R.id.layout_sku_picker_counter_count);
        count.setText("5");
        // With no SKU chosen the most allowed is 1, so any entry falls back to it.
        assertEquals("1", count.getText().toString()); // no SKU chosen yet
        value(dialog, 0, 0).performClick(); // 红
        value(dialog, 1, 0).performClick(); // S: stock 500
        count.setText("250");
        // The cap is 200 here even though stock is 500, so the count stops at 200 and warns.
        assertEquals("200", count.getText().toString());
        assertEquals("数量超出范围", warnToast());
        count.setText("0");
        // Below the minimum, 0 rises to 1, and minus is disabled at 1.
        assertEquals("1", count.getText().toString());
        assertFalse(dialog.findViewById(R.id.layout_sku_picker_counter_minus).isEnabled());
        dialog.findViewById(R.id.layout_sku_picker_counter_add).performClick();
        dialog.findViewById(R.id.layout_sku_picker_counter_minus).performClick();
        assertEquals("1", count.getText().toString());
        SKUPickerCounter counter = (SKUPickerCounter) dialog.findViewById(R.id.dialog_sku_picker_counter);
        counter.setCount(150);
        counter.setMaxCount(12); // a limit below the shown count brings it down
        assertEquals("12", count.getText().toString());

        // A purchase limit of 2, below stock, now caps the count, and its label appears in the
        // picker.
        spu().put("isRestric", true).put("restrictNum", 2);
        // The picker is opened again after the new data, and its views are looked up afresh.
        manager.setProperty(view, "jsonData", product.toString());
        dialog = picker("buy");
        assertEquals("（每人限购2件）", text(dialog, R.id.dialog_sku_picker_counter_limit));
        value(dialog, 0, 0).performClick();
        value(dialog, 1, 0).performClick();
        count = (EditText) dialog.findViewById(R.id.layout_sku_picker_counter_count);
        count.setText("3");
        assertEquals("2", count.getText().toString());

        // no stock leaves 1
        product.getJSONObject("mapskus").getJSONObject("11_22").put("repertory", 0);
        // The purchase limit set above still applies; 红 M (key 11_22) now has no stock.
        manager.setProperty(view, "jsonData", product.toString());
        dialog = picker("buy");
        value(dialog, 0, 0).performClick(); // 红
        value(dialog, 1, 1).performClick(); // M: none left
        count = (EditText) dialog.findViewById(R.id.layout_sku_picker_counter_count);
        count.setText("3");
        // Stock 0 leaves the count at 1, not 0 and not the limit of 2.
        assertEquals("1", count.getText().toString());
    }

    @Test
    public void theButtonsEmitTheirEvents() throws Exception {
        // Puts the sale start one hour (3600000 ms) away before the page is shown.
        spu().put("remainingStartSeckillTime", 3600000);
        show();
        // another product page that JavaScript dropped leaves this one's events flowing
        manager.onDropViewInstance(manager.createView(new ThemedReactContext((ReactApplicationContext) TestApp.context(), activity)));
        int[] buttons = {R.id.layout_product_detail_view_back, R.id.layout_product_detail_view_share,
                R.id.layout_product_detail_view_cart, R.id.layout_product_detail_view_select,
                R.id.layout_product_detail_view_add_to_cart, R.id.layout_product_detail_view_buy,
                R.id.layout_product_detail_view_before_flash, R.id.layout_product_detail_view_end_flash_buy,
                R.id.layout_product_detail_view_flash, R.id.layout_product_detail_view_service_layout,
                R.id.fragment_product_detail_rebate_gold_flag_btn, R.id.fragment_product_detail_back};
        // performClick runs listeners even on hidden bars, so every button is tried whatever the
        // sale state.
        for (int button : buttons) {
            view.findViewById(button).performClick();
        }
        idle();
        // The before-sale and ended bars both switch to product copy1, and the flash bar's button
        // buys.
        assertEquals(List.of("product_detail_back {}", "product_detail_share {}", "product_detail_cart {}",
                "product_detail_select {}", "product_detail_add_2_cart {}", "product_detail_buy {}",
                "product_detail_change_page {productId=copy1}", "product_detail_change_page {productId=copy1}",
                "product_detail_buy {}", "goto_online_service {}", "goto_open_gold_page {}",
                "product_detail_back {}"), TestApp.events());

        // Out of stock: add to cart warns, and buy turns into a disabled sold-out label.
        spu().put("repertory", 0);
        manager.setProperty(view, "jsonData", product.toString());
        view.findViewById(R.id.layout_product_detail_view_add_to_cart).performClick();
        assertEquals("商品已抢完，无法加入购物车", warnToast());
        assertEquals("今日已抢完", text(R.id.layout_product_detail_view_buy).getText().toString());
        assertFalse(text(R.id.layout_product_detail_view_buy).isEnabled());
    }

    /**
     * Returns the id of the one visible bar, or -1 when none is; two visible bars fail the test.
     */
    private int shownBar() {
        int[] bars = {R.id.layout_product_detail_view_select, R.id.layout_product_detail_view_before_flash,
                R.id.layout_product_detail_view_pre_flash, R.id.layout_product_detail_view_flash,
                R.id.layout_product_detail_view_end_flash, R.id.layout_product_detail_view_bottom};
        int shown = -1;
        for (int bar : bars) {
            if (view.findViewById(bar).getVisibility() == View.VISIBLE) {
                assertEquals("one bar at a time", -1, shown);
                shown = bar;
            }
        }
        return shown;
    }

    @Test
    public void theBottomBarFollowsTheSaleState() throws Exception {
        show();
        // With this product's own data, the plain buy bar shows.
        assertEquals(R.id.layout_product_detail_view_bottom, shownBar());
        // Each row is productType, ms until the sale starts, ms left in the sale, stock, expected
        // bar. One hour to the start gives before_flash, five minutes gives pre_flash, started
        // with time left gives flash, and no time either way gives end_flash.
        Object[][] states = {
                {1, 3600000, 0, 10, R.id.layout_product_detail_view_before_flash},
                {1, 300000, 3600000, 10, R.id.layout_product_detail_view_pre_flash},
                {1, 0, 3600000, 10, R.id.layout_product_detail_view_flash},
                {1, 0, 0, 10, R.id.layout_product_detail_view_end_flash},
        };
        for (Object[] state : states) {
            spu().put("productType", state[0]).put("remainingStartSeckillTime", state[1])
                    .put("remainingSeckillTime", state[2]).put("repertory", state[3]);
            manager.setProperty(view, "jsonData", product.toString());
            assertEquals(state[4], shownBar());
        }
        // The last row ended by time, so the status reads 已结束.
        assertEquals("已结束", text(R.id.layout_product_detail_view_end_flash_status).getText().toString());
        // Time left but no stock still gives the end bar, now labelled 已抢光.
        spu().put("remainingSeckillTime", 3600000).put("repertory", 0);
        manager.setProperty(view, "jsonData", product.toString());
        assertEquals("已抢光", text(R.id.layout_product_detail_view_end_flash_status).getText().toString());
        // checkType true shows the select bar over any sale state.
        product.put("checkType", true);
        manager.setProperty(view, "jsonData", product.toString());
        assertEquals(R.id.layout_product_detail_view_select, shownBar());
    }

    @Test
    public void theFlashSaleCountsDownAndMovesOn() throws Exception {
        // 90061500 ms is 1 day (86400000) + 1 h (3600000) + 1 min (60000) + 1 s (1000) + 500 ms.
        spu().put("productType", 1).put("remainingSeckillTime", 90061500L);
        show();
        assertEquals("¥59.00", text(R.id.fragment_product_detail_flash_price).getText().toString());
        // flash_price1 holds the normal price.
        assertEquals("¥99.00", text(R.id.fragment_product_detail_flash_price1).getText().toString());
        assertEquals("距离结束还剩", text(R.id.fragment_product_detail_tips).getText().toString());
        assertEquals("1天", text(R.id.layout_count_down_view_day).getText().toString());
        assertEquals("01", text(R.id.layout_count_down_view_hour).getText().toString());
        assertEquals("01", text(R.id.layout_count_down_view_second).getText().toString());
        // idleFor moves the clock one second and runs the ticks that fall due, so 01 s turns to 00
        // while the sale is still on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("00", text(R.id.layout_count_down_view_second).getText().toString());
        assertEquals(R.id.layout_product_detail_view_flash, shownBar());

        // 1.5 s left: after 3 s the countdown has run out, and the page switches to the ended
        // state without new data.
        spu().put("productType", 1).put("remainingSeckillTime", 1500);
        manager.setProperty(view, "jsonData", product.toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("已结束", text(R.id.fragment_product_detail_status).getText().toString());
        assertEquals(R.id.layout_product_detail_view_end_flash, shownBar());
    }

    @Test
    public void theTabsSwitchPagesAndGoToTopScrollsBack() throws Exception {
        show();
        // Tab 2 moves the pager to page 1 and marks only itself as selected.
        view.findViewById(R.id.fragment_description_title2).performClick();
        idle();
        assertEquals(1, ((ViewPager) view.findViewById(R.id.fragment_description_viewpager)).getCurrentItem());
        assertTrue(view.findViewById(R.id.fragment_description_title2).isSelected());
        assertFalse(view.findViewById(R.id.fragment_description_title1).isSelected());

        view.findViewById(R.id.fragment_description_title1).performClick();
        idle();
        RecyclerView images = list(page(0));
        // idle() lets the list lay out after the jump.
        images.scrollToPosition(2);
        idle();
        // Confirms the scroll happened, so the go-to-top check below cannot pass trivially.
        assertNotEquals(0, ((LinearLayoutManager) images.getLayoutManager()).findFirstVisibleItemPosition());
        // Go-to-top returns the page-0 list to item 0, which DescriptionImageFragment.onGotoTop
        // does on a GotoTopEvent.
        view.findViewById(R.id.layout_product_detail_stage_view_gotop).performClick();
        idle();
        assertEquals(0, ((LinearLayoutManager) images.getLayoutManager()).findFirstVisibleItemPosition());
    }
}
