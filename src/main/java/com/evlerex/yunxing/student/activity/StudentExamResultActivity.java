/*
 * An empty activity that adds nothing to BaseActivity.
 */
package com.evlerex.yunxing.student.activity;

import com.evlerex.yunxing.activity.BaseActivity;

public class StudentExamResultActivity extends BaseActivity {
}
