/*
 * Checks a first launch: the disclaimer dialog shows, and after agreeing the drugs, CRI and
 * species tables hold known loaded rows.
 */
package com.GarviRa.VetCalcPlus;

import android.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The start: a first launch shows the disclaimer, and agreeing fills the tables. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void firstLaunchShowsDisclaimerAndAgreeLoadsTables() throws Exception {
        AlertDialog disclaimer = TestApp.disclaimer(TestApp.launch());
        assertNotNull(disclaimer);
        assertTrue(disclaimer.isShowing());

        // agreed waits until loading finishes and the progress dialog closes, so the queries below
        // see filled tables.
        VetCalcPlusActivity main = TestApp.agreed();
        assertEquals(1, TestApp.count(main, "SELECT _id FROM drugs WHERE drug = 'lidocaine' AND drugamount = 20"));
        assertEquals(1, TestApp.count(main, "SELECT c._id FROM cri c JOIN drugs d ON d._id = c._id WHERE d.drug = 'lidocaine'"
                + " AND ldmin = 2 AND ldmax = 4 AND ldu = 1 AND crimin = 10 AND crimax = 100 AND criu = 0 AND criref = 'ettinger'"));
        // Seventeen species, the same number the species settings list shows.
        assertEquals(17, TestApp.count(main, "SELECT _id FROM species"));
        assertEquals(1, TestApp.count(main, "SELECT _id FROM species WHERE type = 'dog' AND bsa = 0.101"));
    }
}
