/*
 * Opens the details of loan 3 after a sign-up, taps its review button and starts ReviewActivity
 * from the recorded intent. It sets stars, toggles tags and types a comment, then submits. The
 * newest "rating" entry the server recorded is parsed as JSON and each field is checked, along
 * with the toast and that the screen finishes.
 */
package com.beltevio.daecredit.ui.review;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.widget.EditText;
import android.widget.RatingBar;

import com.beltevio.daecredit.R;
import com.beltevio.daecredit.StandInTestCase;
import com.beltevio.daecredit.ui.loandetails.LoanDetailsActivity;
import com.beltevio.daecredit.ui.loandetails.LoanDetailsActivityTest;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import co.lujun.androidtagview.TagContainerLayout;
import co.lujun.androidtagview.TagView;

public class ReviewActivityTest extends StandInTestCase {

    @Test
    public void starsTagsAndACommentAreSentAsARating() {
        // signUp returns the mobile number that the rating must carry in its "mobile" field.
        String mobile = signUp("secret1");
        LoanDetailsActivity details = LoanDetailsActivityTest.open("3");
        details.findViewById(R.id.details_btn_review).performClick();
        Intent open = shadowOf(details).getNextStartedActivity();
        assertEquals(ReviewActivity.class.getName(), open.getComponent().getClassName());
        ReviewActivity activity = Robolectric.buildActivity(ReviewActivity.class, open).setup().get();

        ((RatingBar) activity.findViewById(R.id.review_rating)).setRating(4f);
        TagContainerLayout options = activity.findViewById(R.id.review_options);
        assertEquals(8, options.getTags().size());
        TagView lowRate = options.getTagView(0);
        TagView quick = options.getTagView(1);
        lowRate.performClick();
        quick.performClick();
        // Tapping the second tag twice toggles it back off, so it ends in the disabled hint color
        // and is not sent; the first tag, tapped once, is the only entry in tagList.
        quick.performClick();
        assertTrue(lowRate.isSelected());
        assertEquals(ContextCompat.getColor(activity, R.color.color_primary), lowRate.getCurrentTextColor());
        assertEquals(ContextCompat.getColor(activity, R.color.black_hint_and_disable), quick.getCurrentTextColor());
        ((EditText) activity.findViewById(R.id.customer_review)).setText("放款很快");

        // Counting first means only the entry added by this submit is read, whatever earlier tests
        // left on the server.
        int before = server.received("rating").size();
        activity.findViewById(R.id.review_btn_submit).performClick();
        idle();
        List<String> received = server.received("rating");
        assertEquals(before + 1, received.size());
        JsonObject rating = JsonParser.parseString(received.get(before)).getAsJsonObject();
        assertEquals(3, rating.get("loan_id").getAsInt());
        assertEquals(mobile, rating.get("mobile").getAsString());
        assertEquals(4, rating.get("star").getAsInt());
        // tagList is compared as raw JSON text, a one-element array.
        assertEquals("[\"low_rate\"]", rating.get("tagList").toString());
        assertEquals("放款很快", rating.get("comments").getAsString());
        assertEquals("评价成功", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }
}
