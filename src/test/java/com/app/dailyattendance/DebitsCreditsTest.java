/*
 * Tests adding, listing, editing and deleting debits and credits through HomeActivity and its add
 * and edit screens, checking the results on screen and in the backend replacement. Setup signs up,
 * creates the department Shop with Ann Lee and Bob Ray through direct posts, and stores Shop as
 * current. It then starts HomeActivity and waits until the dashboard fills tvdays. List tests seed
 * their entries with money(), which, like every saved() call, puts user_id and business_id first
 * in the form. amounts() reads back what the backend holds from the first of this month up to
 * today.
 */
package com.app.dailyattendance;

import static com.app.dailyattendance.Steps.choose;
import static com.app.dailyattendance.Steps.closedBackTo;
import static com.app.dailyattendance.Steps.latestMessage;
import static com.app.dailyattendance.Steps.next;
import static com.app.dailyattendance.Steps.rows;
import static com.app.dailyattendance.Steps.text;
import static com.app.dailyattendance.Steps.type;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.app.globals.Global;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Debits and credits, from HomeActivity. */
public class DebitsCreditsTest extends AppTestBase {

    /**
     * Matches the dd-MM-yyyy shape of the date buttons; substring(3) drops "dd-" and leaves
     * "MM-yyyy", which gives the month's first day when prefixed with "01-".
     */
    private final String today = new SimpleDateFormat("dd-MM-yyyy", Locale.US).format(new Date());
    /**
     * Filled in session() and used by every direct post.
     */
    private String userId, businessId, departmentId, ann, bob;
    private ActivityController<HomeActivity> home;

    /** A session whose current department holds Ann Lee and Bob Ray. */
    @Before
    public void session() throws Exception {
        JSONObject user = signUpAndStoreSession("money");
        userId = user.getString("user_id");
        businessId = user.getString("business_id");
        departmentId = saved("createDepartment.php", "name", "Shop", "description", "").getString("department_id");
        Global.storePreference("CURRENT_DEPARTMENT_ID", departmentId);
        Global.storePreference("CURRENT_DEPARTMENT_NAME", "Shop");
        ann = person("Ann", "Lee");
        bob = person("Bob", "Ray");
        home = Robolectric.buildActivity(HomeActivity.class).setup();
        // The dashboard loads over the network, so the looper is pumped until tvdays holds text,
        // before any test clicks anything.
        waitUntil("the dashboard", () -> !text(home.get(), R.id.tvdays).isEmpty());
    }

    /**
     * The first debit is added from the dashboard shortcut, the second from the debits list's
     * menu, and the credit from the credits list's menu, all for Ann.
     */
    @Test
    public void addTwoDebitsAndACredit() throws Exception {
        home.get().findViewById(R.id.tvadddebit).performClick();
        Activity add = next(home, AddDebitsActivity.class);
        assertEquals(today, text(add, R.id.btndate));
        // Validation checks the person before the amount, so the two errors are reached in that
        // order.
        add.findViewById(R.id.btnsubmit).performClick();
        assertEquals(add.getString(R.string.txt_err_person), latestMessage());
        add.findViewById(R.id.btnchooseperson).performClick();
        choose("Ann Lee");
        add.findViewById(R.id.btnsubmit).performClick();
        assertEquals(add.getString(R.string.txt_err_amount), latestMessage());
        type(add, R.id.edamount, "100");
        add.findViewById(R.id.btnsubmit).performClick();
        closedBackTo(add, home);

        open(R.id.nav_debits);
        shadowOf(home.get()).clickMenuItem(R.id.action_add);
        addFor(AddDebitsActivity.class, "50");
        open(R.id.nav_credits);
        shadowOf(home.get()).clickMenuItem(R.id.action_add);
        addFor(AddCreditActivity.class, "30");

        // Ann's debits read back in the order they were added; Bob has none.
        assertEquals("[100, 50]", amounts("getDebits.php", ann));
        assertEquals("[30]", amounts("getCredits.php", ann));
    }

    @Test
    public void listsShowOnePersonsEntriesOfTheRangeWithTheirTotal() throws Exception {
        // Of these entries, only Ann's two debits dated today belong in her debit list: her
        // old-dated debit falls before this month's start, Bob's 70 belongs to another person, and
        // the 30 is a credit.
        money("createDebit.php", ann, "100", today);
        money("createDebit.php", ann, "50.5", today);
        money("createDebit.php", ann, "20", "01-01-2000");
        money("createDebit.php", bob, "70", today);
        money("createCredit.php", ann, "30", today);

        open(R.id.nav_debits);
        // The list asks for a person before it shows anything, and its from-date starts at the
        // first of this month.
        assertEquals(home.get().getString(R.string.txt_choose_person), latestMessage());
        assertEquals("01-" + today.substring(3), text(home.get(), R.id.btnfromdate));
        home.get().findViewById(R.id.btnchooseperson).performClick();
        choose("Ann Lee");
        // Expects exactly Ann's two debits of this month, 100 and 50.5, which sum to the 150.5
        // total.
        RecyclerView debits = rows(home.get(), 2);
        assertEquals("50.5", Steps.rowText(debits, 1, R.id.tvamount));
        assertEquals("150.5", text(home.get(), R.id.tvdebit));

        open(R.id.nav_credits);
        home.get().findViewById(R.id.btnchooseperson).performClick();
        choose("Ann Lee");
        rows(home.get(), 1);
        // The credits screen shows its total in the same tvdebit view, here as "30.0".
        assertEquals("30.0", text(home.get(), R.id.tvdebit));
    }

    @Test
    public void editThenDeleteADebitAndACredit() throws Exception {
        money("createDebit.php", ann, "100", today);
        money("createCredit.php", ann, "30", today);
        // Debits go first, then credits, each on its own list screen; each list holds Ann's one
        // entry.
        editThenDelete(R.id.nav_debits, EditDebitsActivity.class);
        editThenDelete(R.id.nav_credits, EditCreditActivity.class);
        assertEquals("[]", amounts("getDebits.php", ann));
        assertEquals("[]", amounts("getCredits.php", ann));
    }

    /** Opens Ann's list, sets her only entry to 75 and sees the total change, then deletes it. */
    private void editThenDelete(int destination, Class<? extends Activity> editor) {
        // Ann's entry must be the only row, since rows is asked for exactly 1.
        open(destination);
        home.get().findViewById(R.id.btnchooseperson).performClick();
        choose("Ann Lee");
        Steps.clickRow(rows(home.get(), 1), 0);
        Activity edit = next(home, editor);
        // The editor opens with Ann already chosen.
        assertEquals("Ann Lee", text(edit, R.id.btnchooseperson));
        type(edit, R.id.edamount, "75");
        edit.findViewById(R.id.btnsubmit).performClick();
        closedBackTo(edit, home);
        // The list reloads over the network after saving, so the looper is pumped until the total
        // reads 75.0.
        waitUntil("the new total", () -> text(home.get(), R.id.tvdebit).equals("75.0"));

        Steps.clickRow(rows(home.get(), 1), 0);
        edit = next(home, editor);
        edit.findViewById(R.id.btndelete).performClick();
        // Deleting asks for confirmation first.
        Steps.confirm();
        closedBackTo(edit, home);
        // With no entries left the total reads "0", not "0.0".
        waitUntil("an empty list", () -> text(home.get(), R.id.tvdebit).equals("0"));
    }

    /**
     * Runs queued main-thread work only; steps that need data loaded over the network wait for it
     * separately.
     */
    private void open(int destination) {
        shadowOf(home.get()).clickMenuItem(destination);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Fills the add screen just started for Ann with `amount` and saves it. */
    private void addFor(Class<? extends Activity> screen, String amount) {
        // Expects the screen that the menu click just before the call started.
        Activity add = next(home, screen);
        add.findViewById(R.id.btnchooseperson).performClick();
        choose("Ann Lee");
        type(add, R.id.edamount, amount);
        add.findViewById(R.id.btnsubmit).performClick();
        closedBackTo(add, home);
    }

    /**
     * Puts the session's ids in front of the given pairs, so ("name","Shop") becomes user_id, its
     * value, business_id, its value, name, Shop. The form array is therefore fields.length + 4
     * long. Returns the first element of the reply's data array.
     */
    private JSONObject saved(String service, String... fields) throws Exception {
        String[] form = new String[fields.length + 4];
        form[0] = "user_id";
        form[1] = userId;
        form[2] = "business_id";
        form[3] = businessId;
        System.arraycopy(fields, 0, form, 4, fields.length);
        JSONObject reply = post(service, form);
        return reply.getJSONArray("data").getJSONObject(0);
    }

    private String person(String firstname, String lastname) throws Exception {
        // Both persons are daily (salary type "0") at rate 500 in the current department.
        return saved("createPerson.php", "firstname", firstname, "lastname", lastname, "mobilenumber", "",
                "email", "", "dailyrate", "500", "salarytype", "0", "department_id", departmentId).getString("person_id");
    }

    private void money(String service, String personId, String amount, String date) throws Exception {
        // createDebit.php and createCredit.php take the same fields, so one helper seeds both,
        // always with an empty description.
        saved(service, "person_id", personId, "amount", amount, "description", "", "date", date);
    }

    /** The amounts the backend holds for the person this month, in order. */
    private String amounts(String service, String personId) throws Exception {
        // The range runs from the first of this month up to today, so future-dated entries would
        // not be listed.
        JSONArray data = post(service, "user_id", userId, "business_id", businessId, "department_id", departmentId,
                "person_id", personId, "from_date", "01-" + today.substring(3), "to_date", today).getJSONArray("data");
        StringBuilder list = new StringBuilder();
        for (int i = 0; i < data.length(); i++) {
            // Joins the amounts with ", " and brackets them, so an empty reply gives "[]" and two
            // debits give "[100, 50]".
            list.append(i == 0 ? "" : ", ").append(data.getJSONObject(i).getString("amount"));
        }
        return "[" + list + "]";
    }
}
