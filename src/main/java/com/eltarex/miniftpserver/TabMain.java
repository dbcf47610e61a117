/*
 * Main tabbed screen. onCreate fills any missing ConfigStore values with defaults, then adds the
 * info, user and configuration tabs (the last two are TabGridView with gridview_type 1 and 2),
 * reports Wi-Fi state in a toast, starts FtpService from the settings, and starts a background
 * UpgradeChecker. Menu items open managed dialogs by id: 2 about, 5 upgrade progress, 7 feedback;
 * ids 3, 4 and 6 are the upgrade offer, up-to-date and failure dialogs, shown by code outside this
 * file. Back moves the task to the background, and only the exit item stops the service and
 * finishes.
 */
package com.eltarex.miniftpserver;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.newcj.app.TabSwitchActivity;

public class TabMain extends TabSwitchActivity
{   
	private ConfigStore settings;//配置信息读取
	private Intent serverIntent;//FTP服务启动Intent
	/* 升级检查任务得到的版本信息，分割后的信息：
	 * 1：版本显示信息（String）
	 * 3：版本说明（String）
	 * */
    String[] versionInfo;
    //升级检查进度对话框
    ProgressDialog progressDialog;
    
    /**
     * Set once from the inflated feedback layout; stays null if that inflation fails.
     */
    EditText feedbackInput;
    /**
     * Replaced by a new thread on each manual upgrade check; the earlier reference is simply
     * dropped.
     */
    Thread workerThread;
    //反馈界面
    private View feedbackView = null;
    final Handler messageHandler = new TabMainHandler(this);
    
    //监听器
    private DialogInterface.OnClickListener upgradeOkListener = new UpgradeOkListener(this);
    private DialogInterface.OnClickListener feedbackOkListener = new FeedbackClickListener(this);

    
	//格式化IP地址
    public static String formatIpAddress(int ipAdress)
    {
        return (ipAdress & 0xFF) + "." + ((ipAdress >> 8) & 0xFF) + "."
                + ((ipAdress >> 16) & 0xFF) + "." + (ipAdress >> 24 & 0xFF);
    }
    
	@Override
    protected void onCreate(Bundle savedInstanceState) 
	{
        super.onCreate(savedInstanceState);        
        setContentView(R.layout.tab_main); 
        //载入配置信息
        settings = new ConfigStore(this);
        
        //若设置无法找到，则设定默认值
        if(settings.getString("MAIN_DIR") == "NA")
        	settings.putString("MAIN_DIR", "/sdcard");
        if(settings.getInt("ACCESS_MODE") == -1)
        	settings.putInt("ACCESS_MODE", 0);
        if(settings.getInt("DATA_PORT_BEGIN") == -1)
        	settings.putInt("DATA_PORT_BEGIN", 41000);
        if(settings.getInt("DATA_PORT_END") == -1)
        	settings.putInt("DATA_PORT_END", 41100);
        if(settings.getInt("PORT") == -1)
        	settings.putInt("PORT", 10086);
        if(settings.getInt("TIMEOUT") == -1)
        	settings.putInt("TIMEOUT", 180);
        if(settings.getInt("MAX_CONNECTIONS") == -1)
        	settings.putInt("MAX_CONNECTIONS", 100);
        if(settings.getString("ANONYMITY_PERMISSIONS") == "NA")
        	settings.putString("ANONYMITY_PERMISSIONS", UserDatabase.defaultPermissions());
        if(settings.getInt("WAKE_MODE") == -1)
        	settings.putInt("WAKE_MODE", 0);
        
		//载入广告条
		ViewGroup layout = (ViewGroup) getTabHost().findViewById(R.id.adContainer);
		AdBannerHelper.addAdBanner(this, layout);

		addTab(R.string.info, R.drawable.tab_icon_info, new Intent(this,TabInfo.class));  
		//当前是用户视图
		Intent intent = new Intent(this, TabGridView.class);
		intent.putExtra("gridview_type", 1);//GridView类型
		addTab(R.string.user,R.drawable.tab_icon_user, intent);
		//当前是配置服务器视图	    
		Intent configIntent = new Intent(intent);
		configIntent.putExtra("gridview_type", 2);//GridView类型
		addTab(R.string.configuration, R.drawable.tab_icon_config, configIntent);

	
	    WifiManager wifiManager = (WifiManager)this.getSystemService(Context.WIFI_SERVICE);  
	    //若Wifi已经打开    
	    if(wifiManager.isWifiEnabled())
	    {    
            WifiInfo wifiinfo = wifiManager.getConnectionInfo();//获取WIFI的连接信息
            //获取当前设备在WLAN网络中的ip地址
            int ipAdress = wifiinfo.getIpAddress();
            //若获取到了有效的ip地址  
            if(ipAdress!=0)
            {
				((FtpApplication)this.getApplication()).onWifiConnected();
            	String msg = String.format(getResources().getString(R.string.wifi_access), formatIpAddress(ipAdress));
        		Toast.makeText(this, 
        				msg,
        				Toast.LENGTH_LONG).show(); 	                      
           }
            else
            {
        		Toast.makeText(this, 
        				getResources().getString(R.string.wifi_not_access),
        				Toast.LENGTH_LONG).show(); 
            }
	    }
	    else
	    {
    		Toast.makeText(this, 
    				getResources().getString(R.string.wifi_not_enabled),
    				Toast.LENGTH_LONG).show(); 
	    }

        // Built after the defaults above are stored, so the service intent carries complete
        // settings; the same intent is used to stop the service on exit.
        serverIntent = FtpService.createServiceIntent(settings);
        this.startService(serverIntent);	    

        //反馈界面
        try
        {
            // If inflation fails, feedbackView stays null and dialog 7 is built with no view.
            LayoutInflater factory = LayoutInflater.from(this);
    		feedbackView = factory.inflate(R.layout.feedback,null);
        	feedbackInput = (EditText)feedbackView.findViewById(R.id.editTextFeedback);        	
        } 
        catch(Exception e)
        {
        	Log.e("MINIFTPSERVER",e.getMessage() + ":" + e.getCause());
        }
        
        // The startup check passes false, while the menu check passes true after showing progress
        // dialog 5.
        workerThread = new Thread(new UpgradeChecker(TabMain.this, false));
		workerThread.start();
		
    }
	
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) 
		{
			/* 显示升级信息
			 * */
			case 3:
	          dialog = 
	          new AlertDialog.Builder(this)
	          .setTitle(R.string.check_upgrade)
	          .setMessage("now")
	          .setPositiveButton(android.R.string.yes, upgradeOkListener)
	          .setNegativeButton(android.R.string.no, null)
	          .create();
	          break;
	        /* 最新版本 
	         * */
	        case 4:
			  dialog = 
			  new AlertDialog.Builder(this)
			  .setTitle(R.string.check_upgrade)
			  .setMessage(R.string.check_upgrade_lastest)
			  .setNeutralButton(android.R.string.ok, null)
			  .create();
			  break;
			  //检查更新进度信息
			case 5:
	            // Created once and reused, so the cancel listener is attached only the first time.
	            if(progressDialog == null)
	            {
	          	  progressDialog = new ProgressDialog(this);
	          	  progressDialog.setTitle(R.string.check_upgrade);
	          	  progressDialog.setMessage(getString(R.string.check_going));
	          	  progressDialog.setOnCancelListener(new UpgradeCancelListener(TabMain.this));//用户撤销事件
	            }
	            dialog =  progressDialog;
	            break;
	        case 6:
                dialog =
                new AlertDialog.Builder(this)
                .setTitle(R.string.check_upgrade)
                .setMessage(R.string.check_upgrade_failed)
                .setNeutralButton(R.string.ok, null)
                .create();
                break;
            case 7://反馈
            {														
				dialog =	
                new AlertDialog.Builder(this)
                .setTitle(R.string.feedback)
                .setView(feedbackView)                
                .setPositiveButton   (R.string.ok, feedbackOkListener)
                .setNegativeButton(R.string.cancel, null)
                .create();
				break;
            }
            //“关于”对话框
            case 2:
            {
            	String msg = 
"<p>文件共享专家 （MiniFtpServer） （2011）<br />版本：2.3</p>" +
"<p>文件共享专家能够使您的手机通过Wifi变成 &ldquo;专业级的FTP服务器&rdquo;，它几乎拥有一个专业级FTP服务" +
"器应当拥有的所有功能。同时原创的&ldquo;FTP虚拟挂载&rdquo;与&ldquo;FTP查询搜索&rdquo;功能也能让你通过FTP客" +
"服端更方便地管理手机文件、应用与进程。<br /><br /></p>" +
"<p>2.3 更新</p>" +
"<p>1、解决连接不同WIFI与切换WIFI第一次启动程序出现的端口占用问题</p>" +
"<p>2.2 更新</p>" +
"<p>1、解决信息栏显示null的bug<br />2、增加wifi状态实时监控<br />3、通知栏常驻图" +
"标FTP服务状态提示<br />4、WIFI状态自动监控，当你打开应用，之前没有连接WIFI，" +
"而之后有WIFI信号便会自动启动FTP服务。当然当你失去WIFI信号，FTP服务也会自动关闭，这" +
"都能在通知栏看到<br />5、增加启动自动检查更新</p>" +
"<p>sampledev 版权所有<br />Copyright &copy; 2011 sampledev. All Rights Reserved.<br />" +
"网址：<a href=\"&quot;&quot;http://blog.example/articles/MiniFtpServer.html&quot;&quot;\">http://blog.example/articles/MiniFtpServer.html</a><br />" +   
"邮箱：<a href=\"&quot;&quot;mailto:contact@mail.example&quot;&quot;\">contact@mail.example</a><br />" +
"如果您有什么好的建议，或程序出现问题，请到对应网址留言或发我邮件，" +
"我将会第一时间回复您！</p>";

				// The HTML string is converted with Html.fromHtml so its paragraphs, line breaks
				// and links are shown as formatted text.
				dialog = 
				new AlertDialog.Builder(this)
		            .setIcon(R.drawable.icon)
		            .setTitle(R.string.about)
		            .setMessage(Html.fromHtml(msg))
		            .setPositiveButton(R.string.ok,null)
		            .create();
				break;
            }
			default:
				break;
		}
		return dialog;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		//分享
		menu.add(0, 1, 0, R.string.share)
				.setIcon(android.R.drawable.ic_menu_share);
		//升级检查
		menu.add(0, 2, 0, R.string.check_upgrade)
				.setIcon(android.R.drawable.ic_menu_view);
		//反馈
		menu.add(0, 3, 0, this.getString(R.string.feedback))
				.setIcon(android.R.drawable.ic_menu_send);
		//帮助
		menu.add(0, 4, 0, this.getString(R.string.help))
				.setIcon(android.R.drawable.ic_menu_help);

		//关于
		menu.add(0, 5, 0, R.string.about)
				.setIcon(android.R.drawable.ic_menu_info_details);
		//离开
		menu.add(0, 6, 0,R.string.exit)
				.setIcon(android.R.drawable.ic_menu_close_clear_cancel);

		// Item ids 1 to 6 are the ones handled in onOptionsItemSelected.
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	protected void onDestroy()
	{	
		super.onDestroy();
	}
	
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)        
    {
        if (keyCode == KeyEvent.KEYCODE_BACK)
        { 
        	// Keeps the activity and the running service alive instead of finishing on back.
        	this.moveTaskToBack(true);
        	return true;
        }  
        else
            return super.onKeyDown(keyCode, event);
    }

	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		switch (item.getItemId()) 
		{
			//分享
			case 1:
			{
				Intent intent = new Intent(Intent.ACTION_SEND);	
				intent.setType("text/plain");
				intent.putExtra(Intent.EXTRA_TEXT,"大家好，我正在使用文件共享专家，它能够实现文件的高速便捷专业共享，让我以及其他用户能够方便地远程访问文件或应用程序以及管理文件，你也来试试吧！！" );
				startActivity(Intent.createChooser(intent,this.getString(R.string.share)));
				break;
			}
			//升级检查
			case 2:
			{
		        // The progress dialog is shown before the checker thread starts.
		        showDialog(5);
            	workerThread = new Thread(new UpgradeChecker(TabMain.this, true));
        		workerThread.start();
				break;
			}
            //反馈
            case 3:
            {
				this.showDialog(7);
				break;
            }
            //帮助
			case 4:
			{
				this.startActivity(new Intent(this,Help.class));
				break;
			}
			//关于
			case 5:
			{
				this.showDialog(2);
				break;
			}
			//离开
			case 6:
			{
				// Stops FtpService with the intent that started it, before finishing this
				// activity.
				this.stopService(serverIntent);
				//调用TabMain的默认退出动作
	            this.finish();
                    
				break;
			}
		}
		// Returns true for every item, including ids not handled above.
		return true;
	}
	
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		switch (id) {
			/* 显示升级信息
			 * */
			case 3:
				((AlertDialog) dialog).setMessage(
						String.format(getString(R.string.check_upgrade_download), versionInfo[1]) +
						"\n版本说明：\n" +
	                    versionInfo[3]);
				break;
		}

		super.onPrepareDialog(id, dialog);
	}
}
