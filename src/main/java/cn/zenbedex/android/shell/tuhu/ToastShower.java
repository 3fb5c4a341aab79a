package cn.zenbedex.android.shell.tuhu;

import android.content.Context;
import android.widget.Toast;

final class ToastShower implements Runnable{

		final Context context;
		
		ToastShower(Context context){
			this.context = context;
		}
		

		@Override
		public void run() {
			Toast.makeText(context, FMAgent.linkxxxxx("",2), 
					Toast.LENGTH_LONG).show();
		}
		
	}
