/*
 * Checks the search tab of MainMenuAct against users registered through BrowseTest's helpers.
 * search sets the spinner entry and text, taps Search and returns the toast that search raised, or
 * null if it raised none. Because the toast is reset first, an earlier toast is never returned.
 * Each spinner field from 1 to 5 must find the same user and open its full profile. The other test
 * covers empty text, entry 0, a non-matching field and a lost connection.
 */
package com.gallenor.vapps.matchmaker;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.gallenor.vapps.matchmaker.Activity.Fulldetail;
import com.gallenor.vapps.matchmaker.Activity.MainMenuAct;
import com.gallenor.vapps.matchmaker.Constant.Common;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;

/** Job 12: the search tab (ItemThreeFragment) of MainMenuAct. */
public class SearchTest extends AppTest {

    /** Picks the spinner entry, types the text, taps Search; waits for the reply when one is asked. */
    static String search(View v, int field, String text) {
        ShadowToast.reset();
        ((Spinner) v.findViewById(R.id.spin)).setSelection(field);
        EditText edit = v.findViewById(R.id.edit2);
        edit.setText(text);
        v.findViewById(R.id.send).performClick();
        // Only a search with a field above 0 and some text waits, until its reply empties the text
        // box; the other cases show their toast at once.
        if (field > 0 && !text.isEmpty()) waitFor("the search reply", () -> edit.length() == 0);
        ShadowLooper.idleMainLooper();
        System.out.println("== search " + field + " '" + text + "':" + texts(v) + " toast " + ShadowToast.getTextOfLatestToast());
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void eachFieldFindsTheUserAndOpensTheProfile() throws Exception {
        BrowseTest.user("3200002", "Qfirst", "Qlast", "p01religion", "p01city", "p01caste", "p01dob", "p02worksas");
        BrowseTest.upload("3200002");
        MainMenuAct main = BrowseTest.signedIn("3200001", "Seeker");
        View v = BrowseTest.tab(main, 2);
        ListView list = v.findViewById(R.id.list);
        // Lower-case names and the id-suffixed values, one per spinner field: field f uses texts[f
        // - 1]. The lower-case names still find the capitalised user.
        String[] texts = {"qfirst", "qlast", "p01religion3200002", "p01city3200002", "p01caste3200002"};
        for (int field = 1; field <= 5; field++) {
            // Cleared on each pass, so the contains check proves that this search loaded the
            // user's picture.
            BrowseTest.pictures.clear();
            assertNull(search(v, field, texts[field - 1]));
            assertEquals(1, list.getCount());
            assertEquals(" [Qfirst Qlast] [p01dob3200002] [p02worksas3200002]", texts(list.getChildAt(0)));
            assertTrue(BrowseTest.pictures.contains(Common.Image_Get_URL + BrowseTest.picture("3200002")));
        }
        // Tapping the row opens Fulldetail with the found user's id.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent next = nextStarted(main);
        assertEquals(Fulldetail.class.getName(), next.getComponent().getClassName());
        assertEquals("3200002", next.getStringExtra("id"));
    }

    @Test
    public void emptyTextSelectNoMatchAndLostConnectionAreToasted() throws Exception {
        BrowseTest.user("3200012", "Wfirst", "Wlast");
        View v = BrowseTest.tab(BrowseTest.signedIn("3200011", "Seeker"), 2);
        ListView list = v.findViewById(R.id.list);
        assertEquals("Please Enter Detail", search(v, 1, ""));
        // Rejected searches leave the list without an adapter.
        assertNull(list.getAdapter());
        assertEquals("No Matches Found...", search(v, 0, "Wfirst"));
        assertNull(list.getAdapter());
        assertNull(search(v, 1, "Wfirst"));
        assertEquals(1, list.getCount());
        // Field 2 does not match a first name: the list gets an adapter with no rows, unlike the
        // rejected cases.
        assertEquals("No matches Found", search(v, 2, "Wfirst"));
        assertEquals(0, list.getCount());
        // The spinner keeps entry 2 from the last search.
        offline(() -> {
            ((EditText) v.findViewById(R.id.edit2)).setText("Wfirst");
            v.findViewById(R.id.send).performClick();
            waitFor("the failed search", () -> !ShadowDialog.getLatestDialog().isShowing());
            assertEquals("Server Not Available please wait...", ShadowToast.getTextOfLatestToast());
        });
    }
}
