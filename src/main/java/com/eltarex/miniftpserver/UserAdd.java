/*
 * Activity form for creating or editing one FTP user with a name, a password and seven permission
 * check boxes. The USER_ACTION_TYPE extra picks the mode: 1 adds, and 2 modifies the record named
 * by USER_NAME, which is preloaded into the form. Any other value finishes the activity. The OK
 * and cancel buttons and a text watcher on both fields are handled by separate listener classes.
 * The package-level fields and static helpers let those classes reach the form and the database.
 */
package com.eltarex.miniftpserver;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextWatcher;
import android.util.Log;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.newcj.app.CheckedTextViewEx;

public class UserAdd extends Activity {

	CheckedTextViewEx browseCheck;
	CheckedTextViewEx uploadCheck;
	CheckedTextViewEx downloadCheck;
	CheckedTextViewEx modifyCheck;
	CheckedTextViewEx newFolderCheck;
	CheckedTextViewEx vmountCheck;
	CheckedTextViewEx queryCheck;
	private String userName = null;
	int actionType = 0;
	UserDatabase userDb = null;
	Toast toast = null;
	
	/** 用户输入限制检查 */
	private TextWatcher inputWatcher = new UsernameTextWatcher(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_add);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		findViewById(R.id.background).setBackgroundDrawable(
			getResources().getDrawable(R.drawable.layout_bg));
		
		// 读取操作类型
		Intent i = getIntent();
		// A missing extra gives 0, which falls to the default branch below and finishes the
		// activity.
		actionType = i.getIntExtra("USER_ACTION_TYPE", 0);
		userName = i.getStringExtra("USER_NAME");

		userDb = new UserDatabase(this);
		// 权限复选框
		browseCheck = (CheckedTextViewEx) findViewById(R.id.checkBrowse);
		downloadCheck = (CheckedTextViewEx) findViewById(R.id.checkDownload);
		modifyCheck = (CheckedTextViewEx) findViewById(R.id.checkModify);
		newFolderCheck = (CheckedTextViewEx) findViewById(R.id.checkNewfloder);
		uploadCheck = (CheckedTextViewEx) findViewById(R.id.checkUpload);
		vmountCheck = (CheckedTextViewEx) findViewById(R.id.checkVmount);
		queryCheck = (CheckedTextViewEx) findViewById(R.id.checkQuery);
		browseCheck.setText(R.string.user_permission_browse);
		downloadCheck.setText(R.string.user_permission_download);
		modifyCheck.setText(R.string.user_permission_modify);
		newFolderCheck.setText(R.string.user_permission_newfolder);
		uploadCheck.setText(R.string.user_permission_upload);
		vmountCheck.setText(R.string.virtual_mount);
		queryCheck.setText(R.string.query);
		// 设置复选框字颜色
		browseCheck.setTextColor(Color.BLACK);
		downloadCheck.setTextColor(Color.BLACK);
		modifyCheck.setTextColor(Color.BLACK);
		newFolderCheck.setTextColor(Color.BLACK);
		uploadCheck.setTextColor(Color.BLACK);
		vmountCheck.setTextColor(Color.BLACK);
		queryCheck.setTextColor(Color.BLACK);
		switch (actionType) { // 需要放在所有字段的注册之后
			case 1:
				setTitleText(R.string.user_add); // 设置标题文字
				break;
			case 2:
				setTitleText(R.string.modify);
				userDb.open();
				UserInfo ui = userDb.findUser(userName);
				setFieldText(R.id.editTextUser, ui.getName());
				setFieldText(R.id.editTextPass, ui.getPassword());
				// The stored string is split on commas, so its entry count sets the array length.
				// The first five boxes are always set; vmount and query are set only when there
				// are exactly seven entries, so a five-entry string leaves them at their layout
				// defaults.
				boolean[] permissions = UserDatabase.parsePermissions(ui.getPermissions());
				// The array order is browse, upload, download, modify, new folder, vmount, query,
				// which differs from the order in which the boxes were looked up above.
				browseCheck.setChecked(permissions[0]);
				uploadCheck.setChecked(permissions[1]);
				downloadCheck.setChecked(permissions[2]);
				modifyCheck.setChecked(permissions[3]);
				newFolderCheck.setChecked(permissions[4]);
				if (permissions.length == 7) {
					vmountCheck.setChecked(permissions[5]);
					queryCheck.setChecked(permissions[6]);
				}
				userDb.close();
				break;
			default:
				// finish() only schedules the close, so onCreate keeps running and still wires the
				// fields and buttons below.
				finish();
		}

		// The prepared toast is stored for later use rather than shown here; if building it
		// throws, toast stays null.
		try {
			String msg = getResources().getString(R.string.please_input_code);
			toast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
		} catch (Exception e) {
			// 捕获初始化时的异常
			Log.e("MINIFTPSERVER", e.getMessage() + e.getCause());
		}
		
		EditText etUserName = (EditText) findViewById(R.id.editTextUser);
		EditText etUserPass = (EditText) findViewById(R.id.editTextPass);
		etUserName.addTextChangedListener(inputWatcher);
		etUserPass.addTextChangedListener(inputWatcher);
		// 确定按钮
		findViewById(R.id.btnOk).setOnClickListener(new UserSaveClickListener(this));
		// 取消按钮监听器
		findViewById(R.id.btnCancel).setOnClickListener(new UserAddCancelListener(this));
	}

	final void showMessage(int resId) {
		Toast.makeText(this, getResources().getString(resId), Toast.LENGTH_SHORT).show();
	}
	
	/** 获取输入框内容 */
	final String getFieldText(int id) {
		// Reads the current text of the EditText with the given id; the cast fails if the id names
		// another view type.
		return (((EditText) findViewById(id)).getText().toString());
	}
	
	/** 添加新用户 */
	static boolean addUser(UserAdd add, String name, String pass, String permissions) {
		// Opens and closes the shared userDb around a single insert; the result is false when the
		// insert reports -1.
		add.userDb.open();
		boolean success = add.userDb.addUser(name, pass, permissions);
		add.userDb.close();
		return success;
	}
	
	/**
	 * Matches the row by the name this activity was opened with, so renaming works from the old
	 * name. Any exception is logged and yields false, and the finally block closes the database
	 * either way.
	 */
	final boolean updateUser(String newName, String newPass, String permissions) {
		userDb.open();
		boolean success = false;
		try {
			success = userDb.updateUser(userName, newName, newPass, permissions);
		} catch (Exception e) {
			Log.e("MINIFTPSERVER", e.getMessage());
		} finally {
			userDb.close();
		}
		return success;
	}

	/** 检查用户名和密码是否为空 */
	static boolean validateInput(UserAdd add) {
		String name = add.getFieldText(R.id.editTextUser);
		boolean valid;
		// The name is checked first, so with both fields empty only the name message appears; an
		// empty password alone gives the password message.
		if (name != null && !name.equals("")) {
			String pass = add.getFieldText(R.id.editTextPass);
			if (pass != null && !pass.equals("")) {
				valid = true;
			} else {
				add.showMessage(R.string.failed_pass_null);
				valid = false;
			}
		} else {
			add.showMessage(R.string.failed_name_null);
			valid = false;
		}
		return valid;
	}

	/** 设置输入框文字 */
	private void setFieldText(int id, String value) {
		((EditText) findViewById(id)).setText(value);
	}
	
	/** 设置标题文字 */
	private void setTitleText(int id) {
		((TextView) findViewById(R.id.textViewTitleText)).
			setText(getResources().getString(id));
	}
	
}
