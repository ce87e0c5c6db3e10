/*
 * Tests goods search. A word with no goods shows an empty state that leads to the supermarket tab.
 * The word 纸 lists two paper goods whose plus and minus change the cart. The search screen's cart
 * icon returns to main showing both goods.
 */
package com.raltebex.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RadioButton;

import com.belrovo.raltebex.R;
import com.raltebex.MainActivity;
import com.raltebex.shopmessage.ShopCartMessage;
import com.raltebex.supermarket.SupermarketSerach;

import backend.Host;

import org.junit.Test;

/** Job 9: goods search. */
public class GoodsSearchTest extends ShopSteps {

    /**
     * Types the word and fires the search action as the keyboard would. It waits 1500 ms for the
     * results, then returns all text on the screen.
     */
    private static String search(SupermarketSerach screen, String word) {
        EditText box = screen.findViewById(R.id.topTitle);
        box.setText(word);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Host.run(1500);
        return Host.texts(screen.findViewById(android.R.id.content));
    }

    @Test
    public void aWordListsItsGoodsWhichGoIntoTheCart() {
        MainActivity main = startInCommunity(0);
        main.findViewById(R.id.home_title_iv1).performClick();
        SupermarketSerach screen = Host.next(main);

        String shown = search(screen, "咖啡");
        assertTrue(shown, shown.contains("没有找到相关商品\n随便看看"));
        assertFalse(screen.findViewById(R.id.title_linear).isShown());
        // The 随便看看 link finishes the search screen, and main then shows the supermarket tab.
        screen.findViewById(R.id.suibiankankan).performClick();
        Host.back(screen, main);
        Host.until("the supermarket tab", () -> Host.texts(main.findViewById(R.id.content)).contains("营业时间："));
        assertTrue(((RadioButton) main.findViewById(R.id.radio_suparmarket)).isChecked());

        // The supermarket tab's own search icon opens the search screen again.
        main.findViewById(R.id.title_iv1).performClick();
        screen = Host.next(main);
        shown = search(screen, "纸");
        assertTrue(shown, shown.contains("抽纸\n3层×120抽×6包\n￥19.90\n") && shown.contains("卷纸\n4层×10卷\n￥24.90\n"));
        assertFalse(shown.contains("没有找到相关商品"));
        ViewGroup[] columns = {screen.findViewById(R.id.suparmarket_list1), screen.findViewById(R.id.suparmarket_list2)};
        View paper = row("抽纸", R.id.recommand_tv1, columns);
        // Plus, plus, minus leaves 抽纸 (109) at 1; one plus puts 卷纸 (111) at 1.
        tap(paper.findViewById(R.id.recommand_iv3));
        tap(paper.findViewById(R.id.recommand_iv3));
        tap(paper.findViewById(R.id.recommand_iv2));
        View roll = row("卷纸", R.id.recommand_tv1, columns);
        tap(roll.findViewById(R.id.recommand_iv3));
        // The detail screen takes 卷纸 out of the cart; the row still shows 1, and its minus leaves the total.
        roll.findViewById(R.id.recommand_iv1).performClick();
        ShopCartMessage detail = Host.next(screen);
        // The detail shows 卷纸's 1 unit, and its minus takes the unit out of the cart.
        Host.until("the details", () -> "1".equals(text(detail, R.id.mtotalNum)));
        detail.findViewById(R.id.jian).performClick();
        detail.findViewById(R.id.topbar_back_img).performClick();
        Host.back(detail, screen);
        // After this minus, 111 is absent and units count only 抽纸. The next plus adds 卷纸 back at
        // 1, for 2 units.
        tap(roll.findViewById(R.id.recommand_iv2));
        assertNull(inCart("111"));
        assertEquals("1", units());
        tap(roll.findViewById(R.id.recommand_iv3));
        assertEquals("1", inCart("109"));
        assertEquals("1", inCart("111"));
        assertEquals("2", units());

        screen.findViewById(R.id.super_img_car).performClick();
        assertTrue(screen.isFinishing());
        Host.back(screen, main);
        Host.run(1000);
        assertTrue(main.findViewById(R.id.shopList).isShown());
        shown = Host.texts(main.findViewById(R.id.content));
        // The total is 19.90 + 24.90 = 44.8.
        assertTrue(shown, shown.contains("抽纸") && shown.contains("卷纸") && shown.contains("合计：￥\n44.8\n"));
    }
}
