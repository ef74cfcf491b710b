/*
 * Tests the e-book list in EBookActivity and in the dashboard's e-book tab, both filled from
 * TestBackend after setUp calls Host.createProviders. listOf waits until the pager's page holds a
 * RecyclerView with three children, and rows turns those children into one "title: price;" string.
 * Both screens must produce the same BOOKS string. A further test taps the third card and follows
 * the started intent into BookDetailActivity.
 */
package com.lorrafen.android.activity;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrafen.android.Host;
import com.lorrafen.android.R;
import com.lorrafen.android.TestBackend;
import com.lorrafen.android.fragment.EBookTabFragment;
import com.lorrafen.android.fragment.HomeFragment;
import com.lorrafen.android.modal.EBook;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EBookActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        TestBackend.start();
        Host.createProviders();
    }

    private static RecyclerView listOf(View root) {
        // the pager makes its page at its first layout
        TestBackend.waitFor(() -> root.findViewById(R.id.recycler_view) != null
                && ((RecyclerView) root.findViewById(R.id.recycler_view)).getChildCount() == 3);
        // The view pager, or the fragment view, is passed as root, and findViewById searches its
        // descendants, so the same helper serves both screens.
        return root.findViewById(R.id.recycler_view);
    }

    /** Each row's title and price label ("-" when hidden). */
    private static String rows(RecyclerView list) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            // The price label may be hidden. When it is, "-" is appended instead of its text, so
            // hidden and empty prices can be told apart.
            TextView price = list.getChildAt(i).findViewById(R.id.txt_price);
            text.append(((TextView) list.getChildAt(i).findViewById(R.id.txt_title)).getText()).append(": ")
                    .append(price.getVisibility() == View.VISIBLE ? price.getText() : "-").append(";");
        }
        return text.toString();
    }

    /**
     * The first book hides its price, the second shows "Purchased" and the third shows its price.
     */
    private static final String BOOKS = "Quant Formula Book: -;Reasoning Master Guide: Purchased;General Awareness 2030: Rs. 199;";

    @Test
    public void tileListsEBooks() {
        EBookActivity activity = Robolectric.buildActivity(EBookActivity.class, new Intent(app, EBookActivity.class)).setup().get();
        assertEquals("E-Books", activity.txt_header.getText().toString());
        assertEquals("All E-Books", activity.tabLayout.getTabAt(0).getText().toString());
        // The first tab title and the rows come from the same backend data.
        assertEquals(BOOKS, rows(listOf(activity.viewPager)));
    }

    @Test
    public void tapOpensBookDetail() {
        EBookActivity activity = Robolectric.buildActivity(EBookActivity.class, new Intent(app, EBookActivity.class)).setup().get();
        // Child 2 is the third book. Its card click starts BookDetailActivity with the EBook as
        // the "data" extra, and that book's id is "3".
        listOf(activity.viewPager).getChildAt(2).findViewById(R.id.cardView).performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(BookDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("3", ((EBook) intent.getSerializableExtra("data")).getId());
        BookDetailActivity detail = Robolectric.buildActivity(BookDetailActivity.class, intent).setup().get();
        assertEquals("General Awareness 2030", ((TextView) detail.findViewById(R.id.txt_title)).getText().toString());
        // The cover carries the transition name "cover", which a shared-element transition from
        // the card can match.
        assertEquals("cover", detail.findViewById(R.id.img_cover).getTransitionName());
    }

    @Test
    public void bottomTabShowsSameList() {
        // HomeFragment.fragment is static, so it is cleared before a fresh dashboard is built in
        // this test.
        HomeFragment.fragment = null;
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        dashboard.findViewById(R.id.ebook_layout).performClick();
        // Idling runs the fragment transaction posted by the tab click, so the container holds the
        // new fragment.
        shadowOf(getMainLooper()).idle();
        Fragment fragment = dashboard.getSupportFragmentManager().findFragmentById(R.id.container);
        assertTrue(fragment instanceof EBookTabFragment);
        assertEquals(BOOKS, rows(listOf(fragment.getView())));
    }
}
