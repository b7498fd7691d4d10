/*
 * Robolectric tests that feed OperatorGridAdapter, TransactionAdapter and ImagePagerAdapter by
 * hand, plus XmlHelper's parsing. Each adapter is driven directly, through getView or a pager's
 * layout pass, on a bare Activity, and setItems is checked to replace the contents. Images load in
 * the background, so checks on them wait until a drawable appears.
 */
package com.mobile.androidapprecharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.mobile.onkardigitalnew.R;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.w3c.dom.Element;

/** The parts that a caller fills with data and a layout: the row and page adapters, XmlHelper. */
@RunWith(RobolectricTestRunner.class)
public class PartsTest {
    /**
     * An android.resource URI for a bundled drawable, so image loads read from the app itself.
     */
    private static final String IMAGE = "android.resource://com.mobile.onkardigitalnew/drawable/ic_menu_gallery";
    private Activity activity;

    @Before
    public void setUp() {
        PortalFixture.picasso();
        // A plain Activity hosts every view, so none of the app's screens run.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void operatorGridShowsTitleAndImageOfEachItem() throws Exception {
        ArrayList<OperatorItem> items = new ArrayList<>();
        // The titles hold a tag and an entity, which the grid shows rendered: the tag is dropped
        // and &amp; becomes &.
        for (String title : new String[]{"<b>Airtel</b>", "Jio &amp; Co"}) {
            OperatorItem item = new OperatorItem();
            item.setTitle(title);
            item.setImageUrl(IMAGE);
            items.add(item);
        }
        OperatorGridAdapter adapter = new OperatorGridAdapter(activity, R.layout.grid_item_operator, items);
        GridView grid = new GridView(activity);
        grid.setAdapter(adapter);
        View first = adapter.getView(0, null, grid);
        assertEquals("Airtel", text(first, R.id.grid_item_title));
        assertEquals("Jio & Co", text(adapter.getView(1, null, grid), R.id.grid_item_title));
        ImageView image = first.findViewById(R.id.grid_item_image);
        // The image arrives later, so the test waits for the drawable to be set.
        PortalFixture.waitFor(() -> image.getDrawable() != null);

        // setItems replaces the contents: one item is left, and position 0 now holds what was
        // second.
        adapter.setItems(new ArrayList<>(items.subList(1, 2)));
        assertEquals(1, adapter.getCount());
        assertEquals("Jio & Co", text(adapter.getView(0, null, grid), R.id.grid_item_title));
    }

    @Test
    public void transactionRowsShowDetailsColourTheStatusAndShare() {
        ArrayList<TransactionRecord> records = new ArrayList<>();
        for (String status : new String[]{"Success", "Failure", "Pending"}) {
            TransactionRecord record = new TransactionRecord();
            record.setType("Recharge");
            record.setAccountName("Asha Rao");
            record.setAccountNo("1234");
            record.setBankName("State Bank");
            // The ids come from the list size at the time, so the first record gets OP0 and T0.
            record.setOperatorId("OP" + records.size());
            record.setTransactionId("T" + records.size());
            record.setSurcharge("2.00");
            record.setAmount("100.00");
            record.setCost("102.00");
            record.setStatus(status);
            record.setBalance("898.00");
            record.setDate("15-12-2026");
            records.add(record);
        }
        TransactionAdapter adapter = new TransactionAdapter(activity, R.layout.grid_item_transaction, records);
        GridView grid = new GridView(activity);
        // The expected colour for each status, in the order Success, Failure, Pending.
        int[] colours = {0xFF007239, 0xFFFF0000, 0xFF0077CC};
        for (int i = 0; i < 3; i++) {
            TextView status = adapter.getView(i, null, grid).findViewById(R.id.tvStatus);
            // The status is shown upper-cased, with a colour span over it whose colour depends on
            // the value.
            assertEquals(records.get(i).getStatus().toUpperCase(), status.getText().toString());
            Spanned text = (Spanned) status.getText();
            assertEquals(colours[i], text.getSpans(0, text.length(), ForegroundColorSpan.class)[0].getForegroundColor());
        }

        View row = adapter.getView(0, null, grid);
        // The row labels the operator id as TransId and lists amount and surcharge; cost and
        // balance get the rupee sign.
        assertEquals("Type: Recharge\nAsha Rao - 1234\nState Bank\nTransId: OP0\nSurcharge: 2.00\nAmount: 100.00", text(row, R.id.grid_item_title));
        assertEquals("₹ 102.00", text(row, R.id.tvCost));
        assertEquals("₹ 898.00", text(row, R.id.tvBalance));
        assertEquals("15-12-2026", text(row, R.id.tvDate));
        // Share sends plain text whose subject names the transaction id, not the operator id,
        // followed by the account and amount details.
        row.findViewById(R.id.imgShare).performClick();
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertEquals("Transaction details for a TransactionId: T0", share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Type: Recharge\nAccountname: Asha Rao\nAccountno: 1234\nBankname: State Bank\nOperatorId: OP0\nAmount: 100.00\nBalance: 898.00",
                share.getStringExtra(Intent.EXTRA_TEXT));

        // setItems with only the Pending record; the new first row shows its status.
        adapter.setItems(new ArrayList<>(records.subList(2, 3)));
        assertEquals(1, adapter.getCount());
        assertEquals("PENDING", text(adapter.getView(0, null, grid), R.id.tvStatus));
    }

    @Test
    public void imagePagerHasOnePagePerUrl() throws Exception {
        ViewPager pager = new ViewPager(activity);
        activity.setContentView(pager);
        pager.setAdapter(new ImagePagerAdapter(activity, new String[]{IMAGE, IMAGE}));
        // A ViewPager creates its pages during layout, so it is measured and laid out before
        // counting. With two pages and the default of one page kept on either side, both exist.
        pager.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY));
        pager.layout(0, 0, 480, 320);
        assertEquals(2, pager.getChildCount());
        ImageView page = (ImageView) pager.getChildAt(0).findViewById(R.id.imageView);
        PortalFixture.waitFor(() -> page.getDrawable() != null);

        pager.setCurrentItem(1, false);
        // destroyItem removes the page view it is given from the pager, leaving one child.
        pager.getAdapter().destroyItem(pager, 1, pager.getChildAt(0));
        assertEquals(1, pager.getChildCount());
    }

    @Test
    public void xmlHelperReadsTextAndGivesNullForBadXml() {
        XmlHelper helper = new XmlHelper();
        Element data = helper.parseDocument("<data><status>Success</status><message>Paid<b/>late</message><shop/></data>").getDocumentElement();
        assertEquals("Success", helper.getChildText(data, "status"));
        // Text is read only up to the first child element, so Paid<b/>late gives Paid; an empty or
        // absent child gives the empty string.
        assertEquals("Paid", helper.getChildText(data, "message"));
        assertEquals("", helper.getChildText(data, "shop"));
        assertEquals("", helper.getChildText(data, "missing"));
        // Mismatched tags make parseDocument return null rather than throw.
        assertNull(helper.parseDocument("<data><status>Success</data>"));
    }
}
