/*
 * Checks the user's account password as the fallback for a forgotten gesture. submit hashes the
 * text typed into EtPwd with md5 and compares it with the "pwdhash" extra of the launching intent.
 * A match sets RESULT_OK, shows the unlock icon and closes the screen a second later; a mismatch
 * empties the field and shows an error so the user can try again. Cancel only finishes, and back
 * sets RESULT_CANCELED; neither returns a pattern.
 */
package com.zaltadex.partternlock;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltadex.utils.DataExchangeUtil;
import com.zaltadex.utils.ResourceUtil;
import com.zaltadex.utils.StringUtil;

/**
 * 用户密码验证Activity
 */
public class SysPasswordActivity extends Activity {

	private ImageView imgLock;
	/**
	 * Expected account password hash, reread from the intent on every submit.
	 */
	private String password;
	private LocusPassWordView lpwv;
	private String password2 = "";
	private boolean needverify = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtil.getLayoutResource(this.getBaseContext(),"syspassword_activity"));
		imgLock = (ImageView) findViewById(ResourceUtil.getIdResource(this.getBaseContext(),"imgLock"));
		// Dispatches by comparing the clicked view's id with the ids of tvsubmit and tvCanel,
		// resolved by name on each click.
		View.OnClickListener mOnClickListener = new View.OnClickListener() {  
            public void onClick(View v) {  
            	if(v.getId()==ResourceUtil.getIdResource(getBaseContext(),"tvsubmit")){
            		submit();
            	} 
            	if(v.getId()==ResourceUtil.getIdResource(getBaseContext(),"tvCanel")){
            		Canel();
            	} 
            }  
        };  
        TextView tvCanel = (TextView)findViewById(ResourceUtil.getIdResource(this.getBaseContext(),"tvCanel")); 
        tvCanel.setOnClickListener(mOnClickListener); 
        canelText(DataExchangeUtil.strMap.get("Msg_Cancel"));
        TextView tvsubmit = (TextView)findViewById(ResourceUtil.getIdResource(this.getBaseContext(),"tvsubmit")); 
        tvsubmit.setOnClickListener(mOnClickListener); 
        submitText(DataExchangeUtil.strMap.get("Msg_Commit"));
        showTitle( DataExchangeUtil.strMap.get("Msg_PlsInputYourUserPassword"));
		
		
	}

	/**
	 * Back with no key repeat sets RESULT_CANCELED with only success false, unlike the gesture
	 * screens, which also send an empty pattern.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 捕捉返回键
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			Intent mIntent = new Intent();
	        mIntent.putExtra("success",false);
			this.setResult(RESULT_CANCELED, mIntent);
		}
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * Typing "abc" compares md5("abc") with pwdhash; an empty field is hashed and compared the
	 * same way, with no separate check.
	 */
	private void submit(){
		String pwd;
		Intent intent = this.getIntent();
		// getExtras() is used directly, so the launching intent must carry extras.
		password = intent.getExtras().getString("pwdhash");
		EditText EtPwd = (EditText)findViewById(ResourceUtil.getIdResource(this.getBaseContext(), "EtPwd"));
		String EtPwdstr = EtPwd.getText().toString();
		pwd = StringUtil.md5(EtPwdstr);
		if(pwd.equals(password)){
				Intent mIntent = new Intent();
				// 设置结果，并进行传送
				this.setResult(Activity.RESULT_OK, mIntent);
				imgLock.setImageResource(ResourceUtil.getDrawableResource(getBaseContext(),"unlock"));
				Handler handler = new Handler();
				Runnable updateThread = new Runnable() {
					public void run() {
						finish();
					}
				};
				// finish is delayed by 1000 ms so the unlock icon is visible; the result is
				// already set.
				handler.postDelayed(updateThread, 1000);
		}else{
			// The wrong entry is cleared, and the screen stays open for another try.
			EtPwd.setText("");
			showDialog(DataExchangeUtil.strMap.get("Msg_PasswordFailure"));
		}
	}
	/**
	 * No result is set, so the caller gets Android's default RESULT_CANCELED and no data.
	 */
	private void Canel() {
		finish();
	}
	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	//显示手势操作结果信息
	private void showDialog(String title) {
		TextView txtInfo = (TextView) findViewById(ResourceUtil.getIdResource(this.getBaseContext(),"txtInfo"));
		txtInfo.setText(title);
	}
	//显示标题
	private void showTitle(String title) {
		TextView txtTitle = (TextView) findViewById(ResourceUtil.getIdResource(this.getBaseContext(),"txtTitle"));
		txtTitle.setText(title);
	}
	private void canelText(String info){
		TextView tvCanel = (TextView) findViewById(ResourceUtil.getIdResource(this.getBaseContext(), "tvCanel"));
		tvCanel.setText(info);
	}
	private void submitText(String info){
		TextView tvsubmit = (TextView) findViewById(ResourceUtil.getIdResource(this.getBaseContext(), "tvsubmit"));
		tvsubmit.setText(info);
	}
}
