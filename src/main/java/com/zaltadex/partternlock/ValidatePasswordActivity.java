/*
 * Unlocks with the gesture pattern: each completed drawing is hashed with md5 and compared with
 * the "fingerpattern" extra. Success returns RESULT_OK after a one-second pause, and failure
 * clears the grid for another try. When the "nocancelbutton" extra is "true", the cancel button is
 * hidden and the back key is swallowed, so the only ways out are a correct pattern or the
 * forgot-password path. That path opens SysPasswordActivity with the "pwdhash" extra, and its
 * RESULT_OK is passed on at once as this screen's own success.
 */
package com.zaltadex.partternlock;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltadex.utils.DataExchangeUtil;
import com.zaltadex.utils.ResourceUtil;
import com.zaltadex.utils.StringUtil;

/**
 * 手势验证解锁Activity
 */
public class ValidatePasswordActivity extends Activity {

	private ImageView imgLock;
	private LocusPassWordView lpwv;
	/**
	 * Kept as a string; only the exact value "true" counts, and null or any other text leaves
	 * cancel enabled.
	 */
	private String nocancelbutton ;
	/**
	 * md5 of the expected pattern, taken from the launching intent.
	 */
	private String password;
	private boolean needverify = true;
	/**
	 * Request code for SysPasswordActivity, checked again in onActivityResult.
	 */
	private static final int REQUEST_CODE = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtil.getLayoutResource(this.getBaseContext(),"validatepassword_activity"));
		Intent intent = this.getIntent();
		// The launching intent must carry extras, because getString is called on this bundle
		// without a check.
		Bundle bundle = intent.getExtras();
		password = bundle.getString("fingerpattern");
		nocancelbutton =bundle.getString("nocancelbutton");
		// Sets the window title, which is separate from the txtTitle text set below.
		setTitle("密码设置");
		lpwv = (LocusPassWordView) findViewById(ResourceUtil.getIdResource(this.getBaseContext(),"mLocusPassWordView"));
		imgLock = (ImageView) findViewById(ResourceUtil.getIdResource(this.getBaseContext(),"imgLock"));
		// canelText has to run after nocancelbutton is read, because it also hides the button.
		canelText(DataExchangeUtil.strMap.get("Msg_Cancel"));
		forgetPasswordText(DataExchangeUtil.strMap.get("Msg_ForfotPassWord"));
		showTitle( DataExchangeUtil.strMap.get("Msg_PleaseSwipeToUnlock"));
		lpwv.setOnCompleteListener(new LocusPassWordView.OnCompleteListener() {
			@Override
			public void onComplete(String mPassword) {
				// Prints the outcome of the comparison to standard output before acting on it.
				System.out.println(StringUtil.md5(mPassword).equals(password));
				if (StringUtil.md5(mPassword).equals(password)) {
							showDialog(DataExchangeUtil.strMap.get("Msg_Success"));
							Intent mIntent = new Intent();
					        mIntent.putExtra("success",true);
					        // Success sends an empty pattern; the caller is given only the result
					        // code and the success flag.
					        mIntent.putExtra("fingerpattern","");
							// 设置结果，并进行传送
							setResult(RESULT_OK, mIntent);
							imgLock.setImageResource(ResourceUtil.getDrawableResource(getBaseContext(),"unlock"));
							Handler handler = new Handler();
							Runnable updateThread = new Runnable() {
								public void run() {
									finish();
								}
							};
							// The result is already set; finish waits 1000 ms so the success text
							// and unlock icon show.
							handler.postDelayed(updateThread, 1000);
				} else {
					showDialog(DataExchangeUtil.strMap.get("Msg_failure"));
					// A wrong drawing only clears the grid; the shown code has no attempt counter.
					lpwv.clearPassword();
				}
			}
		});
		// Dispatches by comparing the clicked view's id with ids resolved by name on each click.
		View.OnClickListener mOnClickListener = new View.OnClickListener() {  
			public void onClick(View v) {
            	if(v.getId()==ResourceUtil.getIdResource(getBaseContext(),"tvForgetPassword")){
            		ForgetPassword();
            	} 
            	if(v.getId()==ResourceUtil.getIdResource(getBaseContext(),"tvCanel")){
            		Canel();
            	} 
            }
        };
        TextView tvCanel = (TextView)findViewById(ResourceUtil.getIdResource(this.getBaseContext(),"tvCanel")); 
        tvCanel.setOnClickListener(mOnClickListener); 
        TextView tvForgetPassword = (TextView)findViewById(ResourceUtil.getIdResource(this.getBaseContext(),"tvForgetPassword")); 
        tvForgetPassword.setOnClickListener(mOnClickListener); 
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 捕捉返回键
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			// With cancel disabled, back returns false before any result is set and without
			// calling the default key handling.
			if("true".equals(nocancelbutton))return false;
			Intent mIntent = new Intent();
	        mIntent.putExtra("success",false);
	        mIntent.putExtra("fingerpattern","");
			setResult(RESULT_CANCELED, mIntent);
		}
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * Sends the account password hash from the "pwdhash" extra to SysPasswordActivity; the answer
	 * arrives in onActivityResult.
	 */
	private void ForgetPassword(){
		Intent old_intent = this.getIntent();
		String pwdhash= old_intent.getExtras().getString("pwdhash");
		Intent new_intent = new Intent();
		new_intent.setClass(this, SysPasswordActivity.class);
		new_intent.putExtra("pwdhash",pwdhash);
		startActivityForResult(new_intent, REQUEST_CODE);
	}
	/**
	 * Sets the same cancelled result as the back key, then finishes at once.
	 */
	private void Canel() {
		Intent mIntent = new Intent();
        mIntent.putExtra("success",false);
        mIntent.putExtra("fingerpattern","");
		this.setResult(RESULT_CANCELED, mIntent);
		this.finish();
	}
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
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
		// Hiding the button pairs with the back-key block in onKeyDown, so the user cannot leave
		// without unlocking.
		if("true".equals(nocancelbutton)){
			tvCanel.setVisibility(View.GONE);
		}
	}
	private void forgetPasswordText(String info){
		TextView tvForgetPassword = (TextView) findViewById(ResourceUtil.getIdResource(this.getBaseContext(), "tvForgetPassword"));
		tvForgetPassword.setText(info);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// An accepted account password counts as a successful unlock, with no pattern drawn; any
		// other result leaves this screen open for drawing.
		if(requestCode==REQUEST_CODE && resultCode==RESULT_OK){
			Intent mIntent = new Intent();
	        mIntent.putExtra("success",true);
	        mIntent.putExtra("fingerpattern","");
			// 设置结果，并进行传送
			setResult(RESULT_OK, mIntent);
			finish();
		}
	}
}
