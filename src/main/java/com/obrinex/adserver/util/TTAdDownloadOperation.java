package com.obrinex.adserver.util;

import android.content.Context;

import com.obrinex.adserver.dao.TTAdCreativityDAO;
import com.obrinex.adserver.model.TTAdContentDTO;
import com.obrinex.adserver.model.TTError;

/**
 * A background download of one content, run on the manager's pool.
 */
public class TTAdDownloadOperation implements Runnable {

    private final TTAdContentDTO content;
    private final Context context;

    public TTAdDownloadOperation(TTAdContentDTO content, Context context) {
        this.content = content;
        this.context = context;
    }

    @Override
    public void run() {
        new TTAdCreativityDAO(context).downloadContentSync(content, false, new TTResultListener<TTAdContentDTO>() {
            @Override
            public void success(TTAdContentDTO object) {
            }

            @Override
            public void error(TTError error) {
            }
        });
    }
}
