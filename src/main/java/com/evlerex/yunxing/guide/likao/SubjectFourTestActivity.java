/*
 * Runs a practice session that steps in order through the subject-four question list returned by
 * QuestionLoader. onCreate binds the views in initView before initData reads the saved position
 * from shared preferences and draws that question. Every later draw writes the position back, so
 * reopening resumes at the last question shown. onClick grades single-choice and true/false
 * questions on the first tap, while type "2" questions collect tapped letters in userChoice until
 * the confirm button grades them. The answered flag is cleared on each draw and set by grading,
 * and it decides whether the next button advances index. A question can carry a picture or a
 * looping video taken from the raw resources.
 */
package com.evlerex.yunxing.guide.likao;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.evlerex.yunxing.R;
import com.evlerex.yunxing.activity.BaseActivity;
import com.evlerex.yunxing.util.SharedPreferencesUtils;

import java.io.InputStream;
import java.util.ArrayList;

/**
 * Practice activity that goes through the subject four question bank in order. It remembers the
 * position reached, stored under prefName and prefKey.
 */
public class SubjectFourTestActivity extends BaseActivity {
	private QuestionLoader questionBank;
	/**
	 * Raw list whose entries are cast to ExamQuestion; positions are read from 1 upward, because
	 * index starts at 1 and wraps back to 1.
	 */
	private ArrayList questions;
	/**
	 * Set by a single tap on a one-answer question or by confirm on a multi-choice one, and
	 * cleared by showQuestion; the next button advances only while it is true.
	 */
	private boolean answered = false;
	/**
	 * Preference file and key under which showQuestion stores index and initData reads it back,
	 * with 1 as the default.
	 */
	private String prefName = "subject_test4";
	private String prefKey="test4";
	/**
	 * Letters tapped on a type "2" question, in tap order and each at most once: tapping B, A, B
	 * gives "BA".
	 */
	private String userChoice="";
	private TextView questionTv;
	private ImageView picIv;
	VideoView videoVv;
	private TextView answer1Tv;
	private TextView answer2Tv;
	private TextView answer3Tv;
	private TextView answer4Tv;
	private TextView resultTv;
	private TextView  retestTv;
	private Button confirmButton;
	private Button nextButton;
	private TextView explainTv;
	private TextView bestExplainTv;
	/**
	 * Position in questions and also the number printed before each question; set from preferences
	 * in initData and by the restart listener.
	 */
	int index = 1;
	
	/**
	 * Returns every view to a blank state before a question is drawn. Options C and D become
	 * visible again after a true/false question hid them. The explanation labels are only
	 * recoloured here, not emptied; showWrongAnswer refills them.
	 */
	private void resetViews(){
		questionTv.setText("");
		answer1Tv.setText("");
		answer2Tv.setText("");
		answer3Tv.setText("");
		answer4Tv.setText("");
		resultTv.setText("");
		resultTv.setBackgroundColor(Color.WHITE);
		answer1Tv.setCompoundDrawablesWithIntrinsicBounds(
		        R.drawable.subject_test_default, 0 , 0 , 0);
		answer2Tv.setCompoundDrawablesWithIntrinsicBounds(
		        R.drawable.subject_test_default, 0 , 0 , 0);
		answer3Tv.setCompoundDrawablesWithIntrinsicBounds(
		        R.drawable.subject_test_default, 0 , 0 , 0);
		answer4Tv.setCompoundDrawablesWithIntrinsicBounds(
		        R.drawable.subject_test_default, 0 , 0 , 0);
		answer3Tv.setVisibility(View.VISIBLE);
		answer4Tv.setVisibility(View.VISIBLE);
		picIv.setVisibility(View.GONE);
		videoVv.setVisibility(View.GONE);
		resultTv.setBackgroundColor(Color.WHITE);
		bestExplainTv.setTextColor(Color.WHITE);
		explainTv.setTextColor(Color.WHITE);
		
		// INVISIBLE rather than GONE, so the button keeps its space in the layout; showQuestion
		// shows it again only for multi-choice questions.
		confirmButton.setVisibility(View.INVISIBLE);
	}
	/**
	 * Draws the question at index. Past the end of the list it restarts at 1. With no question at
	 * 1 (an empty list or a single entry) it returns after clearing the views and leaves answered
	 * unchanged.
	 */
	final void showQuestion(){
		resetViews();
		// Wraps past the end: with 50 entries, advancing from 49 to 50 brings index back to 1.
		if(index>=questions.size()){
			index=1;
		}
		// Still out of range only when the list has at most one entry; the views stay blank, and
		// onClick then handles only the restart dialog and the back button.
		if(index>=questions.size())return ;
		answered =false;
		userChoice="";
		
		//保存考过的题目
		SharedPreferencesUtils.editSharedPreferences(SubjectFourTestActivity.this, 
		        prefName, prefKey, index);
		ExamQuestion question = (ExamQuestion) questions.get(index);
		// Type "0" is single choice and "1" is true/false; every other type is drawn as
		// multi-choice with the confirm button, but onClick collects several letters only for type
		// "2".
		if("0".equals(question.getType())){
			questionTv.setText(index+":单选题\n"+question.getQuestion());
			answer1Tv.setText("A."+question.getOptionA());
			answer2Tv.setText("B."+question.getOptionB());
			answer3Tv.setText("C."+question.getOptionC());
			answer4Tv.setText("D."+question.getOptionD());
		}else if("1".equals(question.getType())){
			// True/false uses only A (正确) and B (错误), so C and D are hidden, and the stored answer
			// is compared with the letter "A" or "B".
			questionTv.setText(index+":判断题\n"+question.getQuestion());
			answer3Tv.setVisibility(View.GONE);
			answer4Tv.setVisibility(View.GONE);
			answer1Tv.setText("A.正确");
			answer2Tv.setText("B.错误");
		}else{
			confirmButton.setVisibility(View.VISIBLE);
			questionTv.setText(index+":多选题\n"+question.getQuestion());
			answer1Tv.setText("A."+question.getOptionA());
			answer2Tv.setText("B."+question.getOptionB());
			answer3Tv.setText("C."+question.getOptionC());
			answer4Tv.setText("D."+question.getOptionD());
			confirmButton.setVisibility(View.VISIBLE);
			confirmButton.setText("确定");
		}
		// Media type "1" is a picture and "2" is a video, both looked up by name among the raw
		// resources; getIdentifier returns 0 when no such resource exists, so no media is shown.
		if("1".equals(question.getMediaType())){
			int resid=getResources().getIdentifier(this.getPackageName()+":raw/"+question.getMediaName(), null,null);
	 		if(resid>0){
	 			try {
		        	 InputStream ins=getResources().openRawResource(resid);
		        	 // decodeStream returns null for data it cannot decode, which leaves the
		        	 // picture hidden; any Error raised here, such as running out of memory, is
		        	 // caught with the same result.
		        	 Bitmap bitmap=BitmapFactory.decodeStream(ins); 
		        	 ins.close();
		        	 if(bitmap!=null){
		        		picIv.setImageBitmap(bitmap);
		        		picIv.setVisibility(View.VISIBLE);
		        	}
		        	 
		        } catch (Exception e) {
		             e.printStackTrace();
		        }catch (Error e) {
		        }
	 		}
		}else if("2".equals(question.getMediaType())){
			int resid=getResources().getIdentifier(this.getPackageName()+":raw/"+question.getMediaName(), null,null);
	 		if(resid>0){
	 			try {
	 				videoVv.setVisibility(View.VISIBLE);
		        	// Builds an android.resource URI from the package name and the numeric
		        	// resource id; the completion listener set after start replays the clip each
		        	// time it ends, so it loops.
		        	videoVv.setVideoURI(Uri.parse("android.resource://"+getPackageName()+"/"+resid));
		        	videoVv.start();
		        	videoVv.setOnCompletionListener(new VideoCompleteListener(this));
		        	
		        } catch (Exception e) {
		             e.printStackTrace();
		        }catch (Error e) {
		        }
	 			
	 		}
		}
		
	}
	
	/**
	 * Shows the correct letters on the coloured result bar and reveals the explanation of the
	 * question at index; both stay until the next resetViews.
	 */
	private void showWrongAnswer(String result){
		resultTv.setText("回答错误  正确答案："+result);
		resultTv.setTextColor(Color.WHITE);
		resultTv.setBackgroundColor(getResources().getColor(R.color.search_select_color));
		bestExplainTv.setTextColor(getResources().getColor(R.color.search_select_color));
		bestExplainTv.setText("最佳解释");
		explainTv.setText(((ExamQuestion)questions.get(index)).getExplain());
		explainTv.setTextColor(getResources().getColor(R.color.search_default_color));
	}
	
	@Override
	protected void initData() {
		questionBank = new QuestionLoader(SubjectFourTestActivity.this,4);
		// index is read before the list is loaded; showQuestion then wraps a stored position that
		// no longer fits the list back to 1.
		index = SharedPreferencesUtils.getIntValue(SubjectFourTestActivity.this, prefName, prefKey, 1);
		questions = questionBank.loadQuestions();
		showQuestion();
	}
	
	@Override
	protected void initView(String text) {
		super.initView(text);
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
		retestTv.setText("重新练习");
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
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		// The restart dialog is handled before the range check below, so it stays available even
		// when no question could be drawn.
		switch (v.getId()) {
		case R.id.test_retest_tv:
			AlertDialog.Builder builder = new AlertDialog.Builder(SubjectFourTestActivity.this);
			builder.setMessage("确定要重新练习吗？");
			builder.setTitle("提示");
			builder.setPositiveButton("确定", new PracticeRestartConfirmListener(this));
			builder.setNegativeButton("取消", new PracticeRestartCancelListener(this));
			builder.create().show();
			break;
		default:
			break;
		}
		// True when showQuestion had nothing to draw; the lookups below would then be out of
		// range, so only the back button is acted on.
		if(index>=questions.size()){
			if(v.getId()==R.id.left_btn){
				finish();
			}
			return;
		}

		// Only type "2" takes several taps before grading; any other type is graded on its first
		// tap.
		if(((ExamQuestion)questions.get(index)).getType().equals("2")){
			switch (v.getId()) {
			// On a multi-choice question an option tap only marks the option and adds its letter
			// once; grading waits for the confirm button.
			case R.id.test_answer1_tv:
				answer1Tv.setCompoundDrawablesWithIntrinsicBounds(
				        R.drawable.subject_test_checked, 0 , 0 , 0);
				if(!userChoice.contains("A")){
					userChoice+="A";
				}
				break;
			case R.id.test_answer2_tv:
				answer2Tv.setCompoundDrawablesWithIntrinsicBounds(
				        R.drawable.subject_test_checked, 0 , 0 , 0);
				if(!userChoice.contains("B")){
					userChoice+="B";
				}
				break;
			case R.id.test_answer3_tv:
				answer3Tv.setCompoundDrawablesWithIntrinsicBounds(
				        R.drawable.subject_test_checked, 0 , 0 , 0);
				if(!userChoice.contains("C")){
					userChoice+="C";
				}
				break;
			case R.id.test_answer4_tv:
				answer4Tv.setCompoundDrawablesWithIntrinsicBounds(
				        R.drawable.subject_test_checked, 0 , 0 , 0);
				if(!userChoice.contains("D")){
					userChoice+="D";
				}
				break;
			case R.id.test_confirm_btn:
				String correctAnswer = ((ExamQuestion)questions.get(index)).getAnswer();
				// A multi-choice answer is correct when at least two letters were picked, as many
				// as the answer has, and each is in the answer. For answer "ABD", taps D, A, B
				// give "DAB", length 3 with every letter found, so it is correct; taps A, B give
				// length 2 against 3, so it is wrong.
				boolean isContain = true;
				//判断多选题是否符合正确选项的个数
				if(userChoice.length()<2
						||userChoice.length()!=correctAnswer.length()){
					isContain=false;
				}else{
					//判断用户选择的是否包含在正确答案中
					String [] userChoices=userChoice.split("");
					// split("") breaks the string into single letters; where a runtime also yields
					// a leading empty string, contains("") is true, so the result does not change.
					for(String str:userChoices){
						if(!correctAnswer.contains(str)){
							isContain=false;
							break;
						}
					}
				}
				
				if(!isContain){
					showWrongAnswer(((ExamQuestion)questions.get(index)).getAnswer());
				}else{
					 resultTv.setText("回答正确！");
					 resultTv.setTextColor(Color.GREEN);
				}
				// Set after any confirm, right or wrong, so the next button then works; userChoice
				// starts empty again.
				answered = true;
				userChoice="";
				break;
			case R.id.test_next_btn:
				// Advances only after grading; showQuestion then saves the new index.
				if(answered){
					index++;
					showQuestion();
				}else{
					showToast("请选择答案！");
				}
				break;
			case R.id.left_btn:
				finish();
				break;
			default:
				break;
			}
		}else{
			switch (v.getId()) {
			case R.id.test_answer1_tv:
				// The answered guard makes the first tap final, so later taps on the same question
				// do nothing.
				if(!answered){
					answer1Tv.setCompoundDrawablesWithIntrinsicBounds(
				        R.drawable.subject_test_checked, 0 , 0 , 0);
					answered = true;
					// trim removes surrounding whitespace from the stored answer before the exact
					// comparison with the tapped letter.
					String correctAnswer = ((ExamQuestion)questions.get(index)).getAnswer().trim();
					if(correctAnswer.equals("A")){
						 resultTv.setText("回答正确！");
						 resultTv.setTextColor(Color.GREEN);
					}else{
						 showWrongAnswer(correctAnswer);
					}
				}
				break;
			case R.id.test_answer2_tv:
				if(!answered){
					answer2Tv.setCompoundDrawablesWithIntrinsicBounds(
					        R.drawable.subject_test_checked, 0 , 0 , 0);
					answered = true;
					String correctAnswer = ((ExamQuestion)questions.get(index)).getAnswer().trim();
					if(correctAnswer.equals("B")){
						 resultTv.setText("回答正确！");
						 resultTv.setTextColor(Color.GREEN);
					}else{
						 showWrongAnswer(correctAnswer);
					}
				}
				break;
			case R.id.test_answer3_tv:
				if(!answered){
					answer3Tv.setCompoundDrawablesWithIntrinsicBounds(
					        R.drawable.subject_test_checked, 0 , 0 , 0);
					answered = true;
					String correctAnswer = ((ExamQuestion)questions.get(index)).getAnswer().trim();
					if(correctAnswer.equals("C")){
						 resultTv.setText("回答正确！");
						 resultTv.setTextColor(Color.GREEN);
					}else{
						 showWrongAnswer(correctAnswer);
					}
				}
				break;
			case R.id.test_answer4_tv:
				if(!answered){
					answer4Tv.setCompoundDrawablesWithIntrinsicBounds(
					        R.drawable.subject_test_checked, 0 , 0 , 0);
					answered = true;
					String correctAnswer = ((ExamQuestion)questions.get(index)).getAnswer().trim();
					if(correctAnswer.equals("D")){
						 resultTv.setText("回答正确！");
						 resultTv.setTextColor(Color.GREEN);
					}else{
						 showWrongAnswer(correctAnswer);
					}
				}
				break;
			case R.id.test_next_btn:
				if(answered){
					index++;
					showQuestion();
				}else{
					showToast("请选择答案！");
				}
				break;
			case R.id.left_btn:
				finish();
				break;
			default:
				break;
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initView looks up views, and initView must run before
		// initData draws the first question.
		setContentView(R.layout.activity_test_four);
		bannerContainer = (ViewGroup) findViewById(R.id.subject_four_banner);
		initBanner("SUBJECT_FOUR_BANNER_POS_ID");
		initView("科四练习");
		initData();
	}

	/** 确认重新练习:从第1题开始 */
	static class PracticeRestartConfirmListener implements DialogInterface.OnClickListener {
		private SubjectFourTestActivity activity;

		PracticeRestartConfirmListener(SubjectFourTestActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// This also overwrites the saved position with 1, since showQuestion stores index each
			// time it draws.
			activity.index = 1;
			activity.showQuestion();
			dialog.dismiss();
		}
	}

	static class PracticeRestartCancelListener implements DialogInterface.OnClickListener {
		PracticeRestartCancelListener(SubjectFourTestActivity activity) {
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
		}
	}

	/** 视频播完后从头再播 */
	static class VideoCompleteListener implements MediaPlayer.OnCompletionListener {
		private SubjectFourTestActivity activity;

		VideoCompleteListener(SubjectFourTestActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onCompletion(MediaPlayer mp) {
			// Restarts the VideoView, not the MediaPlayer passed in, so the same clip plays again.
			activity.videoVv.start();
		}
	}
}
