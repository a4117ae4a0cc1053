/*
 * Shows the practice menu for subject one and subject four and opens the matching test screen, but
 * only for a logged-in user. The tapped item is chosen by comparing its title text, not its
 * position. It opens SubjectOneTestActivity or SubjectFourTestActivity, and each receives the
 * subject number as a string and the trainType "C1".
 */
package com.evlerex.yunxing.guide.likao;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.evlerex.yunxing.R;
import com.evlerex.yunxing.StaticUserManager;
import com.evlerex.yunxing.activity.BaseMainActivity;

public class LikaoMainActivity extends BaseMainActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mAllItems = new String[] { "科一学习", "科四学习" };
		mAllItemDrawables = new int[] { R.drawable.guide_main_kylx, R.drawable.guide_main_kslx };
		initView("科目练习");
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		super.onItemClick(parent, view, position, id);
		
		// Without a stored user, only a toast is shown and no screen opens.
		if (StaticUserManager.getUser(this) == null) {
			Toast.makeText(this, "您还没有登录", Toast.LENGTH_SHORT).show();
		}else {
			if (mAllItems[position].equals("科一学习")) {
				Intent intent = new Intent(this,SubjectOneTestActivity.class);
				intent.putExtra("subject", "1");
				intent.putExtra("trainType", "C1");
				startActivity(intent);
			} else if (mAllItems[position].equals("科四学习")) {
				Intent intent = new Intent(this,SubjectFourTestActivity.class);
				intent.putExtra("subject", "4");
				intent.putExtra("trainType", "C1");
				startActivity(intent);
			}
		}
		
	}

}
