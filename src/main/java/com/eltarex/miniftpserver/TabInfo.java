/*
 * Shows a server information view and a log view and binds to FtpService through
 * InfoServiceConnection, which, like InfoHandler, receives this activity. serviceBound,
 * serverController and serviceCallback hold the binding state that onDestroy uses to detach.
 * formatSize turns a byte count into a two-decimal string with a unit.
 */
package com.eltarex.miniftpserver;

import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

import com.newcj.app.TabActivity;

public class TabInfo extends TabActivity 
{
    final static String[] SPEED_UNIT = { "KB", "MB", "GB"  };

    TextView infoView;
    TextView logView;

    //是否已与服务建立绑定
    boolean serviceBound;
    ServiceBinder serverController;
    ServiceCallback serviceCallback;
    
    private ServiceConnection serviceConnection = new InfoServiceConnection(this);

    Handler logHandler = new InfoHandler(this);

    //将字节数格式化为带单位（KB/MB/GB）的字符串
    static String formatSize(double bytes)
    {
        // Starts in KB and divides until the value is at most 1024, for example 3145728 bytes
        // gives 3072 KB, then one step to "3.00MB".
        double value = bytes / 1024.0;
        int unit = 0;
        while (value > 1024.0)
        {
            value /= 1024.0;
            unit++;
        }
        return String.format("%.2f%s", value, SPEED_UNIT[unit]);
    }
    
    @Override
	protected void onCreate(Bundle savedInstanceState) 
    {
		super.onCreate(savedInstanceState);
        
		setContentView(R.layout.tab_info);

		infoView = (TextView) findViewById(R.id.textViewInfo);
        logView = (TextView) findViewById(R.id.textViewLog);
        
        logView.setText(null, TextView.BufferType.EDITABLE);

		//和服务建立绑定关系，通过Intent
		getApplicationContext().bindService(
				new Intent(this, FtpService.class),
				serviceConnection, 
				BIND_AUTO_CREATE);
	}

	@Override
	protected void onDestroy()
	{
		// Only detaches when bound; the flag is cleared first, then the listener is removed before
		// unbinding.
		if (serviceBound)
		{
			serviceBound = false;//表明已经不用再进行绑定
			serverController.removeListener(serviceCallback);
			getApplicationContext().unbindService(serviceConnection);
        }
		
		super.onDestroy();
	}
}
