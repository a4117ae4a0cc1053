/*
 * Robolectric tests for the school side: the school home grid and the enrolment form a user fills
 * in at one school. Grid items are clicked with their real row views through clickItem, and dialog
 * choices go through choose, which taps a field, picks an item in the newest AlertDialog and runs
 * the main looper so the pick reaches the field. The enrolment test first checks the
 * required-field toasts, then enrols, finds the school in the user's enrolment list, and is
 * refused on a second try.
 */
package com.evlerex.yunxing.office;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evlerex.yunxing.AppTestBase;
import com.evlerex.yunxing.R;
import com.evlerex.yunxing.coach.activity.CoachMainActivity;
import com.evlerex.yunxing.school.activity.HadOrderSchoolListActivity;
import com.evlerex.yunxing.school.activity.RegisterStudentActivity;
import com.evlerex.yunxing.school.activity.SchoolDayBusinessActivity;
import com.evlerex.yunxing.school.activity.SchoolMainActivity;
import com.evlerex.yunxing.school.activity.SchoolMonthBusinessActivity;
import com.evlerex.yunxing.school.activity.SchoolNoticeActivity;
import com.evlerex.yunxing.util.DateTools;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

/** J23: the school office grid and enrolling at a school. */
@RunWith(RobolectricTestRunner.class)
public class SchoolOfficeTest extends AppTestBase {

    /**
     * Builds the real row so a listener that reads the clicked view gets one; position and id are
     * both i.
     */
    static void clickItem(AdapterView<?> g, int i) {
        g.performItemClick(g.getAdapter().getView(i, null, g), i, i);
    }

    /**
     * Returns an empty string when no toast was shown, so equals checks inside waitFor never
     * dereference null; the latest toast is read once to test and once to convert.
     */
    static String toast() {
        return ShadowToast.getTextOfLatestToast() == null ? "" : ShadowToast.getTextOfLatestToast().toString();
    }

    static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    /**
     * The click must open the dialog before getLatestAlertDialog can return it; idling afterwards
     * lets the item handler update the field before the test reads it.
     */
    static void choose(Activity a, int id, int item) {
        a.findViewById(id).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void officeGridOpensItsScreens() {
        SchoolMainActivity home = open(SchoolMainActivity.class, null);
        assertEquals("驾校管理", text(home, R.id.title_tv));
        // The top pager and its dot strip both have 4 entries, one dot per page.
        assertEquals(4, ((ViewPager) home.findViewById(R.id.main_top_vp)).getAdapter().getCount());
        assertEquals(4, ((LinearLayout) home.findViewById(R.id.main_top_page_ll)).getChildCount());
        AdapterView<?> grid = home.findViewById(R.id.main_mgv);
        // Seven grid items: positions 0, 1, 2 and 4 open screens below, and position 5 opens none.
        assertEquals(7, grid.getAdapter().getCount());

        clickItem(grid, 0);
        Activity day = follow(home);
        assertTrue(day instanceof SchoolDayBusinessActivity);
        assertEquals("当日经营", text(day, R.id.title_tv));
        clickItem(grid, 1);
        Activity month = follow(home);
        assertTrue(month instanceof SchoolMonthBusinessActivity);
        // The year field starts at the current year from DateTools, and item 14 of the year dialog
        // gives 2015.
        assertEquals(DateTools.getYear(), text(month, R.id.school_month_business_year_tv));
        choose(month, R.id.school_month_business_year_tv, 14);
        assertEquals("2015", text(month, R.id.school_month_business_year_tv));
        clickItem(grid, 2);
        // Position 2 leads to the coach home.
        assertTrue(follow(home) instanceof CoachMainActivity);
        clickItem(grid, 4);
        Activity notice = follow(home);
        assertTrue(notice instanceof SchoolNoticeActivity);
        assertEquals("全员", text(notice, R.id.school_notice_to_tv));
        // The recipient starts as everyone, and item 2 of its dialog is the coach choice.
        choose(notice, R.id.school_notice_to_tv, 2);
        assertEquals("教练", text(notice, R.id.school_notice_to_tv));
        // 车辆年审 has no screen
        clickItem(grid, 5);
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void userEnrolsAtASchoolOnce() {
        login("user01", "123456");
        // Code and name come in as extras; the form shows the code, and its name field is filled
        // from the logged-in account.
        Intent in = new Intent().putExtra("school_code", "NM4050000000000041").putExtra("school_name", "示例第二驾校");
        RegisterStudentActivity a = open(RegisterStudentActivity.class, in);
        assertEquals("user01", text(a, R.id.name));
        assertEquals("NM4050000000000041", text(a, R.id.schoolcode));

        // the ID number and the phone are required; nothing is sent without them
        a.findViewById(R.id.register).performClick();
        // With both fields empty the latest toast names the ID number, so the ID number is checked
        // before the phone.
        assertEquals("身份证号不能为空", toast());
        type(a, R.id.cid, "150102199901010066");
        a.findViewById(R.id.register).performClick();
        // Once the ID number is filled, the phone check is the one that fails.
        assertEquals("手机号不能为空", toast());

        type(a, R.id.tel_num, "13700000001");
        // Item 1 of the sex dialog and item 6 of the licence dialog give the values asserted just
        // below.
        choose(a, R.id.regist_student_sex_tv, 1);
        choose(a, R.id.regist_student_drive_license_tv, 6);
        assertEquals("女", text(a, R.id.regist_student_sex_tv));
        assertEquals("C2", text(a, R.id.regist_student_drive_license_tv));
        a.findViewById(R.id.register).performClick();
        // Success is reported asynchronously, so the test waits for its toast rather than
        // asserting right after the click.
        waitFor(() -> toast().equals("报名成功！"));

        // the school now lists among the user's enrolments, with the chosen licence
        HadOrderSchoolListActivity list = open(HadOrderSchoolListActivity.class, null);
        ListView lv = list.findViewById(R.id.list_lv);
        // The list can exist while still empty, so the wait requires exactly one row.
        waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 1);
        View row = lv.getAdapter().getView(0, null, lv);
        assertEquals("示例第二驾校", ((TextView) row.findViewById(R.id.item_myschool_name_tv)).getText().toString());
        assertEquals("C2", ((TextView) row.findViewById(R.id.item_myschool_type_tv)).getText().toString());
        // The date shown is today's in ISO form, the format LocalDate.toString produces.
        assertEquals(LocalDate.now().toString(), ((TextView) row.findViewById(R.id.item_myschool_time_tv)).getText().toString());

        // a second enrolment at the same school is refused
        a.findViewById(R.id.register).performClick();
        // The first form is reused after enrolling; the refusal's text differs from the earlier
        // success toast, so the wait cannot pass on the old one.
        waitFor(() -> toast().equals("您已报名该驾校"));
    }
}
