/*
 * Drives the community picker down three routes against the backend: by location (the located
 * label or a list row), by region (city screen, then county screen), and by name search. Each
 * route ends in chosen, which waits for the picker to finish, returns to MainActivity, resumes it
 * and checks the stored community, shop id, cart count and state flags, then the home tab's notice
 * and name. picker sets the static main that chosen reads, so each test calls picker before
 * chosen. filled waits for a list to reach an exact row count before rows are read or tapped.
 */
package com.raltebex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.belrovo.raltebex.R;
import com.raltebex.community.CitySerach;
import com.raltebex.message.NeiborChoice;
import com.raltebex.message.NeiborChoiceTwo;
import com.raltebex.supermarket.SupermarketNeighborhoods;

import backend.Host;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Jobs 4-6: a new user picks the community by location, by region or by name; its shop is stored and shown. */
public class CommunityChoiceTest extends AppTest {

    /**
     * Set by picker and used by chosen and by the home tab steps of byLocation.
     */
    private static MainActivity main;

    private static SupermarketNeighborhoods picker(double lat, double lon) {
        // The location is reported before registration and before MainActivity starts.
        locate(lat, lon);
        registered();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // On a first start MainActivity opens the picker, which Host.next returns.
        return Host.next(main);
    }

    private static ListView filled(Activity screen, int id, int rows) {
        ListView list = screen.findViewById(id);
        // Waiting for the exact count, not at least it, keeps an earlier list of another size from
        // passing; the extra run lets the rows lay out so getChildAt finds them.
        Host.until("a list of " + rows, () -> list.getAdapter() != null && list.getAdapter().getCount() == rows);
        Host.run(100);
        return list;
    }

    private static void tap(ListView list, int position) {
        // The position doubles as the row id.
        list.performItemClick(list.getChildAt(position), position, position);
    }

    /** The chosen community and its shop are stored, and MainActivity shows them on its home tab. */
    private static void chosen(Activity picker, String name, String id, String merId, String notice) {
        Host.until("the picker closes", picker::isFinishing);
        Host.back(picker, main);
        // Resuming makes MainActivity come back to the front as it does when the picker closes.
        resume(main);
        // No screen is started because the clock is at noon, within the shop's stored 08:00 to
        // 22:00 hours.
        assertNull("no ShopCloseTime for an open shop", shadowOf(main).getNextStartedActivity());
        assertEquals(name, MyApplication.sp.getString(Constant.COMMUNITY, null));
        assertEquals(id, MyApplication.sp.getString(Constant.COMMUNITY_ID, null));
        assertEquals(merId, MyApplication.sp.getString(Constant.COMMUNITY_MER_ID, null));
        assertEquals("0", MyApplication.sp.getString(Constant.SHOP_CAR_NUMBER, null));
        assertEquals("1", MyApplication.sp.getString(Constant.SHOP_STATE, null));
        assertEquals("1", MyApplication.sp.getString(Constant.BUSSINESS_STATE, null));
        assertTrue(((RadioButton) main.findViewById(R.id.radio_homepage)).isChecked());
        TextView notice1 = main.findViewById(R.id.home_gonggao);
        // The notice arrives asynchronously, so the check waits for the exact text.
        Host.until("the home tab of the shop", () -> notice.equals(notice1.getText().toString()));
        assertEquals(name, ((TextView) main.findViewById(R.id.home_neiborhod_choice_text)).getText().toString());
    }

    @Test
    public void byLocation() {
        // Far from every shop: the picker says so and cannot be left without a community.
        SupermarketNeighborhoods far = picker(23.13, 113.26);
        TextView located = far.findViewById(R.id.super_neibor_location_position);
        // The label reports the failure in place of a community name.
        Host.until("no shop near", () -> located.getText().toString().equals("定位失败或附近区域无店铺"));
        located.performClick();
        assertEquals("小区绑定失败", ShadowToast.getTextOfLatestToast());
        // Back with no community chosen shows a toast and leaves the picker open.
        far.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("请选择小区", ShadowToast.getTextOfLatestToast());
        assertFalse(far.isFinishing());

        // Near 望京: the two communities, nearest first and named as located; a tap on the located label binds the nearest.
        SupermarketNeighborhoods near = picker(39.996, 116.468);
        // Only two communities lie near these coordinates.
        ListView list = filled(near, R.id.superListview, 2);
        assertEquals("望京花园\n望京西园\n", Host.texts(list));
        assertEquals("望京花园", near.<TextView>findViewById(R.id.super_neibor_location_position).getText().toString());
        near.findViewById(R.id.super_neibor_location_position).performClick();
        // Shop 1's notice; the shop's phone and hours are stored too.
        chosen(near, "望京花园", "1001", "1", "满29元免配送费，30分钟送达");
        assertEquals("01064700001", MyApplication.sp.getString(Constant.SHOP_MOBILE, null));
        assertEquals("08:00:00", MyApplication.sp.getString(Constant.SHOP_START_TIME, null));
        assertEquals("22:00:00", MyApplication.sp.getString(Constant.SHOP_END_TIME, null));

        // From the home tab the user picks another row of the same list.
        main.findViewById(R.id.home_neiborhod_choice_text).performClick();
        SupermarketNeighborhoods again = Host.next(main);
        // Row 1 is the second nearest community of the same list.
        tap(filled(again, R.id.superListview, 2), 1);
        chosen(again, "望京西园", "1002", "1", "满29元免配送费，30分钟送达");
    }

    @Test
    public void byRegion() {
        SupermarketNeighborhoods picker = picker(39.996, 116.468);
        picker.findViewById(R.id.super_neighbor_text1).performClick();
        NeiborChoice regions = Host.next(picker);
        // The left column names two cities, but the list holds only the one row for 北京市.
        ListView cities = filled(regions, R.id.suparmarket_list1, 1);
        assertEquals("北京市\n上海市\n", Host.texts(regions.findViewById(R.id.city_left)));
        assertEquals("北京市\n", Host.texts(cities));
        tap(cities, 0);
        NeiborChoiceTwo counties = Host.next(regions);
        ListView areas = filled(counties, R.id.suparmarket_list1, 2);
        // The first region is asked for twice (its preselection and a direct call): both replies land
        // before another region is picked, or a late one refills the list with the first region's areas.
        Host.quiet();
        assertEquals("望京花园\n望京西园\n", Host.texts(areas));
        // The county radio group is the first child of city_left.
        RadioGroup left = (RadioGroup) ((android.view.ViewGroup) counties.findViewById(R.id.city_left)).getChildAt(0);
        assertEquals("朝阳区\n海淀区\n", Host.texts(left));
        ((RadioButton) left.getChildAt(1)).setChecked(true);
        // Checking 海淀区 reloads the list with its single community.
        ListView haidian = filled(counties, R.id.suparmarket_list1, 1);
        assertEquals("中关村东区\n", Host.texts(haidian));
        tap(haidian, 0);
        Host.until("the shop is stored", counties::isFinishing);
        Host.back(counties, regions);
        Host.back(regions, picker);
        // This community belongs to shop 2, with its own notice.
        chosen(picker, "中关村东区", "1003", "2", "新店开业，全场九五折");
    }

    @Test
    public void byName() {
        SupermarketNeighborhoods picker = picker(39.996, 116.468);
        picker.findViewById(R.id.my_serarch).performClick();
        CitySerach search = Host.next(picker);
        EditText words = search.findViewById(R.id.topTitle);
        View note = search.findViewById(R.id.serchNote);
        View openShop = search.findViewById(R.id.suibiankankan);
        ListView list = search.findViewById(R.id.cityList);

        // An empty search and a name no community has both show the note and the open-a-shop link.
        for (String typed : new String[]{"", "不存在的小区"}) {
            // The wait below needs a new backend call; without it, the note left visible by the
            // previous pass would satisfy it at once.
            int asked = backend.calls().size();
            words.setText(typed);
            words.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
            Host.until("the search reply", () -> backend.calls().size() > asked && note.getVisibility() == View.VISIBLE);
            assertEquals(View.VISIBLE, openShop.getVisibility());
            assertEquals(View.GONE, list.getVisibility());
        }

        words.setText("望京");
        words.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Each row contributes its community name, then its city.
        assertEquals("望京花园\n北京市\n望京西园\n北京市\n", Host.texts(filled(search, R.id.cityList, 2)));

        words.setText("西园");
        words.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        filled(search, R.id.cityList, 1);
        assertEquals(View.GONE, note.getVisibility());
        assertEquals("望京西园\n北京市\n", Host.texts(list));
        tap(list, 0);
        Host.until("the shop is stored", search::isFinishing);
        // The search screen finishes with result code 44 for the picker.
        assertEquals(44, shadowOf(search).getResultCode());
        Host.back(search, picker);
        chosen(picker, "望京西园", "1002", "1", "满29元免配送费，30分钟送达");
        // This route leaves SHOPMESSAGEREAL unset.
        assertNull(MyApplication.sp.getString(Constant.SHOPMESSAGEREAL, null));
    }
}
