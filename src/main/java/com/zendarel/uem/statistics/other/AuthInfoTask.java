/*
 * Background task that stores the user's login details. It corrects the declared login type from
 * the account's format, replaces any existing type 808 record with the new AccountInfo JSON and
 * then has AuthHelper broadcast the change.
 */
package com.zendarel.uem.statistics.other;

import android.content.Context;

import com.zendarel.uem.bean.AccountInfo;
import com.zendarel.uem.comm.AgentManager;
import com.zendarel.uem.core.UploadConfig;
import com.zendarel.uem.statistics.deeplink.DataCleaner;
import com.zendarel.uem.upload.BaseTask;
import com.zendarel.uem.upload2.UuidMatcher;

final class AuthInfoTask  extends BaseTask {
	private ULoginType loginType;
	private String account ;
	private String extra ;
	
	AuthInfoTask(Context  context,ULoginType loginType,String account,String extra){
		super(context);
		this.loginType = loginType;
		this.account = account ;  
		this.extra = extra ;
	}
	
	@Override
	public final void execute() {
		try{
			// Nothing is stored until the service has started.
			if(!AgentManager.getInstance().isServiceStarted()){
				UuidMatcher.logError("\u6ca1\u6709\u8c03\u7528SDK\u521d\u59cb\u5316");
				return ;
			}
			ULoginType  type = this.loginType;
			// A valid phone number overrides the declared type and is tested before email, so a
			// declared EMAIL whose account passes both checks becomes PHONE. A declared PHONE or
			// EMAIL whose account matches neither format becomes USER_NAME.
			if(this.loginType!=ULoginType.PHONE && UuidMatcher.isPhoneValid(account)){
				type = ULoginType.PHONE;
			}else if(this.loginType!=ULoginType.EMAIL && UuidMatcher.isEmailValid(account)){
				type = ULoginType.EMAIL;
			}else if(this.loginType ==ULoginType.PHONE && !UuidMatcher.isPhoneValid(account)){
				type = UuidMatcher.isEmailValid(account) ? ULoginType.EMAIL:ULoginType.USER_NAME;
			}else if(this.loginType ==ULoginType.EMAIL && !UuidMatcher.isEmailValid(account)){
				type = UuidMatcher.isPhoneValid(account) ? ULoginType.PHONE:ULoginType.USER_NAME;
			}
			int sdkSwitch = new UploadConfig().getSdkSwitch(getContext()) ;
			if(sdkSwitch == 1){
				AccountInfo info = new AccountInfo(account,type,extra);
				DataCleaner dp = DataCleaner.getInstance(getContext());
				// Deleting first keeps at most one record, which getAccountInfo requires.
				dp.deleteByType(808);
				// JSON of 10 or fewer characters after trimming is not stored, leaving no record
				// at all, yet the broadcast below is still sent.
				if(info.toJson().trim().length()>10){
					UuidMatcher.logError("auth info:"+info.toJson());
					dp.insertRecord(808, info.toJson());
				}
				
				AuthHelper.sendAuthBroadcast(getContext());
			}	
		}catch(Exception e){
			
		}

	}

}
