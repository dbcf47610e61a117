/*
 * Builds a grid tab whose content depends on the "gridview_type" intent extra. Type 1 fills the
 * grid with entries that open the user lists and the add-user screen. Type 2 fills it with server
 * configuration entries, four of which carry a null intent instead of an activity to start. Clicks
 * go to GridItemClickListener, which receives this activity. The access-mode and wake-mode radio
 * groups are built once in onCreate from ConfigStore values, while the check views for virtual
 * mounting and anonymous permissions exist only after onCreateDialog inflates them, so the two
 * load methods depend on that dialog having been created.
 */
package com.eltarex.miniftpserver;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.newcj.app.CheckedTextViewEx;
import com.newcj.app.TabActivity;

public class TabGridView extends TabActivity 
{
	//网格页面：用户视图，以及包括FTP连接、主目录、访问模式、IP限制、匿名用户权限、虚拟挂载、休眠等内容的配置视图
	private ConfigStore settings;//配置信息读取	
	/**
	 * Built in onCreate and reused as the view of dialog 1, so it keeps the last selection between
	 * showings; its button ids 0 and 1 are also the stored ACCESS_MODE values.
	 */
	RadioGroup accessModeGroup = null;//访问模式
	private RadioButton anonymousButton = null;		//匿名访问模式
	private RadioButton userModeButton = null;		//用户模式
	/**
	 * Assigned only when dialog 2 is created; loadVirtualMountState reads them, so calling it
	 * before then would hit null fields.
	 */
	CheckedTextViewEx appCheck,procCheck;
	/**
	 * Assigned only when dialog 3 inflates the permissions layout; loadPermissionState fills them
	 * from the stored permission string.
	 */
	CheckedTextViewEx browseCheck,uploadCheck,downloadCheck,modifyCheck,newFolderCheck,vmountCheck,queryCheck;
	//网格界面适配器
	TabGridAdapter gridAdapter;

	//休眠模式
	RadioGroup wakeModeGroup = null;//休眠模式
	private RadioButton wakeAllowButton = null;
	private RadioButton wakePreventButton = null;
	/**
	 * Copies the stored VMOUNT_APPS and VMOUNT_PROC flags into the two check views of the
	 * virtual-mount dialog.
	 */
	final void loadVirtualMountState()
	{
		appCheck.setChecked(settings.getBoolean("VMOUNT_APPS"));
		procCheck.setChecked(settings.getBoolean("VMOUNT_PROC"));
	}

	/**
	 * Parses the stored anonymous permission string with UserDatabase.parsePermissions and maps
	 * the flags by position: browse, upload, download, modify, new folder, then optionally virtual
	 * mount and query.
	 */
	final void loadPermissionState()
	{
		String permissionString = settings.getString("ANONYMITY_PERMISSIONS");
		// "NA" is the marker TabMain also tests before writing defaults; for that value the check
		// views keep their layout state.
		if(permissionString != "NA")
		{
			boolean[] ps = UserDatabase.parsePermissions(permissionString);
			browseCheck.setChecked(ps[0]);
			uploadCheck.setChecked(ps[1]);
			downloadCheck.setChecked(ps[2]);
			modifyCheck.setChecked(ps[3]);
			newFolderCheck.setChecked(ps[4]);
			// Only a seven-flag array sets the last two checks; a five-flag array leaves them
			// untouched and indexes 5 and 6 are not read.
			if(ps.length == 7)
			{
				vmountCheck.setChecked(ps[5]);
				queryCheck.setChecked(ps[6]);
			}
		}

	}
	
	@Override
    protected void onCreate(Bundle savedInstanceState) 
	{
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tab_gridview);
 
        // -1 when the extra is absent, in which case neither case below runs and the grid stays
        // empty with the layout's default title.
        int type = this.getIntent().getIntExtra("gridview_type", -1);//当前gridview的类型
        //构造顶部区域
        ImageView iv = (ImageView) this.findViewById(R.id.imageViewTitleImg);
        TextView tv = (TextView) this.findViewById(R.id.textViewTitleText);
        //构造网格
        GridView gridView = (GridView)this.findViewById(R.id.gridView);
        gridAdapter = new TabGridAdapter(this,this);
		gridView.setOnItemClickListener(new GridItemClickListener(this));
		
        switch (type)
        {
	        case 1://用户视图
	        {
	        	iv.setBackgroundResource(R.drawable.user_hover);//图标
	        	tv.setText(R.string.user);//标题
	        	// USER_TYPE selects the list shown by User: 0 online, 1 offline, 2 all.
	        	Intent intent = new Intent(this, User.class);//Intent
	        	intent.putExtra("USER_TYPE",0);//在线用户
	        	gridAdapter.addItem(R.drawable.user_on, R.string.user_on,intent);
	        	
	        	// The copy constructor gives each grid item its own Intent, so changing USER_TYPE
	        	// here does not alter the intent already added for online users.
	        	Intent offlineIntent = new Intent(intent);
	        	offlineIntent.putExtra("USER_TYPE",1);//离线用户
	        	gridAdapter.addItem(R.drawable.user_off, R.string.user_off,offlineIntent);

	        	Intent allIntent = new Intent(offlineIntent);
	        	allIntent.putExtra("USER_TYPE",2);//所有用户
	        	gridAdapter.addItem(R.drawable.user_normal, R.string.user_all,allIntent);
	        	
	        	// USER_ACTION_TYPE 1 is passed to UserAdd for the add entry.
	        	Intent addIntent = new Intent(this, UserAdd.class);
	        	addIntent.putExtra("USER_ACTION_TYPE", 1);
	        	gridAdapter.addItem(R.drawable.user_add, R.string.user_add,addIntent);
	        	
	        	break;
	        }
	        case 2://配置服务器视图
	        {
	        	iv.setBackgroundResource(R.drawable.configuration_hover);
	        	tv.setText(R.string.configuration);
	        	
	        	Intent intent = new Intent(this, Connect.class);
	        	gridAdapter.addItem(R.drawable.connect,R.string.configuration_connect,intent);
	        	Intent mainDirIntent = new Intent(this, MainDirSelector.class);
	        	gridAdapter.addItem(R.drawable.main_dir,R.string.configuration_maindirectory,mainDirIntent);
	        	// Access mode, anonymous permissions, virtual mount and wake entries have no
	        	// activity; these four match the four dialogs built in onCreateDialog.
	        	gridAdapter.addItem(R.drawable.access_mode, R.string.access_mode,null);
	        	Intent ipLimitIntent = new Intent(this, IpLimit.class);
	        	gridAdapter.addItem(R.drawable.ip_limit,R.string.ip_limit, ipLimitIntent);
	        	gridAdapter.addItem(R.drawable.anonymity_permissions, R.string.anonymity_permissions,null);
	        	gridAdapter.addItem(R.drawable.virtual_mount, R.string.virtual_mount,null);
	        	gridAdapter.addItem(R.drawable.wake, R.string.wake,null);
	        	break;
	        }
        }
        
        gridView.setAdapter(gridAdapter);
        // Created before the radio groups because both read their checked id from it.
        settings = new ConfigStore(this);
        //初始化访问模式单选框
        try
        {
            // Built whatever the grid type, so dialogs 1 and 4 always find a group to show.
            accessModeGroup = new RadioGroup(this);

	        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				                                   ViewGroup.LayoutParams.WRAP_CONTENT);
	        accessModeGroup.setLayoutParams(params);
	        accessModeGroup.setOrientation(RadioGroup.VERTICAL);
	        //文字内的左右边距到边界的距离
	        accessModeGroup.setPadding(20, 10, 20, 10);
	        //匿名访问模式单选框
	        anonymousButton = new RadioButton(this);
	        // Ids 0 and 1 make check(storedValue) select the matching button, for example
	        // ACCESS_MODE 1 checks the user-mode button; a stored -1 clears the selection.
	        anonymousButton.setId(0);
	        anonymousButton.setTextColor(Color.WHITE);
	        anonymousButton.setTextSize(17);
	        anonymousButton.setText(R.string.access_mode_anonymous);
	        //用户访问模式
	        userModeButton = new RadioButton(this);
	        userModeButton.setId(1);
	        userModeButton.setTextColor(Color.WHITE);
	        userModeButton.setTextSize(17);
	        userModeButton.setText(R.string.access_mode_user);
	        
	        accessModeGroup.addView(anonymousButton);
	        accessModeGroup.addView(userModeButton);
	         
	        accessModeGroup.check(settings.getInt("ACCESS_MODE"));

        }
        catch(Exception e)
        {
        	// A failure is only logged, so the group may be left partly built and is still used by
        	// dialog 1.
        	Log.e("MINIFTPSERVER",e.getMessage() + " " + e.getCause());
        }
        //初始化唤醒模式单选框
        try
        {
            wakeModeGroup = new RadioGroup(this);

	        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				                                   ViewGroup.LayoutParams.WRAP_CONTENT);
	        wakeModeGroup.setLayoutParams(params);
	        wakeModeGroup.setOrientation(RadioGroup.VERTICAL);
	        //文字内的左右边距到边界的距离
	        wakeModeGroup.setPadding(20, 10, 20, 10);
	        wakeAllowButton = new RadioButton(this);
	        wakeAllowButton.setId(0);
	        wakeAllowButton.setTextColor(Color.WHITE);
	        wakeAllowButton.setTextSize(17);
	        wakeAllowButton.setText(R.string.wake_allow);
	        wakePreventButton = new RadioButton(this);
	        wakePreventButton.setId(1);
	        wakePreventButton.setTextColor(Color.WHITE);
	        wakePreventButton.setTextSize(17);
	        wakePreventButton.setText(R.string.wake_prevent);
	        
	        wakeModeGroup.addView(wakeAllowButton);
	        wakeModeGroup.addView(wakePreventButton);
	         

	        // WAKE_MODE 0 checks the allow button and 1 the prevent button, by the ids set above.
	        wakeModeGroup.check(settings.getInt("WAKE_MODE"));
        }
        catch(Exception e)
        {
        	Log.e("MINIFTPSERVER",e.getMessage() + " " + e.getCause());
        }
	
    }
     //对话框按钮的处理监听器
    private DialogInterface.OnClickListener accessModeOkListener = new AccessModeListener(this);	
    private DialogInterface.OnClickListener accessModeCancelListener = new AccessModeRestoreListener(this);
    private DialogInterface.OnClickListener wakeOkListener = new WakeModeListener(this);
    private DialogInterface.OnClickListener wakeCancelListener = new WakeModeRestoreListener(this);
    private DialogInterface.OnClickListener virtualMountOkListener = new VmountClickListener(this);
    private DialogInterface.OnClickListener virtualMountCancelListener = new RefreshClickListener(this);
    private DialogInterface.OnClickListener permissionsOkListener = new AnonymityPermissionsListener(this);
    private DialogInterface.OnClickListener permissionsCancelListener = new GridDialogCancelListener(this);
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) 
		{
			case 1://访问模式
			{		
				dialog = 
					new AlertDialog.Builder(this)
						.setView(accessModeGroup)
						.setIcon(R.drawable.access_mode)
						.setPositiveButton(R.string.ok, accessModeOkListener)
						.setNegativeButton(R.string.cancel, accessModeCancelListener)
						.setTitle(R.string.access_mode)
						.create();
				break;
			}
			case 2://虚拟挂载
			{
            	LayoutInflater factory = LayoutInflater.from(this);
        		// Inflated fresh here, so the check fields point into this dialog's view from now
        		// on.
        		final View vmountView = factory.inflate(R.layout.virtual_mount,null);      		
        		appCheck = (CheckedTextViewEx)vmountView.findViewById(R.id.checkApp);
        		procCheck = (CheckedTextViewEx)vmountView.findViewById(R.id.checkProc);
        		
        		appCheck.setText(R.string.vmount_app);
        		procCheck.setText(R.string.vmount_proc);
        		// Must follow the two assignments above, since it reads appCheck and procCheck.
        		loadVirtualMountState();
        		
				dialog =		                 
					new AlertDialog.Builder(this)
					.setIcon(R.drawable.virtual_mount)
					.setView(vmountView)
					.setPositiveButton(android.R.string.ok, virtualMountOkListener)
					.setNegativeButton(android.R.string.cancel, virtualMountCancelListener)
					.setTitle(R.string.virtual_mount)
					.create();
				break;
			}
			case 3://匿名用户权限
			{
				LayoutInflater factory = LayoutInflater.from(this);
        		final View permissionsView = factory.inflate(R.layout.anonymity_permissions,null);
        		browseCheck = (CheckedTextViewEx)permissionsView.findViewById(R.id.checkBrowse);
        		downloadCheck= (CheckedTextViewEx)permissionsView.findViewById(R.id.checkDownload);	
        		modifyCheck = (CheckedTextViewEx)permissionsView.findViewById(R.id.checkModify);
        		newFolderCheck= (CheckedTextViewEx)permissionsView.findViewById(R.id.checkNewfloder);
        		uploadCheck= (CheckedTextViewEx)permissionsView.findViewById(R.id.checkUpload);
        		vmountCheck= (CheckedTextViewEx)permissionsView.findViewById(R.id.checkVmount);
        		queryCheck= (CheckedTextViewEx)permissionsView.findViewById(R.id.checkQuery);
        		browseCheck.setText(R.string.user_permission_browse);
        		downloadCheck.setText(R.string.user_permission_download);
        		modifyCheck.setText(R.string.user_permission_modify);
        		newFolderCheck.setText(R.string.user_permission_newfolder);
        		uploadCheck.setText(R.string.user_permission_upload);
        		vmountCheck.setText(R.string.virtual_mount);
        		queryCheck.setText(R.string.query);
        		
        		// Runs after all seven fields are assigned and labelled, filling them from the
        		// stored permission string.
        		this.loadPermissionState();

        		
				dialog = 
					new AlertDialog.Builder(this)
					.setIcon(R.drawable.anonymity_permissions)
					.setView(permissionsView)
					.setPositiveButton(android.R.string.ok, permissionsOkListener)
					.setNegativeButton(android.R.string.cancel, permissionsCancelListener)
					.setTitle(R.string.anonymity_permissions)
					.create();

				break;
			}
			case 4://休眠唤醒模式
			{
				dialog =		                 
						new AlertDialog.Builder
						(this)
						.setView(wakeModeGroup)
						.setIcon(R.drawable.wake)
						.setPositiveButton   (R.string.ok, wakeOkListener)
						.setNegativeButton(R.string.cancel,wakeCancelListener)
						.setTitle(R.string.wake)
						.create();
				break;
			}
		}
		return dialog;
	}


}
