package com.dortemex.mpos.monitor.service;

import android.content.Intent;

import androidx.core.app.JobIntentService;

import com.dortemex.mpos.app.PayInit;
import com.dortemex.mpos.monitor.AccountSender;

public class UploadPostsService extends JobIntentService{

    /**
     * enqueueWork needs the same job ID every time for this class; onHandleWork then runs on a
     * background thread.
     */
    static final int JOB_ID = 1001;

    @Override
    protected void onHandleWork(Intent intent) {
        // We have received work to do.  The system or framework is already
        // holding a wake lock for us at this point, so we can just go.
        AccountSender.postAccounts(); // 这里时上传的逻辑
    }

    public static void fire(){
        Intent intent = new Intent(PayInit.getContext(), UploadPostsService.class);
        enqueueWork(PayInit.getContext(), UploadPostsService.class, JOB_ID, intent);
    }
}
