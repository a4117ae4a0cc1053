/*
 * Runs a subject-one mock exam over 100 questions drawn at random, without repeats, from the bank
 * that QuestionLoader returns. initData loads the bank and pickRandomQuestions fills shuffledIds
 * with 100 distinct bank positions. showQuestion then draws the one at index, which needs the
 * views already bound by initView. Each question is graded on its first tap and adds one to score
 * when right. Answering the last question opens the result screen, with a pass at 90 or more, and
 * finishes the activity. The restart dialog draws a fresh set and starts again from zero.
 */
package com.evlerex.yunxing.guide.likao;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.evlerex.yunxing.MyLog;
import com.evlerex.yunxing.R;
import com.evlerex.yunxing.activity.BaseActivity;
import com.evlerex.yunxing.util.IntentUtil;
import com.evlerex.yunxing.util.ImageUtil;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Random;
import java.util.Set;

/**
 * 科一模拟考试
 */
public class SubjectOneExamActivity extends BaseActivity{
	private QuestionLoader loader;
	/**
	 * Whole bank as a raw list cast to OneQuestion; total holds its size for the random draw.
	 */
	private ArrayList questions;
	/**
	 * Distinct bank positions drawn so far; the draw loop runs until it holds 100.
	 */
	private Set randomIds;
	/**
	 * Bank positions in the set's iteration order, which is not the order they were drawn; index
	 * walks this array from 0.
	 */
	private Integer[] shuffledIds;
	private TextView  retestTv,scoreTv,questionTv,answerATv,answerBTv,answerCTv,answerDTv,resultTv;
	private Button nextButton;
	/**
	 * index is 0-based, so the number printed is index+1; score counts correct first taps; total
	 * is the bank size.
	 */
	private int index=0,total=0,score=0;
	private ImageView picIv;
	private boolean answered = false;
	
	/**
	 * Resets index and score and draws new positions. It needs total of at least 100, because the
	 * loop stops only when the set holds 100 distinct values, and nextInt throws
	 * IllegalArgumentException when total is 0. A repeated draw is absorbed by the set and the
	 * loop carries on.
	 */
	final void pickRandomQuestions(){
		index=0;
		score=0;
		randomIds= new HashSet();
		//随机选择100个不重复的题号
		while(randomIds.size()!=100){
			int random = Math.abs(new Random().nextInt(total));
			randomIds.add(random);
		}
		MyLog.v("exam_debug", "问题数目"+randomIds.size());
		shuffledIds=(Integer[])randomIds.toArray(new Integer[randomIds.size()]);
	}
	
	/**
	 * Hides all four options, the picture and the result bar; showQuestion shows only the options
	 * its question type needs, and a tap reveals the result bar.
	 */
	private void clearViews(){
		questionTv.setText("");
		answerATv.setText("");
		answerBTv.setText("");
		answerCTv.setText("");
		answerDTv.setText("");
		
		resultTv.setText("");
		ImageUtil.setDrawable(0, answerATv, getResources().getDrawable(R.drawable.subject_test_default));
		ImageUtil.setDrawable(0, answerBTv, getResources().getDrawable(R.drawable.subject_test_default));
		ImageUtil.setDrawable(0, answerCTv, getResources().getDrawable(R.drawable.subject_test_default));
		ImageUtil.setDrawable(0, answerDTv, getResources().getDrawable(R.drawable.subject_test_default));
		resultTv.setBackgroundColor(Color.TRANSPARENT);
		
		answerATv.setVisibility(View.GONE);
		answerBTv.setVisibility(View.GONE);
		answerCTv.setVisibility(View.GONE);
		answerDTv.setVisibility(View.GONE);
		picIv.setVisibility(View.GONE);
		resultTv.setVisibility(View.GONE);
		
	}
	
	final void showQuestion(){
		clearViews();
		// Reached only when index passes the last position; it writes the final score, which
		// passes at 90 or more.
		if(index>=shuffledIds.length){
			nextButton.setVisibility(View.GONE);
			if(score>=90){
				 resultTv.setText("考试通过！ 得分："+score);
				 resultTv.setTextColor(Color.GREEN);
			}else{
				 resultTv.setText("考试未通过！ 得分："+score);
				 resultTv.setTextColor(Color.RED);
			}
			return ;
		}
		if(shuffledIds.length==0)return ;
		answered =false;
		
		scoreTv.setText("得分:"+score);
		// shuffledIds maps an exam position to a bank position, so index 0 may show bank entry 37
		// as question 1.
		OneQuestion question = (OneQuestion) questions.get(shuffledIds[index]);
		// Type "1" is a four-option choice; any other type is true/false with only A (正确) and B
		// (错误) shown.
		if("1".equals(question.getType())){
			questionTv.setText((index+1)+".选择题："+"\n"+question.getQuestion());
			answerATv.setText("A."+question.getOptionA());
			answerBTv.setText("B."+question.getOptionB());
			answerCTv.setText("C."+question.getOptionC());
			answerDTv.setText("D."+question.getOptionD());
			answerATv.setVisibility(View.VISIBLE);
			answerBTv.setVisibility(View.VISIBLE);
			answerCTv.setVisibility(View.VISIBLE);
			answerDTv.setVisibility(View.VISIBLE);
		}else{
			questionTv.setText((index+1)+".判断题："+"\n"+question.getQuestion());
			answerATv.setText("A.正确");
			answerBTv.setText("B.错误");
			answerATv.setVisibility(View.VISIBLE);
			answerBTv.setVisibility(View.VISIBLE);
		}
			
		// Here media type "2" is a picture looked up by name among the raw resources.
		// getIdentifier returns 0 when none exists, and errors while decoding, such as running out
		// of memory, are caught; both leave the picture hidden.
		if("2".equals(question.getMediaType())){
			//图片名
			int rawId = getResources().getIdentifier(this.getPackageName()+":raw/"+question.getMediaName(), null, null);
			MyLog.v("exam_debug", "rawid为"+rawId);
			if(rawId>0){
	 			try {
	        	 InputStream ins=getResources().openRawResource(rawId);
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
		}
	}

	@Override
	protected void initData() {
		super.initData();
		loader = new QuestionLoader(SubjectOneExamActivity.this,1);
		questions = loader.loadQuestions();
		// total must be set before pickRandomQuestions draws values from 0 to total-1.
		total=questions.size();
		pickRandomQuestions();
		MyLog.v("exam_debug", "list的长度："+questions.size());
		showQuestion();
	}
	
	@Override
	protected void initView(String text) {
		super.initView(text);
		mLeft_Btn.setVisibility(View.VISIBLE);
		
		nextButton= (Button) findViewById(R.id.subject_one_test_next_btn);
		retestTv= (TextView) findViewById(R.id.subject_one_test_retest_tv);
		nextButton.setText("下一题");
		retestTv.setText("重新考试");
		questionTv= (TextView) findViewById(R.id.subject_one_test_question_tv);
		picIv = (ImageView) findViewById(R.id.subject_one_test_pic_iv);
		answerATv= (TextView) findViewById(R.id.subject_one_test_answer_a_Tv);
		answerBTv= (TextView) findViewById(R.id.subject_one_test_answer_b_Tv);
		answerCTv= (TextView) findViewById(R.id.subject_one_test_answer_c_Tv);
		answerDTv= (TextView) findViewById(R.id.subject_one_test_answer_d_Tv);
		resultTv= (TextView) findViewById(R.id.subject_one_test_result_tv);
		scoreTv= (TextView) findViewById(R.id.subject_one_score_tv);
		scoreTv.setVisibility(View.VISIBLE);
		answerATv.setOnClickListener(this);
		answerBTv.setOnClickListener(this);
		answerCTv.setOnClickListener(this);
		answerDTv.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		retestTv.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.subject_one_test_retest_tv:
			AlertDialog.Builder builder = new AlertDialog.Builder(SubjectOneExamActivity.this);
			builder.setMessage("确定要重新模拟考试吗？");
			builder.setTitle("提示");
			builder.setPositiveButton("确定", new ExamRetestConfirmListener(this));
			builder.setNegativeButton("取消", new ExamRetestCancelListener(this));
			builder.create().show();
			break;
		case R.id.subject_one_test_next_btn:
			// Moves on only after a tap has graded the current question.
			if(answered){
				index++;
				showQuestion();
			}else{
				showToast("请选择答案！");
			}
			break;
		case R.id.subject_one_test_answer_a_Tv:
			// Only the first tap counts: it marks the option, reveals the result bar and grades.
			if(!answered){
				resultTv.setVisibility(View.VISIBLE);
				ImageUtil.setDrawable(0, answerATv, getResources().getDrawable(R.drawable.subject_test_checked));

				answered = true;
				// Y and N in the stored answer become A and B, the letters beside 正确 and 错误, so
				// true/false answers compare like choice letters: "Y" becomes "A", while a choice
				// answer such as "C" is unchanged.
				String correctAnswer = ((OneQuestion)questions.get(shuffledIds[index])).getAnswer().replaceAll("Y", "A").replaceAll("N", "B");
				
				if(correctAnswer.equals("A")){
					 resultTv.setText("回答正确！");
					 resultTv.setTextColor(Color.GREEN);
					 // One point per right answer; with 100 questions the score is also the count
					 // out of 100.
					 score++;
					 scoreTv.setText("得分:"+score);
				}else{
					 resultTv.setText("回答错误  正确答案："+correctAnswer);
					 resultTv.setTextColor(Color.WHITE);
					 resultTv.setBackgroundColor(getResources().getColor(R.color.search_select_color));
				}
				
				//模拟考试结束
				if(index>=shuffledIds.length-1){
					// Reached on the answer to the last question (index 99 of 100): the result
					// screen receives the score and whether it reaches 90, and the activity
					// closes, so the next button is never pressed there.
					nextButton.setVisibility(View.GONE);
					IntentUtil.gotoExamResult(this, 1, score, score>=90);
					finish();
				}
			}
			
			break;
		case R.id.subject_one_test_answer_b_Tv:
			if(!answered){
				resultTv.setVisibility(View.VISIBLE);
				ImageUtil.setDrawable(0, answerBTv, getResources().getDrawable(R.drawable.subject_test_checked));
				answered = true;
				String correctAnswer = ((OneQuestion)questions.get(shuffledIds[index])).getAnswer().replaceAll("Y", "A").replaceAll("N", "B");
				if(correctAnswer.equals("B")){
					 resultTv.setText("回答正确！");
					 resultTv.setTextColor(Color.GREEN);
					 score++;
					 scoreTv.setText("得分:"+score);
				}else{
					 resultTv.setText("回答错误  正确答案："+correctAnswer);
					
					 resultTv.setTextColor(Color.WHITE);
					 resultTv.setBackgroundColor(getResources().getColor(R.color.search_select_color));
				}
								
				//模拟考试结束
				if(index>=shuffledIds.length-1){
					nextButton.setVisibility(View.GONE);
					
					IntentUtil.gotoExamResult(this, 1, score, score>=90);
					finish();
				}
			}
			break;
		case R.id.subject_one_test_answer_c_Tv:
			if(!answered){
				resultTv.setVisibility(View.VISIBLE);
				ImageUtil.setDrawable(0, answerCTv, getResources().getDrawable(R.drawable.subject_test_checked));
				answered = true;
				String correctAnswer = ((OneQuestion)questions.get(shuffledIds[index])).getAnswer().replaceAll("Y", "A").replaceAll("N", "B");
				if(correctAnswer.equals("C")){
					 resultTv.setText("回答正确！");
					 resultTv.setTextColor(Color.GREEN);
					 score++;
					 scoreTv.setText("得分:"+score);
				}else{
					 resultTv.setText("回答错误  正确答案："+correctAnswer);
					 resultTv.setTextColor(Color.WHITE);
					 resultTv.setBackgroundColor(getResources().getColor(R.color.search_select_color));
				}
				
				//模拟考试结束
				if(index>=shuffledIds.length-1){
					nextButton.setVisibility(View.GONE);
					
					IntentUtil.gotoExamResult(this, 1, score, score>=90);
					finish();
				}
			}
			
			break;
		case R.id.subject_one_test_answer_d_Tv:
			if(!answered){
				resultTv.setVisibility(View.VISIBLE);
				ImageUtil.setDrawable(0, answerDTv, getResources().getDrawable(R.drawable.subject_test_checked));
				answered = true;
				String correctAnswer = ((OneQuestion)questions.get(shuffledIds[index])).getAnswer().replaceAll("Y", "A").replaceAll("N", "B");
				if(correctAnswer.equals("D")){
					 resultTv.setText("回答正确！");
					 resultTv.setTextColor(Color.GREEN);
					 score++;
					 scoreTv.setText("得分:"+score);
				}else{
					 resultTv.setText("回答错误  正确答案："+correctAnswer);
					 resultTv.setTextColor(Color.WHITE);
					 resultTv.setBackgroundColor(getResources().getColor(R.color.search_select_color));
				}
				
				//模拟考试结束
				if(index>=shuffledIds.length-1){
					nextButton.setVisibility(View.GONE);
					
					IntentUtil.gotoExamResult(this, 1, score, score>=90);
					finish();
				}
			}
			
			break;
		case R.id.left_btn:
			finish();
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_subject_one_test);
		bannerContainer = (ViewGroup) findViewById(R.id.subject_one_banner);
		initBanner("SUBJECT_ONE_BANNER_POS_ID");
		initView("科一模拟考试");
		// initView must bind the views first, because initData draws the first question
		// straight away.
		initData();
	}

	/** 确认重新考试:重新抽题,从第一题开始 */
	static class ExamRetestConfirmListener implements DialogInterface.OnClickListener {
		private SubjectOneExamActivity activity;

		ExamRetestConfirmListener(SubjectOneExamActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Also zeroes score, so showQuestion shows the score label as 0 again.
			activity.pickRandomQuestions();
			activity.showQuestion();
			dialog.dismiss();
		}
	}

	static class ExamRetestCancelListener implements DialogInterface.OnClickListener {
		ExamRetestCancelListener(SubjectOneExamActivity activity) {
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
		}
	}
}
