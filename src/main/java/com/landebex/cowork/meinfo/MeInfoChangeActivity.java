/*
 * Edits one profile field of the MeUserInfo passed in the intent, with the field chosen by the
 * "index" extra. onCreate shows the field's current value and a matching title. The save button
 * calls loadmsg, which posts the token and the edited text under a parameter name that depends on
 * index. When perMsg gets a successful reply, it copies the same text into the matching MeUserInfo
 * field. It then returns the updated object as result code 80 and finishes. Because index and
 * contxt are read again at reply time, the request key and the updated field always come from the
 * same index.
 */
package com.landebex.cowork.meinfo;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import com.landebex.action.MyOnClickListener;
import com.landebex.cowork.BaseActivity;
import com.landebex.cowork.R;
import com.landebex.model.MeUserInfo;
import com.landebex.model.UserInfo;
import com.landebex.tools.LoginTools;
import com.landebex.ui.NavigationBar;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class MeInfoChangeActivity extends BaseActivity {

	EditText contxt;
	int index;
	MeUserInfo meUserInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_me_info_change);
		meUserInfo = (MeUserInfo) getIntent().getSerializableExtra("meUserInfo");
		// A missing "index" extra yields -1, and for that value the activity asks to finish.
		index = getIntent().getIntExtra("index", -1);
		if(index == -1){
			finish();
		}

		contxt = (EditText)findViewById(R.id.contxt);
		
		NavigationBar bar = (NavigationBar)findViewById(R.id.navigationbar);
		// Only indexes 1, 4, 5 and 6 set a title and pre-fill the text. Any other index leaves
		// both as the layout defines them.
		if(index == 1){
			bar.setTitle("名字");
			contxt.setText(meUserInfo.user_name);
		}else if(index == 4){
			bar.setTitle("职位");
			contxt.setText(meUserInfo.user_job);
		}else if(index == 5){
			bar.setTitle("公司");
			contxt.setText(meUserInfo.c_company_name);
		}else if(index == 6){
			bar.setTitle("简介");
			contxt.setText(meUserInfo.introduce);
		}
		bar.showLeftBtn(true);  
		bar.setLeftOnClickListener(new MyOnClickListener() {
			@Override
			public void onClick(View btn) {
				finish();
			} 
		});
		bar.showRightbtn(0);
		bar.setRightText("保存");
		bar.setRight1OnClickListener(new MyOnClickListener() {
			@Override
			public void onClick(View btn) {
				loadmsg();
			}                         
		});
	}
	
	public void loadmsg(){
		UserInfo muserInfo = LoginTools.readUserMsg(this);
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("token", muserInfo.utoken));
		
		// Each index maps to one request parameter; for example, index 4 sends "user_job". Indexes
		// 5 and 7 both send "company_name". An index that matches no branch sends only the token.
		if(index == 1){
			list.add(new BasicNameValuePair("true_name", contxt.getText().toString()));
		}else if(index == 6){
			list.add(new BasicNameValuePair("introduce", contxt.getText().toString()));
		}else if(index == 4){
			list.add(new BasicNameValuePair("user_job", contxt.getText().toString()));
		}else if(index == 5){
			list.add(new BasicNameValuePair("company_name", contxt.getText().toString()));
		}else if(index == 7){
			list.add(new BasicNameValuePair("company_name", contxt.getText().toString()));
		}else if(index == 9){
			list.add(new BasicNameValuePair("tel", contxt.getText().toString()));
		}else if(index == 10){
			list.add(new BasicNameValuePair("address", contxt.getText().toString()));
		}else if(index == 11){
			list.add(new BasicNameValuePair("website", contxt.getText().toString()));
		}
		
		// Tag 100 is what perMsg checks to recognise the reply to this request.
		sendmsg(list, 100, false, "https://www.server.example/App/MemberInfo/editinfo_one");
	}

	@Override
	public void perMsg(int tag, String jObject, int state) {
		try {
			if (state == 1) {
				if (tag == 100) {
					JSONObject jsObject = new JSONObject(jObject);
					// If the reply has no "data" object, this throws, so the catch skips every
					// update and the activity stays open.
					jsObject.getJSONObject("data");
					// The field written here mirrors the parameter loadmsg sent for the same
					// index, using the EditText's text at the time the reply arrives.
					if(index == 1){
						meUserInfo.user_name = contxt.getText().toString();
						// For the name, the stored login record is also rewritten so that its
						// true_name matches the new value.
						UserInfo muserInfo = LoginTools.readUserMsg(this);
						muserInfo.true_name = meUserInfo.user_name;
						LoginTools.saveUserMsg(this, muserInfo.toJsonObject());
					}else if(index == 6){
						meUserInfo.introduce = contxt.getText().toString();
						
					}else if(index == 4){
						meUserInfo.user_job = contxt.getText().toString();
					}else if(index == 5){
						meUserInfo.c_company_name = contxt.getText().toString();
					}else if(index == 7){
						meUserInfo.c_company_name = contxt.getText().toString();
					}else if(index == 9){
						meUserInfo.c_tel = contxt.getText().toString();
					}else if(index == 10){
						meUserInfo.c_address = contxt.getText().toString();
					}else if(index == 11){
						meUserInfo.c_website = contxt.getText().toString();
					}
					
					Intent it = new Intent();
					it.putExtra("meUserInfo", meUserInfo);
					// Result code 80 with the "meUserInfo" extra hands the edited copy back to the
					// launching activity.
					setResult(80, it);
					finish();
					
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.me_info_change, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		item.getItemId();
		return super.onOptionsItemSelected(item);
	}
}
