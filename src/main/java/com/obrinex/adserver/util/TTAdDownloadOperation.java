/*
 * A Runnable that downloads one content synchronously on whatever thread runs it, so it belongs on
 * a background pool. Results go to an optional listener on that same thread.
 */
package com.obrinex.adserver.util;

import android.content.Context;

import com.obrinex.adserver.dao.TTAdCreativityDAO;
import com.obrinex.adserver.model.TTAdContentDTO;
import com.obrinex.adserver.model.TTError;

/**
 * A background download of one content, run on the manager's pool; tells the listener (if any)
 * once the content is on disk.
 */
public class TTAdDownloadOperation implements Runnable {

    private final TTAdContentDTO content;
    private final Context context;
    private final TTResultListener<TTAdContentDTO> listener;

    public TTAdDownloadOperation(TTAdContentDTO content, Context context, TTResultListener<TTAdContentDTO> listener) {
        this.content = content;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void run() {
        // Creates a new DAO for each run and passes false as noAPICall. The inner listener only
        // guards against a null outer listener, so results reach the caller unchanged.
        new TTAdCreativityDAO(context).downloadContentSync(content, false, new TTResultListener<TTAdContentDTO>() {
            @Override
            public void success(TTAdContentDTO object) {
                if (listener != null) listener.success(object);
            }

            @Override
            public void error(TTError error) {
                if (listener != null) listener.error(error);
            }
        });
    }
}
