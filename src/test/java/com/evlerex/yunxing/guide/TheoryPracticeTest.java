/*
 * Runs the subject one and subject four practice and mock-exam screens against the question bank
 * shipped in the assets. bank() reads assets/questions/subjectN.json into a map from question text
 * to answer letters, turning Y/N into A/B so that true/false answers match the first two option
 * buttons. answerOf looks up the answer to the question on screen, wrong picks a letter that is
 * not in the answer, and tap clicks letters through an option-id table. Practice tests cover
 * resuming, restarting, grading and explanations; mock tests answer every question with a chosen
 * number of mistakes and check pass or fail and the score.
 */
package com.evlerex.yunxing.guide;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evlerex.yunxing.AppTestBase;
import com.evlerex.yunxing.R;
import com.evlerex.yunxing.guide.likao.ExamResultActivity;
import com.evlerex.yunxing.guide.likao.LikaoMainActivity;
import com.evlerex.yunxing.guide.likao.SubjectFourExamActivity;
import com.evlerex.yunxing.guide.likao.SubjectFourTestActivity;
import com.evlerex.yunxing.guide.likao.SubjectOneExamActivity;
import com.evlerex.yunxing.guide.likao.SubjectOneTestActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** J25: practice and mock exams for subjects one and four on the local question bank. */
@RunWith(RobolectricTestRunner.class)
public class TheoryPracticeTest extends AppTestBase {
    /**
     * Option buttons in A to D order, so index 0 is A; FOUR serves the subject four screens the
     * same way.
     */
    static final int[] ONE = { R.id.subject_one_test_answer_a_Tv, R.id.subject_one_test_answer_b_Tv,
            R.id.subject_one_test_answer_c_Tv, R.id.subject_one_test_answer_d_Tv };
    static final int[] FOUR = { R.id.test_answer1_tv, R.id.test_answer2_tv, R.id.test_answer3_tv, R.id.test_answer4_tv };

    /** Answer letters (Y/N as A/B) by question text, read from the shipped bank. */
    static Map<String, String> bank(int subject) throws Exception {
        Map<String, String> m = new HashMap<>();
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open("questions/subject" + subject + ".json")) {
            for (Object o : JSON.parseArray(new String(in.readAllBytes(), StandardCharsets.UTF_8))) {
                JSONObject q = (JSONObject) o;
                // Y becomes A and N becomes B; multiple-choice answers made of A to D contain
                // neither letter and stay as they are.
                m.put(q.getString("question"), q.getString("answer").replace("Y", "A").replace("N", "B"));
            }
        }
        return m;
    }

    static String answerOf(Activity a, int questionTv, Map<String, String> bank) {
        String shown = text(a, questionTv);
        // The shown text starts with a numbering line such as "1.判断题：" followed by a newline, and
        // the part after the first newline is the key; with no newline indexOf gives -1, so the
        // whole text is used.
        String ans = bank.get(shown.substring(shown.indexOf('\n') + 1));
        // Uses the shown text as the failure message, so a question missing from the bank is
        // named.
        assertNotNull(shown, ans);
        return ans;
    }

    /** A wrong single answer: the other of A/B for true/false, else the first letter not in the answer. */
    static String wrong(String ans, boolean twoOptions) {
        // For example, an answer of "B" with two options gives "A", and "ABC" with four gives "D";
        // "ABCD" leaves no wrong letter and fails.
        for (char c : (twoOptions ? "AB" : "ABCD").toCharArray()) {
            if (ans.indexOf(c) < 0) return "" + c;
        }
        throw new AssertionError(ans);
    }

    static void tap(Activity a, int[] ids, String letters) {
        // "ABCD".indexOf maps each letter to its button; any other letter gives -1 and throws
        // ArrayIndexOutOfBoundsException.
        for (char c : letters.toCharArray()) a.findViewById(ids["ABCD".indexOf(c)]).performClick();
    }

    private Activity likao(int item) {
        Activity likao = open(LikaoMainActivity.class, null);
        ((AdapterView<?>) likao.findViewById(R.id.main_mgv)).performItemClick(null, item, item);
        return follow(likao);
    }

    @Test
    public void subjectOnePracticeResumesWhereLeft() throws Exception {
        Activity likao = open(LikaoMainActivity.class, null);
        ((AdapterView<?>) likao.findViewById(R.id.main_mgv)).performItemClick(null, 0, 0);
        // Before login, item 0 only shows a toast and starts no screen.
        assertEquals("您还没有登录", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(likao).getNextStartedActivity());

        login("student01", "123456");
        Map<String, String> bank = bank(1);
        Activity t = likao(0);
        assertTrue(t instanceof SubjectOneTestActivity);
        int q = R.id.subject_one_test_question_tv, res = R.id.subject_one_test_result_tv;
        assertTrue(text(t, q).startsWith("1.判断题："));
        tap(t, ONE, answerOf(t, q, bank));
        assertEquals("回答正确！", text(t, res));
        t.findViewById(R.id.subject_one_test_next_btn).performClick();
        assertTrue(text(t, q).startsWith("2.选择题："));
        t.findViewById(R.id.subject_one_test_next_btn).performClick();
        // Next is refused until the question has been answered.
        assertEquals("请选择答案！", ShadowToast.getTextOfLatestToast());
        String ans = answerOf(t, q, bank);
        // Only the first tap is graded: the wrong letter comes first, so the result shows the
        // error and the right answer even though the right letter follows.
        tap(t, ONE, wrong(ans, false) + ans);
        assertEquals("回答错误  正确答案：" + ans, text(t, res));
        t.findViewById(R.id.subject_one_test_next_btn).performClick();
        t.finish();

        // Reopening practice continues at question 3, after the two questions already answered.
        Activity again = likao(0);
        assertTrue(text(again, q).startsWith("3.判断题："));
        again.findViewById(R.id.subject_one_test_retest_tv).performClick();
        // Confirming the restart dialog and running the posted work brings practice back to
        // question 1.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(text(again, q).startsWith("1.判断题："));
    }

    /** Runs a subject one mock exam with the given number of wrong answers; returns the result screen. */
    private Activity examOne(int wrongCount) throws Exception {
        Map<String, String> bank = bank(1);
        Activity e = open(SubjectOneExamActivity.class, null);
        int q = R.id.subject_one_test_question_tv;
        // 100 questions of one point each: 10 wrong gives 90 and passes, while 11 wrong gives 89
        // and fails.
        for (int i = 0; i < 100; i++) {
            assertTrue(text(e, q).startsWith((i + 1) + "."));
            String ans = answerOf(e, q, bank);
            // The first wrongCount questions are answered wrong, and true/false questions are
            // recognised by "判断题" in the shown text.
            tap(e, ONE, i < wrongCount ? wrong(ans, text(e, q).contains("判断题")) : ans);
            // No next tap after question 100, because answering it ends the exam and finishes the
            // screen.
            if (i < 99) e.findViewById(R.id.subject_one_test_next_btn).performClick();
        }
        assertTrue(e.isFinishing());
        Activity r = follow(e);
        assertTrue(r instanceof ExamResultActivity);
        assertEquals("科一模拟考试结果", text(r, R.id.title_tv));
        return r;
    }

    @Test
    public void subjectOneExamPassesAtNinety() throws Exception {
        Activity r = examOne(10);
        assertEquals(View.VISIBLE, r.findViewById(R.id.exam_result_passed_rl).getVisibility());
        assertEquals("90", text(r, R.id.exam_result_passed_score_tv));
    }

    @Test
    public void subjectOneExamFailsBelowNinety() throws Exception {
        Activity r = examOne(11);
        assertEquals(View.VISIBLE, r.findViewById(R.id.exam_result_failed_rl).getVisibility());
        assertEquals(View.GONE, r.findViewById(R.id.exam_result_passed_rl).getVisibility());
        assertEquals("89", text(r, R.id.exam_result_failed_score_tv));
    }

    @Test
    public void subjectFourPracticeExplainsAndGradesMultipleChoice() throws Exception {
        login("student01", "123456");
        Map<String, String> bank = bank(4);
        Activity t = likao(1);
        assertTrue(t instanceof SubjectFourTestActivity);
        int q = R.id.test_question_tv;
        // Practice question 1 is single choice and shows a picture.
        assertTrue(text(t, q).startsWith("1:单选题"));
        assertEquals(View.VISIBLE, t.findViewById(R.id.test_pic_iv).getVisibility());
        String ans = answerOf(t, q, bank);
        tap(t, FOUR, wrong(ans, false));
        // A wrong answer also shows the explanation under the "最佳解释" heading.
        assertEquals("回答错误  正确答案：" + ans, text(t, R.id.test_result_tv));
        assertEquals("最佳解释", text(t, R.id.test_best_explain_tv));
        assertEquals("雾天应开启雾灯和危险报警闪光灯，提醒其他车辆。", text(t, R.id.test_explain_tv));

        t.findViewById(R.id.test_next_btn).performClick();
        assertTrue(text(t, q).startsWith("2:多选题"));
        assertEquals(View.VISIBLE, t.findViewById(R.id.test_confirm_btn).getVisibility());
        String multi = answerOf(t, q, bank);
        // The letters are tapped in reverse order and still graded right, so the order of the taps
        // does not matter.
        tap(t, FOUR, new StringBuilder(multi).reverse().toString());
        t.findViewById(R.id.test_confirm_btn).performClick();
        assertEquals("回答正确！", text(t, R.id.test_result_tv));
        // a tap after confirming is not carried into a later question
        tap(t, FOUR, "A");
        t.findViewById(R.id.test_next_btn).performClick();
        assertTrue(text(t, q).startsWith("3:判断题"));
        tap(t, FOUR, wrong(answerOf(t, q, bank), true));
        assertTrue(text(t, R.id.test_result_tv).startsWith("回答错误"));
        t.findViewById(R.id.test_next_btn).performClick();
        tap(t, FOUR, answerOf(t, q, bank));
        t.findViewById(R.id.test_next_btn).performClick();
        // one letter short of a multiple-choice answer is wrong
        assertTrue(text(t, q).startsWith("5:多选题"));
        multi = answerOf(t, q, bank);
        // Dropping the first letter leaves the answer one option short.
        tap(t, FOUR, multi.substring(1));
        t.findViewById(R.id.test_confirm_btn).performClick();
        assertEquals("回答错误  正确答案：" + multi, text(t, R.id.test_result_tv));
    }

    /** Subject four mock exam: 50 questions of 2 points; wrongIdx lists the answers given wrong (1-based). */
    private Activity examFour(int... wrongIdx) throws Exception {
        Map<String, String> bank = bank(4);
        Activity e = open(SubjectFourExamActivity.class, null);
        int q = R.id.test_question_tv;
        // 50 questions of 2 points: one wrong gives 98 and passes, while six wrong leave 44 right,
        // which gives 88 and fails.
        for (int i = 1; i <= 50; i++) {
            String shown = text(e, q), ans = answerOf(e, q, bank);
            assertTrue(shown, shown.startsWith(i + ":"));
            boolean bad = false;
            // A question is answered wrong when its 1-based number is in wrongIdx.
            for (int w : wrongIdx) bad |= w == i;
            if (shown.contains("多选题")) {
                // a second tap on the same option counts once
                tap(e, FOUR, bad ? ans.substring(1) : ans.charAt(0) + ans);
                e.findViewById(R.id.test_confirm_btn).performClick();
                // confirming again changes nothing
                tap(e, FOUR, ans);
                e.findViewById(R.id.test_confirm_btn).performClick();
            } else {
                tap(e, FOUR, bad ? wrong(ans, shown.contains("判断题")) : ans);
            }
            // No next tap after question 50, because answering it ends the exam whether or not
            // that answer was right.
            if (i < 50) e.findViewById(R.id.test_next_btn).performClick();
        }
        assertTrue(e.isFinishing());
        Activity r = follow(e);
        assertTrue(r instanceof ExamResultActivity);
        assertEquals("科四模拟考试结果", text(r, R.id.title_tv));
        return r;
    }

    @Test
    public void subjectFourExamEndsOnResultEvenWhenLastAnswerIsWrong() throws Exception {
        Activity r = examFour(50);
        assertEquals(View.VISIBLE, r.findViewById(R.id.exam_result_passed_rl).getVisibility());
        assertEquals("98", text(r, R.id.exam_result_passed_score_tv));
    }

    @Test
    public void subjectFourExamFailsBelowFortyFiveRight() throws Exception {
        Activity r = examFour(1, 2, 3, 10, 20, 30);
        assertEquals(View.VISIBLE, r.findViewById(R.id.exam_result_failed_rl).getVisibility());
        assertEquals("88", text(r, R.id.exam_result_failed_score_tv));
    }

    @Test
    public void practiceWithoutQuestionsShowsNothingAndIgnoresTaps() {
        SubjectFourTestActivity four = open(SubjectFourTestActivity.class, null);
        // Reads the screen's private question list by reflection and changes it in place.
        List<?> bank = ReflectionHelpers.getField(four, "questions");
        // Keeps only the first question before restarting practice.
        bank.subList(1, bank.size()).clear();
        four.findViewById(R.id.test_retest_tv).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // With a single question left, restarting leaves the question text empty.
        assertEquals("", text(four, R.id.test_question_tv));
        bank.clear();
        // With no questions at all, the answer, confirm and next taps do nothing, and the left
        // button finishes the screen.
        for (int id : new int[] { R.id.test_answer1_tv, R.id.test_confirm_btn, R.id.test_next_btn, R.id.left_btn }) four.findViewById(id).performClick();
        assertTrue(four.isFinishing());

        SubjectOneTestActivity one = open(SubjectOneTestActivity.class, null);
        ((List<?>) ReflectionHelpers.getField(one, "questions")).clear();
        // Subject one practice with an empty question list grades nothing, so the result text
        // stays empty.
        tap(one, ONE, "A");
        assertEquals("", text(one, R.id.subject_one_test_result_tv));
    }
}
