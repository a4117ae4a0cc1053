/*
 * Runs a subject-one practice quiz. initData loads the question list and the saved position, and
 * showQuestion resets the views, shows one choice or true/false question with an optional
 * raw-resource picture, and saves the position. onClick grades the first option tapped against the
 * stored answer and only moves on after an answer. It also opens a dialog whose confirm listener
 * restarts from the first question. The answered flag and index are shared by these paths, and the
 * views looked up in initView must exist before initData runs.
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
import com.evlerex.yunxing.util.SharedPreferencesUtils;
import com.evlerex.yunxing.util.ImageUtil;

import java.io.InputStream;
import java.util.ArrayList;

/**
 * @Description:科一答题
 */
public class SubjectOneTestActivity extends BaseActivity{
	private TextView questionView;
	private Button nextButton;
	private TextView retestView;
	private ImageView picView;
	private TextView answerAView;
	private TextView answerBView;
	private TextView answerCView;
	private TextView answerDView;
	private TextView resultView;
	private QuestionLoader loader;
	private ArrayList questions;
	/**
	 * Saved on every showQuestion, so a reopened screen resumes at the last question shown.
	 */
	int index=0;// 当前的小标 
	/**
	 * Set by the first option tap and cleared by showQuestion; it blocks grading the same question
	 * twice and gates the next button.
	 */
	private boolean answered=false;
	/**
	 * Preference file and key under which index is saved and restored.
	 */
	private String prefName="subject_test1";
	private String prefKey="test1";
	
	/**
	 * @description 初始化选项的界面（包括判断题和选择题）
	 */
	@SuppressWarnings("deprecation")
	private void clearViews(){
		// All options and the picture start hidden with the default icon, so showQuestion only
		// reveals what the current question uses; e.g. a true/false question after a choice
		// question leaves C and D hidden.
		questionView.setText("");
		answerAView.setText("");
		answerBView.setText("");
		answerCView.setText("");
		answerDView.setText("");
		resultView.setText("");
		ImageUtil.setDrawable( 0,answerAView,getResources().getDrawable(R.drawable.subject_test_default)); 
		ImageUtil.setDrawable( 0,answerBView,getResources().getDrawable(R.drawable.subject_test_default)); 
		ImageUtil.setDrawable( 0,answerCView,getResources().getDrawable(R.drawable.subject_test_default)); 
		ImageUtil.setDrawable( 0,answerDView,getResources().getDrawable(R.drawable.subject_test_default)); 
		// Removes the wrong-answer background that onClick may have set.
		resultView.setBackgroundColor( Color.TRANSPARENT);
		answerAView.setVisibility(View.GONE);
		answerBView.setVisibility(View.GONE);
		answerCView.setVisibility(View.GONE);
		answerDView.setVisibility(View.GONE);
		picView.setVisibility(View.GONE);
		resultView.setVisibility(View.GONE);
		
	}
	/**
	 * @description 用于显示问题 
	 */
	final void showQuestion(){
		// Clearing runs before the empty check, so an empty list leaves a blank screen.
		clearViews();
		// Wraps past the end back to the start: with 100 questions, index 100 (after next on the
		// last question, or from a stale saved value) becomes 0.
		if(index>=questions.size()){
			index=0;
		}
		if(questions.size()==0){
			return;
		}
		answered=false;
		// Saving here means next, retest and restore all persist the position actually shown.
		SharedPreferencesUtils.editSharedPreferences(this, prefName, prefKey, index);
		OneQuestion question=(OneQuestion)questions.get(index);
		// Type "1" shows four options; any other type is a true/false question using only A and B.
		if("1".equals(question.getType())){//判断为选择题
			questionView.setText((index+1)+".选择题："+"\n"+question.getQuestion());
			answerAView.setText("A."+question.getOptionA());
			answerBView.setText("B."+question.getOptionB());
			answerCView.setText("C."+question.getOptionC());
			answerDView.setText("D."+question.getOptionD());
			answerAView.setVisibility(View.VISIBLE);
			answerBView.setVisibility(View.VISIBLE);
			answerCView.setVisibility(View.VISIBLE);
			answerDView.setVisibility(View.VISIBLE);
		}else{//判断为判断题	
			questionView.setText((index+1)+".判断题："+"\n"+question.getQuestion());
			answerAView.setText("A.正确");
			answerBView.setText("B.错误");
			answerAView.setVisibility(View.VISIBLE);
			answerBView.setVisibility(View.VISIBLE);
		}
		//显示配图
		if("2".equals(question.getMediaType())){
			// getIdentifier returns 0 when no raw resource has the media name, and the check below
			// skips that case.
			int rawid=getResources().getIdentifier(this.getPackageName()+":raw/"+question.getMediaName(), null, null);
			MyLog.v("applog", "rawid为"+rawid);
			if(rawid>0){
				// If opening or decoding fails, the picture stays hidden; an Error is caught too,
				// so the question still shows without it.
				try {
					InputStream ins=getResources().openRawResource(rawid);
					Bitmap bitmap=BitmapFactory.decodeStream(ins);
					ins.close();
					if(bitmap!=null){
						picView.setImageBitmap(bitmap);
						picView.setVisibility(View.VISIBLE);
					}
					
				} catch (Exception e) {
					e.printStackTrace();
				}catch (Error err) {
					
				}
			}
			

		} 
		

	}

	@Override
	protected void initData() {
		super.initData();
		loader=new QuestionLoader(this, 1);
		// Read before the list loads; if the saved index is beyond the new list, showQuestion
		// wraps it to 0.
		index=SharedPreferencesUtils.getIntValue(this, prefName, prefKey, 0); 
		questions= loader.loadQuestions();
		MyLog.v("applog", "list的长度："+questions.size());
		showQuestion();
	}

	@Override
	protected void initView(String title) {
		super.initView(title);
		mLeft_Btn.setVisibility(View.VISIBLE);
		this.nextButton=(Button) this.findViewById(R.id.subject_one_test_next_btn);
		retestView=(TextView) this.findViewById(R.id.subject_one_test_retest_tv);
		this.nextButton.setText("下一题");
		retestView.setText("重新练习");
		questionView=(TextView) this.findViewById(R.id.subject_one_test_question_tv);
		resultView=(TextView) this.findViewById(R.id.subject_one_test_result_tv);
		// This activity is the click listener for retest, next and all four answers; onClick tells
		// them apart by view id.
		retestView.setOnClickListener(this);
		nextButton .setOnClickListener(this);
		picView=(ImageView) findViewById(R.id.subject_one_test_pic_iv);
		
		this.answerAView=(TextView) this.findViewById(R.id.subject_one_test_answer_a_Tv);
		this.answerBView=(TextView) this.findViewById(R.id.subject_one_test_answer_b_Tv);
		this.answerCView=(TextView) this.findViewById(R.id.subject_one_test_answer_c_Tv);
		this.answerDView=(TextView) this.findViewById(R.id.subject_one_test_answer_d_Tv);
		
		
		this.answerAView.setOnClickListener(this);
		this.answerBView.setOnClickListener(this);
		this.answerCView.setOnClickListener(this);
		this.answerDView.setOnClickListener(this);
		
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.left_btn:
			finish();
			break;
		case R.id.subject_one_test_next_btn://下一题
			// Next moves on only after an answer; showQuestion then wraps and saves the new index.
			if(answered){
				index++;
				showQuestion();
			}else{
				showToast("请选择答案！");
			}
			break;
		case R.id.subject_one_test_retest_tv: //重置练习
			
			// Restarting asks for confirmation; only the confirm listener resets the position.
			AlertDialog.Builder builder=new  AlertDialog.Builder(this);
			builder.setMessage("确定要重新练习吗？");
			builder.setTitle("提示");
			builder.setPositiveButton("确定",new RetestConfirmListener(this));
			builder.setNegativeButton("取消", new RetestCancelListener(this));
			builder.create().show();
			break;
		
		case R.id.subject_one_test_answer_a_Tv: //点击A
			// The index check guards an empty list, where showQuestion returns without showing a
			// question.
			if(!answered&&index<questions.size()){
				resultView.setVisibility(View.VISIBLE );
				ImageUtil.setDrawable( 0,answerAView,getResources().getDrawable(R.drawable.subject_test_checked)); 
				answered=true;
				String ans=((OneQuestion)this.questions.get(index)).getAnswer();
				// True/false answers are stored as Y or N, and mapping them to A and B lets one
				// letter comparison grade both kinds; e.g. answer "N" with A tapped becomes "B",
				// so it shows a wrong answer whose correct answer is B.
				ans=ans.replaceAll("Y", "A").replaceAll("N", "B");
				if(ans.equals("A")){
					resultView.setText("回答正确！");
					resultView.setTextColor(Color.GREEN);
				}else{
					resultView.setText("回答错误  正确答案："+ans);
					resultView.setTextColor(Color.WHITE);
					// The wrong-answer background stays until clearViews resets it for the next
					// question.
					resultView.setBackgroundColor( getResources().getColor(R.color.search_select_color)); 
				}
			}
			break;
		case R.id.subject_one_test_answer_b_Tv: //点击B
			// Same grading as option A, compared against "B".
			if(!answered&&index<questions.size()){
				resultView.setVisibility(View.VISIBLE );
				ImageUtil.setDrawable( 0,answerBView,getResources().getDrawable(R.drawable.subject_test_checked)); 
				answered=true;
				String ans=((OneQuestion)this.questions.get(index)).getAnswer();
				ans=ans.replaceAll("Y", "A").replaceAll("N", "B");
				if(ans.equals("B")){
					resultView.setText("回答正确！");
					resultView.setTextColor(Color.GREEN);
				}else{
					resultView.setText("回答错误  正确答案："+ans);
					resultView.setTextColor(Color.WHITE);
					resultView.setBackgroundColor( getResources().getColor(R.color.search_select_color)); 
				}
			}
			break;
		case R.id.subject_one_test_answer_c_Tv: //点击C
			if(!answered&&index<questions.size()){
				resultView.setVisibility(View.VISIBLE );
				ImageUtil.setDrawable( 0,answerCView,getResources().getDrawable(R.drawable.subject_test_checked)); 
				answered=true;
				String ans=((OneQuestion)this.questions.get(index)).getAnswer();
				ans=ans.replaceAll("Y", "A").replaceAll("N", "B");
				if(ans.equals("C")){
					resultView.setText("回答正确！");
					resultView.setTextColor(Color.GREEN);
				}else{
					resultView.setText("回答错误  正确答案："+ans);
					resultView.setTextColor(Color.WHITE);
					resultView.setBackgroundColor( getResources().getColor(R.color.search_select_color)); 
				}
			}
			break;
		case R.id.subject_one_test_answer_d_Tv: //点击D
			if(!answered&&index<questions.size()){
				resultView.setVisibility(View.VISIBLE );
				ImageUtil.setDrawable( 0,answerDView,getResources().getDrawable(R.drawable.subject_test_checked)); 
				answered=true;
				String ans=((OneQuestion)this.questions.get(index)).getAnswer();
				ans=ans.replaceAll("Y", "A").replaceAll("N", "B");
				if(ans.equals("D")){
					resultView.setText("回答正确！");
					resultView.setTextColor(Color.GREEN);
				}else{
					resultView.setText("回答错误  正确答案："+ans);
					resultView.setTextColor(Color.WHITE);
					resultView.setBackgroundColor( getResources().getColor(R.color.search_select_color)); 
				}
			}
			break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		// The layout must be set before initView looks up views, and initView must run before
		// initData because showQuestion writes into those views.
		setContentView(R.layout.activity_subject_one_test);
		bannerContainer=(ViewGroup) findViewById(R.id.subject_one_banner);
		 initBanner("YOUR_BANNER_AD_ID");
		initView("科一练习");
		this.initData(); 	
	
	}

	/** 确认重新练习:从第一题开始 */
	static class RetestConfirmListener implements DialogInterface.OnClickListener {
		private SubjectOneTestActivity activity;

		RetestConfirmListener(SubjectOneTestActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Setting 0 and then calling showQuestion also saves 0 to preferences.
			activity.index = 0;
			activity.showQuestion();
			dialog.dismiss();
		}
	}

	static class RetestCancelListener implements DialogInterface.OnClickListener {
		RetestCancelListener(SubjectOneTestActivity activity) {
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Cancel only closes the dialog; the position is unchanged.
			dialog.dismiss();
		}
	}
}
