/*
 * Runs a mock exam of 50 questions drawn at random from the bank that QuestionLoader returns for
 * the argument 4, scoring 2 points for each correct answer. onCreate sets up the banner, the views
 * and the data. initData loads the bank, shuffleQuestions fills questionOrder, and showQuestion
 * renders the question at currentIndex. onClick grades single-choice and true/false questions on
 * the first tap and multiple-choice ones on confirm, and it moves on only once the current
 * question is answered. After the 50th answer, finishIfLast opens the result screen and closes
 * this one.
 */
package com.evlerex.yunxing.guide.likao;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.evlerex.yunxing.R;
import com.evlerex.yunxing.activity.BaseActivity;
import com.evlerex.yunxing.util.IntentUtil;
import com.evlerex.yunxing.util.SharedPreferencesUtils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Random;
import java.util.Set;

public class SubjectFourExamActivity extends BaseActivity {

	private RelativeLayout rootLayout;
	private TextView questionTv;
	private TextView answer1Tv;
	private TextView answer2Tv;
	private TextView answer3Tv;
	private TextView answer4Tv;
	private Button confirmButton;
	private Button nextButton;
	private TextView resultTv;
	private TextView explainTv;
	private TextView bestExplainTv;
	private ImageView picIv;
	private TextView retestTv;
	/**
	 * Distinct random indexes into questions, rebuilt by shuffleQuestions.
	 */
	private Set randomIndexSet;
	/**
	 * Maps an exam position to an index in questions. Position 0 is filled but never shown because
	 * currentIndex starts at 1, so positions 1 to 50 make up the exam.
	 */
	private Integer[] questionOrder;
	TextView scoreTv;
	VideoView videoVv;

	private QuestionLoader questionLoader;
	private ArrayList questions;
	// 当前作答题目索引，从第1题开始
	int currentIndex = 1;
	private int questionCount = 0;
	/**
	 * Number of questions answered correctly; the displayed score is twice this value.
	 */
	int correctCount = 0;
	// 当前是否已经显示新题目，给标记最新题目是否已经回答过了
	private boolean answered = false;

	// 用来记录进度
	private String prefName = "subject_exam4";
	private String prefKey = "exam4";
	
	/**
	 * Letters tapped on a multiple-choice question, in tap order; cleared after each confirm and
	 * whenever a question is shown.
	 */
	private String selectedOptions = "";

	// 重置所有视图
	private void resetViews() {
		questionTv.setText("");
		answer1Tv.setText("");
		answer2Tv.setText("");
		answer3Tv.setText("");
		answer4Tv.setText("");
		resultTv.setText("");
		resultTv.setBackgroundColor(Color.WHITE);
		answer1Tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.subject_test_default, 0, 0, 0);
		answer2Tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.subject_test_default, 0, 0, 0);
		answer3Tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.subject_test_default, 0, 0, 0);
		answer4Tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.subject_test_default, 0, 0, 0);
		answer3Tv.setVisibility(View.VISIBLE);
		answer4Tv.setVisibility(View.VISIBLE);
		picIv.setVisibility(View.GONE);
		videoVv.setVisibility(View.GONE);
		resultTv.setBackgroundColor(Color.WHITE);
		bestExplainTv.setTextColor(Color.WHITE);
		explainTv.setTextColor(Color.WHITE);
		
		// Confirm is needed only for multiple choice, and showQuestion makes it visible again for
		// that type.
		confirmButton.setVisibility(View.INVISIBLE);
		nextButton.setVisibility(View.VISIBLE);

	}

	// 展示当前题目
	final void showQuestion() {
		// 先复位视图
		resetViews();
		// questionOrder has 51 entries, so once currentIndex passes the last slot the result is
		// shown instead of a question.
		if (currentIndex >= questionOrder.length) {
			nextButton.setVisibility(View.GONE);
			// 考试阅卷
			if (correctCount >= 45) {
				// The pass line is 45 correct answers × 2 = 90 points, the same as in
				// finishIfLast.
				resultTv.setText("考试通过！ 得分：" + correctCount * 2);
				resultTv.setTextColor(Color.GREEN);
			} else {
				resultTv.setText("考试未通过！ 得分：" + correctCount * 2);
				resultTv.setTextColor(Color.RED);
			}
			return;
		}
		
		if (questions.size() != 0) {
			// 标记当前题目未回答
			answered = false;
			selectedOptions = "";
			// The position is saved each time a question appears, so the stored progress is always
			// the question now on screen.
			SharedPreferencesUtils.editSharedPreferences(this, prefName, prefKey, currentIndex);
			// The exam position goes through questionOrder to the bank, e.g. currentIndex 3 shows
			// questions.get(questionOrder[3]).
			ExamQuestion currentQuestion = (ExamQuestion) questions.get(questionOrder[currentIndex]);
			// 显示对应的题目文本
			if ("0".equals(currentQuestion.getType())) {
				// Type "0" is single choice with four options. Type "1" is true/false, where A
				// means correct and B means wrong. Any other value is multiple choice.
				questionTv.setText(currentIndex + ":" + "单选题\n" + currentQuestion.getQuestion());
				answer1Tv.setText("A." + currentQuestion.getOptionA());
				answer2Tv.setText("B." + currentQuestion.getOptionB());
				answer3Tv.setText("C." + currentQuestion.getOptionC());
				answer4Tv.setText("D." + currentQuestion.getOptionD());
			} else if ("1".equals(currentQuestion.getType())) {
				// 判断题
				questionTv.setText(currentIndex + ":" + "判断题\n" + currentQuestion.getQuestion());
				// True/false questions use only the first two option rows.
				answer3Tv.setVisibility(View.GONE);
				answer4Tv.setVisibility(View.GONE);
				answer1Tv.setText("A.正确");
				answer2Tv.setText("B.错误");
			} else {
				// 多选题
				confirmButton.setVisibility(View.VISIBLE);
				questionTv.setText(currentIndex + ":" + "多选题\n" + currentQuestion.getQuestion());
				answer1Tv.setText("A." + currentQuestion.getOptionA());
				answer2Tv.setText("B." + currentQuestion.getOptionB());
				answer3Tv.setText("C." + currentQuestion.getOptionC());
				answer4Tv.setText("D." + currentQuestion.getOptionD());
				confirmButton.setVisibility(View.VISIBLE);
				confirmButton.setText("确定");
			}
			if ("1".equals(currentQuestion.getMediaType())) {
				// 显示图片
				int imgId = getResources().getIdentifier(getPackageName() + ":raw/" + currentQuestion.getMediaName(), null, null);
				// getIdentifier returns 0 when no raw resource has the question's media name, so a
				// missing file leaves the picture hidden.
				if (imgId > 0) {
					InputStream imgInputStream;
					try {
						imgInputStream = getResources().openRawResource(imgId);
						Bitmap img = BitmapFactory.decodeStream(imgInputStream);
						imgInputStream.close();
						// decodeStream returns null for data it cannot decode, and the picture
						// then stays hidden.
						if (img != null) {
							picIv.setImageBitmap(img);
							picIv.setVisibility(View.VISIBLE);
						}
					} catch (Exception e) {
						// Read failures are only logged. An Error thrown while decoding, such as
						// running out of memory, is caught below and ignored. In both cases the
						// question still shows, without its picture.
						e.printStackTrace();
					} catch (Error e) {

					}
				}
			} else if ("2".equals(currentQuestion.getMediaType())) {
				// 加载演示视频
				int videoId = getResources().getIdentifier(getPackageName() + ":raw/" + currentQuestion.getMediaName(), null, null);
				if (videoId > 0) {
					try {
						videoVv.setVisibility(View.VISIBLE);
						// The video is addressed by an android.resource URI built from the package
						// name and the raw resource id.
						videoVv.setVideoURI(Uri.parse("android.resource://" + getPackageName() + "/" + videoId));
						videoVv.start();
						// The clip starts again on completion, so the video loops until the user
						// moves on.
						videoVv.setOnCompletionListener(new OnCompletionListener() {
	
							@Override
							public void onCompletion(MediaPlayer mp) {
								videoVv.start();
							}
						});
					} catch (Exception e) {
						e.printStackTrace();
					} catch (Error e) {
	
					}
				}
			}
		}
	}

	private void showWrongAnswer(String correctAnswer) {
		// The correct answer is shown as stored, e.g. "ABD" for a multiple-choice question.
		resultTv.setText("回答错误  正确答案：" + correctAnswer);
		resultTv.setTextColor(Color.WHITE);
		resultTv.setBackgroundColor(getResources().getColor(R.color.search_select_color));
		bestExplainTv.setTextColor(getResources().getColor(R.color.search_select_color));
		bestExplainTv.setText("最佳解释");
		// The explanation belongs to the question at currentIndex, which has not advanced yet.
		explainTv.setText(((ExamQuestion) questions.get(questionOrder[currentIndex])).getExplain());
		explainTv.setTextColor(getResources().getColor(R.color.search_default_color));
		finishIfLast();
	}

	final void shuffleQuestions() {
		// Restarts the exam from position 1 with no correct answers counted.
		currentIndex = 1;
		correctCount = 0;
		if (randomIndexSet != null) {
			randomIndexSet.clear();
		} else {
			randomIndexSet = new HashSet();
		}
		// Keeps drawing until the set holds 51 distinct indexes, since the loop runs while the
		// size is at most 50. The bank therefore needs at least 51 questions or the loop never
		// ends, and nextInt throws if questionCount is 0. Repeated draws are dropped by the set
		// and only cost extra iterations.
		while (randomIndexSet.size() <= 50) {
			int index = new Random().nextInt(questionCount);
			randomIndexSet.add(Integer.valueOf(index));
		}
		// The order is the HashSet's iteration order, not the order in which the indexes were
		// drawn. The randomness comes from which indexes were picked.
		questionOrder = (Integer[]) randomIndexSet.toArray(new Integer[randomIndexSet.size()]);
	}
	
	// 回答正确
	private void onAnswerCorrect() {
		correctCount++;
		// Example: 7 correct answers display 分数:14.
		scoreTv.setText("分数:" + correctCount * 2);
		finishIfLast();
	}

	// The 50th answer, right or wrong, ends the exam. The pass flag uses the same 90-point line as
	// showQuestion: 45 correct × 2.
	private void finishIfLast() {
		// currentIndex is still the answered question's position here, so this fires on the 50th
		// question before the user taps next.
		if (currentIndex >= 50) {
			currentIndex = 1;
			nextButton.setVisibility(View.GONE);
			// The arguments are the subject number 4, the score, and whether the score reached 90.
			IntentUtil.gotoExamResult(this, 4, correctCount * 2, correctCount * 2 >= 90);
			// 隐藏rootLayout
			rootLayout.setVisibility(View.INVISIBLE);
			finish();
		}
	}

	@Override
	protected void initData() {
		super.initData();
		questionLoader = new QuestionLoader(this, 4);
		questions = questionLoader.loadQuestions();
		questionCount = questions.size();
		shuffleQuestions();

		// Must follow shuffleQuestions, because showQuestion reads the questionOrder that it
		// creates.
		showQuestion();
	}
	
	@Override
	protected void initView(String title) {
		super.initView(title);
		mLeft_Btn.setVisibility(View.VISIBLE);
		mLeft_Btn.setOnClickListener(this);

		questionTv = (TextView) findViewById(R.id.test_question_tv);
		picIv = (ImageView) findViewById(R.id.test_pic_iv);
		videoVv = (VideoView) findViewById(R.id.test_video_vv);
		answer1Tv = (TextView) findViewById(R.id.test_answer1_tv);
		answer2Tv = (TextView) findViewById(R.id.test_answer2_tv);
		answer3Tv = (TextView) findViewById(R.id.test_answer3_tv);
		answer4Tv = (TextView) findViewById(R.id.test_answer4_tv);
		retestTv = (TextView) findViewById(R.id.test_retest_tv);
		retestTv.setText("重新考试");
		retestTv.setOnClickListener(this);
		answer1Tv.setOnClickListener(this);
		answer2Tv.setOnClickListener(this);
		answer3Tv.setOnClickListener(this);
		answer4Tv.setOnClickListener(this);
		resultTv = (TextView) findViewById(R.id.test_result_tv);
		confirmButton = (Button) findViewById(R.id.test_confirm_btn);
		nextButton = (Button) findViewById(R.id.test_next_btn);
		nextButton.setText("下一题");
		confirmButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		explainTv = (TextView) findViewById(R.id.test_explain_tv);
		bestExplainTv = (TextView) findViewById(R.id.test_best_explain_tv);
		scoreTv = (TextView) findViewById(R.id.test_score_tv);
		scoreTv.setText("分数:0");
		rootLayout = (RelativeLayout) findViewById(R.id.all);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		
		switch (v.getId()) {
		case R.id.test_retest_tv:
			// The reset happens only when the dialog's positive button is pressed, which is after
			// this method has returned.
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("确定要重新考试吗？");
			builder.setTitle("提示");
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Reshuffling resets currentIndex and correctCount. showQuestion then saves
					// position 1, which the next call overwrites with 0.
					shuffleQuestions();
					showQuestion();
					SharedPreferencesUtils.editSharedPreferences(SubjectFourExamActivity.this,
							SubjectFourExamActivity.this.prefName,
							SubjectFourExamActivity.this.prefKey, 0);
					dialog.dismiss();
				}
			});
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});

			builder.create().show();
			break;
		default:
			break;
		}
		// 考试已结束，没有当前题目可供作答
		if (currentIndex >= questionOrder.length) {
			// Past the last slot only the back button still acts, and taps on answers or next do
			// nothing.
			if (v.getId() == R.id.left_btn) {
				finish();
			}
			return;
		}
		// The current question's type decides how taps are handled. The retest tap also reaches
		// here but matches no case in either switch.
		if (((ExamQuestion) questions.get(questionOrder[currentIndex])).getType().equals("2")) {
			switch (v.getId()) {
			case R.id.test_answer1_tv:
				answer1Tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.subject_test_checked, 0, 0, 0);
				// Tapping an option only adds it, and there is no way to unselect it. A letter is
				// recorded once however many times it is tapped.
				if (!selectedOptions.contains("A")) selectedOptions += "A";
				break;
			case R.id.test_answer2_tv:
				answer2Tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.subject_test_checked, 0, 0, 0);
				if (!selectedOptions.contains("B")) selectedOptions += "B";
				break;
			case R.id.test_answer3_tv:
				answer3Tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.subject_test_checked, 0, 0, 0);
				if (!selectedOptions.contains("C")) selectedOptions += "C";
				break;
			case R.id.test_answer4_tv:
				answer4Tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.subject_test_checked, 0, 0, 0);
				if (!selectedOptions.contains("D")) selectedOptions += "D";
				break;
			case R.id.test_confirm_btn:
				// A question is graded only once, and further confirms are ignored.
				if (answered) break;
				String answer = ((ExamQuestion) questions.get(questionOrder[currentIndex])).getAnswer();
				boolean correct = false;
				// Correct means at least two letters were chosen, as many as the answer has, and
				// each chosen letter is in the answer. Example: answer "ABD" with taps D, A, B
				// gives "DAB", length 3, all contained, so it is correct. Taps A, B give length 2,
				// so that is wrong.
				if (selectedOptions.length() >= 2 && selectedOptions.length() == answer.length()) {
					// split("") breaks the string into one-letter pieces. The empty leading piece
					// that some runtimes produce passes contains anyway.
					String[] multiAnswer = selectedOptions.split("");
					correct = true;
					for (int i = 0; i < multiAnswer.length; i++) {
						if (!answer.contains(multiAnswer[i])) {
							correct = false;
							break;
						}
					}
				}
				if (!correct) {
					showWrongAnswer(((ExamQuestion) questions.get(questionOrder[currentIndex])).getAnswer());
				} else {
					resultTv.setText("回答正确！");
					resultTv.setTextColor(Color.GREEN);
					onAnswerCorrect();
				}
				// Set after grading whichever way it went, which unlocks the next button.
				answered = true;
				selectedOptions = "";
				break;
			case R.id.test_next_btn:
				if (answered) {
					currentIndex = currentIndex + 1;
					showQuestion();
				} else {
					showToast("请选择答案！");
				}
				break;
			case R.id.left_btn:
				finish();
				break;
			}
		} else {
			switch (v.getId()) {
			case R.id.test_answer1_tv:
				// Single-choice and true/false questions are graded on the first tap. Later taps
				// on any option are ignored until the next question is shown.
				if (!answered) {
					answer1Tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.subject_test_checked, 0, 0, 0);
					answered = true;
					// The stored answer is trimmed before it is compared with the tapped letter,
					// so spaces around it in the data do not matter.
					String correctAnswerA = ((ExamQuestion) questions.get(questionOrder[currentIndex])).getAnswer().trim();
					if (correctAnswerA.equals("A")) {
						resultTv.setText("回答正确！");
						resultTv.setTextColor(Color.GREEN);
						onAnswerCorrect();
					} else {
						showWrongAnswer(correctAnswerA);
					}
				}
				break;
			case R.id.test_answer2_tv:
				if (!answered) {
					answer2Tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.subject_test_checked, 0, 0, 0);
					answered = true;
					String correctAnswerB = ((ExamQuestion) questions.get(questionOrder[currentIndex])).getAnswer().trim();
					if (correctAnswerB.equals("B")) {
						resultTv.setText("回答正确！");
						resultTv.setTextColor(Color.GREEN);
						onAnswerCorrect();
					} else {
						showWrongAnswer(correctAnswerB);
					}
				}
				break;
			case R.id.test_answer3_tv:
				if (!answered) {
					answer3Tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.subject_test_checked, 0, 0, 0);
					answered = true;
					String correctAnswerC = ((ExamQuestion) questions.get(questionOrder[currentIndex])).getAnswer().trim();
					if (correctAnswerC.equals("C")) {
						resultTv.setText("回答正确！");
						resultTv.setTextColor(Color.GREEN);
						onAnswerCorrect();
					} else {
						showWrongAnswer(correctAnswerC);
					}
				}
				break;
			case R.id.test_answer4_tv:
				if (!answered) {
					answer4Tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.subject_test_checked, 0, 0, 0);
					answered = true;
					String correctAnswerD = ((ExamQuestion) questions.get(questionOrder[currentIndex])).getAnswer().trim();
					if (correctAnswerD.equals("D")) {
						resultTv.setText("回答正确！");
						resultTv.setTextColor(Color.GREEN);
						onAnswerCorrect();
					} else {
						showWrongAnswer(correctAnswerD);
					}
				}
				break;
			case R.id.test_next_btn:
				if (answered) {
					currentIndex = currentIndex + 1;
					showQuestion();
				} else {
					showToast("请选择答案！");
				}
				break;
			case R.id.left_btn:
				finish();
				break;
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exam_four);
		bannerContainer = (ViewGroup) this.findViewById(R.id.subject_four_banner);
		// The banner container must be assigned before initBanner is called.
		initBanner("YOUR_BANNER_APP_ID");
		// initView runs before initData because initData ends by calling showQuestion, which
		// writes into the views found here.
		initView("科四模拟");
		initData();
	}
}
